/*
 * Feeds a ListView with the description text of each GetSetLedgerReport, one entry per row. Rows
 * are recycled through a ViewHolder kept in the view's tag. The data list is copied in the
 * constructor and refilled in place by datasetChange, so getList always returns the same object.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetLedgerReport;

public class ILBA_LedgerDesc extends BaseAdapter{
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<GetSetLedgerReport> list;

    public ILBA_LedgerDesc(Context context, ArrayList<GetSetLedgerReport> list) {
        this.context = context;
        this.list = new ArrayList<>();
        this.list.addAll(list);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public   ArrayList<GetSetLedgerReport> getList() {
        return list;
    }

    /**
     * Clears and refills the existing list, then redraws, so a reference from getList sees the new
     * entries.
     */
    public void datasetChange(ArrayList<GetSetLedgerReport> list){
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_ledger, null);
            holder.tvDescLLR = (TextView) convertView.findViewById(R.id.tvDescription);
            holder.lvDescription = (ListView) convertView.findViewById(R.id.lvDescription);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GetSetLedgerReport item = list.get(position);
        // The description is set on every bind, so a recycled row always shows the current entry.
        holder.tvDescLLR.setText(item.getDescript());

        return convertView;
    }

    private class ViewHolder {
        TextView tvDateLLR,tvReferenceLLR,tvExchLLR,tvBankLLR,tvDescLLR,tvDebitLLR,tvCreditLLR,
                tvBalanceLLR,tvChequeLLR;
        private ListView lvDescription;
    }
}
