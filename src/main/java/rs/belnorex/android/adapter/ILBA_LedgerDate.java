/*
 * Feeds a ListView of ledger entries, one row per GetSetLedgerReport, showing its date, voucher
 * reference, exchange and bank code. Rows are inflated once, then recycled through a ViewHolder
 * kept in the view's tag. datasetChange refills the same list in place, and getList returns that
 * same object.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetLedgerReport;

public class ILBA_LedgerDate extends BaseAdapter{
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<GetSetLedgerReport> list;

    public ILBA_LedgerDate(Context context, ArrayList<GetSetLedgerReport> list) {
        this.context = context;
        // The constructor copies the caller's entries, so later changes to the caller's list reach
        // the adapter only through datasetChange.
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public   ArrayList<GetSetLedgerReport> getList() {
        return list;
    }

    /**
     * Clears and refills the existing list instead of replacing it, so references from getList see
     * the new entries.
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
            convertView = inflater.inflate(R.layout.list_date, null);
            holder.tvDateLLR = (TextView) convertView.findViewById(R.id.tvDateLLR);
            holder.tvReferenceLLR = (TextView) convertView.findViewById(R.id.tvReferenceLLR);
            holder.tvExchLLR = (TextView) convertView.findViewById(R.id.tvExchLLR);
            holder.tvBankLLR = (TextView) convertView.findViewById(R.id.tvBankLLR);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each of the four texts is set on every bind, so a recycled row never keeps a previous
        // entry's values.
        GetSetLedgerReport item = list.get(position);

        holder.tvDateLLR.setText(item.getDt());
        holder.tvReferenceLLR.setText(item.getVoucher());
        holder.tvExchLLR.setText(item.getExch());
        holder.tvBankLLR.setText(item.getBankCode());

        return convertView;
    }

    private class ViewHolder {
        TextView tvDateLLR,tvReferenceLLR,tvExchLLR,tvBankLLR,tvDescLLR,
                tvDebitLLR,tvCreditLLR,tvBalanceLLR,tvChequeLLR;
    }
}
