/*
 * Lists contract notes in a ListView, one row per note, showing the trade date, the exchange, the
 * book, the settlement, the contract number and a bounce field. Each row also has a fixed
 * "Download" label. Tapping that label sends a ContractNote broadcast carrying only the row
 * position, and the listener of that action is expected to fetch the item, for example through
 * getList.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetContractNotes;

public class ILBA_ContractNotes extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private ArrayList<GetSetContractNotes> conNotesList;
    private LayoutInflater inflater;

    /**
     * The notes are copied so that the caller's list and the adapter's list can change
     * independently.
     */
    public ILBA_ContractNotes(Context context, ArrayList<GetSetContractNotes> conNotesList) {
        this.context = context;
        this.conNotesList = new ArrayList<>();
        this.conNotesList.addAll(conNotesList);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return conNotesList.size();
    }

    @Override
    public Object getItem(int position) {
        return conNotesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * Returns the live list the rows are drawn from, which holds the item matching a broadcast
     * position.
     */
    public ArrayList<GetSetContractNotes> getList() {
        return conNotesList;
    }

    /**
     * Clears and refills the adapter's own list, then redraws.
     */
    public void datasetChange(ArrayList<GetSetContractNotes> newLev) {
        conNotesList.clear();
        conNotesList.addAll(newLev);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder viewHolder;
        // Inflation and view lookups happen only for new rows. Recycled rows get their holder back
        // from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            v = inflater.inflate(R.layout.list_contract_notes, null);

            viewHolder.tvTradeDtLCN = (TextView) v.findViewById(R.id.tvTradeDtLCN);
            viewHolder.tvExchLCN = (TextView) v.findViewById(R.id.tvExchLCN);
            viewHolder.tvBookLCN = (TextView) v.findViewById(R.id.tvBookLCN);
            viewHolder.tvSettlementLCN = (TextView) v.findViewById(R.id.tvSettlementLCN);
            viewHolder.tvContractNoLCN = (TextView) v.findViewById(R.id.tvContractNoLCN);
            viewHolder.tvEcnBounceLCN = (TextView) v.findViewById(R.id.tvEcnBounceLCN);
            viewHolder.llMainLCN = (LinearLayout) v.findViewById(R.id.llMainLCN);
            viewHolder.tvPathLCN = (TextView) v.findViewById(R.id.tvPathLCN);
            viewHolder.viewLCB = v.findViewById(R.id.viewLCB);

            // Only the Download label is clickable here, and the listener is attached once per
            // inflated row.
            viewHolder.tvPathLCN.setOnClickListener(this);

            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        GetSetContractNotes item = conNotesList.get(position);

        viewHolder.tvTradeDtLCN.setText(item.getTradeDate());
        viewHolder.tvExchLCN.setText(item.getExch());
        viewHolder.tvBookLCN.setText(item.getBookName());
        viewHolder.tvSettlementLCN.setText(item.getVallan());
        viewHolder.tvContractNoLCN.setText(item.getContractNo());
        viewHolder.tvEcnBounceLCN.setText(item.geteBounce());
        // The label text is the same for every row and does not come from the item.
        viewHolder.tvPathLCN.setText("Download");

        viewHolder.tvContractNoLCN.setSelected(true);
        viewHolder.tvBookLCN.setSelected(true);
        viewHolder.tvEcnBounceLCN.setSelected(true);
        viewHolder.tvPathLCN.setSelected(true);

        // viewLCB is shown only on the row at position 0. It is hidden on all other rows,
        // including recycled views that once held row 0.
        if (position == 0) {
            viewHolder.viewLCB.setVisibility(View.VISIBLE);
        } else {
            viewHolder.viewLCB.setVisibility(View.GONE);
        }
        // The position is tagged again on each bind so that a recycled label reports the row it
        // now shows.
        viewHolder.tvPathLCN.setTag(position);

        return v;
    }

    private class ViewHolder {
        TextView tvTradeDtLCN, tvExchLCN, tvBookLCN, tvSettlementLCN,
                tvContractNoLCN, tvEcnBounceLCN, tvPathLCN;
        LinearLayout llMainLCN;
        private View viewLCB;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPathLCN:
                // The tag set in getView is the position sent in the broadcast.
                int pos = (int) v.getTag();
                context.sendBroadcast(new Intent("ContractNote").putExtra("pos", pos));
                break;
        }
    }
}
