/*
 * Feeds a ListView of ledger amounts, one row per GetSetLedgerReport, showing debit, credit and
 * running balance with two decimals. Debit and credit are parsed from the item's strings and shown
 * without sign. The balance's sign chooses a red "Dr" or a green "Cr" label. As in the other
 * ledger adapters, the data list is copied in the constructor and refilled in place by
 * datasetChange.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetLedgerReport;
import rs.belnorex.android.screen.MyApplication;

public class ILBA_LedgerDebit extends BaseAdapter{
    private LayoutInflater inflater;
    /**
     * Holds only the balance of the row most recently bound; getView overwrites it for every row.
     */
    private double finalBalance = 0;
    private DecimalFormat df;
    private Context context;
    private ArrayList<GetSetLedgerReport> list;

    public ILBA_LedgerDebit(Context context, ArrayList<GetSetLedgerReport> list) {
        this.context = context;
        this.list = new ArrayList<>();
        this.list.addAll(list);
        inflater = LayoutInflater.from(context);
        df = new DecimalFormat("#0.00");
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
            convertView = inflater.inflate(R.layout.list_ledger_debit, null);
            holder.tvDebitLLR = (TextView) convertView.findViewById(R.id.tvDebit);
            holder.tvCreditLLR = (TextView) convertView.findViewById(R.id.tvCredit);
            holder.tvBalanceLLR = (TextView) convertView.findViewById(R.id.tvBalance);
            // These colors are set once at inflate; the balance color is reset on every bind
            // anyway, since it depends on the sign.
            holder.tvDebitLLR.setTextColor (ContextCompat.getColor(MyApplication.getContext(),R.color.pl_red));
            holder.tvCreditLLR.setTextColor (ContextCompat.getColor(MyApplication.getContext(),R.color.pl_green));
            holder.tvBalanceLLR.setTextColor (ContextCompat.getColor(MyApplication.getContext(),R.color.pl_green));
            holder.lvDebit = (ListView) convertView.findViewById(R.id.lvDescription);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GetSetLedgerReport item = list.get(position);
        // Amounts are stored as strings and parsed on every bind; Double.parseDouble throws on
        // text that is not a number. For example "-250.5" is shown as "250.50".
        holder.tvDebitLLR.setText(df.format(Math.abs(Double.parseDouble(item.getdAmount()))));
        holder.tvCreditLLR.setText(df.format(Math.abs(Double.parseDouble(item.getcAmount()))));
        finalBalance = item.getFinalBalance();
        // A positive balance is a debit: 1500.5 shows as red "1500.50 Dr". Zero or negative is a
        // credit: -200 shows as green "200.00 Cr", and 0 as "0.00 Cr".
        if (finalBalance>0) {   //  Debit
            holder.tvBalanceLLR.setTextColor(ContextCompat.getColor
                    (MyApplication.getContext(), R.color.pl_red));

            holder.tvBalanceLLR.setText(df.format(Math.abs(finalBalance)) + " Dr");

        }
        else {   //credit
            holder.tvBalanceLLR.setTextColor(ContextCompat.getColor
                    (MyApplication.getContext(), R.color.pl_green));
            Math.abs(finalBalance);
            holder.tvBalanceLLR.setText(df.format(Math.abs(finalBalance)) + " Cr");
        }
        return convertView;

    }

    private class ViewHolder {
        TextView tvDateLLR,tvReferenceLLR,tvExchLLR,tvBankLLR,tvDescLLR,tvDebitLLR,tvCreditLLR,
                tvBalanceLLR,tvChequeLLR;
        private ListView lvDebit;

    }

}
