/*
 * Feeds ledger report entries to an Android list view, one row per entry showing date, reference,
 * exchange, bank, cheque, description, debit, credit and a formatted balance. The constructor and
 * datasetChange copy the caller's entries into the adapter's own list, so later edits to the
 * caller's list do not show until datasetChange is called again. getView reuses row views by
 * keeping a ViewHolder in each view's tag.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetLedgerReport;

public class ILBA_LedgerReport extends BaseAdapter {

	private ArrayList<GetSetLedgerReport> list;
	private Context context;
	private LayoutInflater inflater;

	public ILBA_LedgerReport(Context context,
			ArrayList<GetSetLedgerReport> list) {
		this.context = context;
		// Copies the entries instead of keeping the caller's list, so the adapter owns what it
		// displays.
		this.list = new ArrayList<>();
		this.list.addAll(list);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Hands out the adapter's own list object, so edits through it change the rows, but nothing
	 * redraws until the adapter is notified.
	 */
	public ArrayList<GetSetLedgerReport> getList() {

		return this.list;
	}
	public void datasetChange(ArrayList<GetSetLedgerReport> item_list) {
		// Clears and refills in place, so a list obtained earlier from getList stays the one being
		// shown.
		list.clear();
		list.addAll(item_list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View v, ViewGroup p) {
		ViewHolder holder;
		// A null view means nothing can be recycled: inflate the row once, look up all nine text
		// views and cache them in the tag, so later binds skip the findViewById calls.
		if (v == null) {
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.list_ledger_report, null);

			holder.tvDateLLR = v.findViewById(R.id.tvDateLLR);
			holder.tvReferenceLLR = v.findViewById(R.id.tvReferenceLLR);
			holder.tvExchLLR = v.findViewById(R.id.tvExchLLR);
			holder.tvBankLLR = v.findViewById(R.id.tvBankLLR);
			holder.tvChequeLLR = v.findViewById(R.id.tvChequeLLR);
			holder.tvDescLLR = v.findViewById(R.id.tvDescLLR);
			holder.tvDebitLLR = v.findViewById(R.id.tvDebitLLR);
			holder.tvCreditLLR = v.findViewById(R.id.tvCreditLLR);
			holder.tvBalanceLLR = v.findViewById(R.id.tvBalanceLLR);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		GetSetLedgerReport item = list.get(position);

		holder.tvDateLLR.setText(item.getDt());
		holder.tvReferenceLLR.setText(item.getVoucher());
		holder.tvExchLLR.setText(item.getExch());
		holder.tvBankLLR.setText(item.getBankCode());
		holder.tvChequeLLR.setText(item.getCheque());
		holder.tvDescLLR.setText(item.getDescript());
		holder.tvDebitLLR.setText(item.getdAmount());
		holder.tvCreditLLR.setText(item.getcAmount());
		// Always two decimals and at least one integer digit, so a balance of 5 shows as "5.00"
		// and 0.5 as "0.50".
		holder.tvBalanceLLR.setText(new DecimalFormat("#0.00").format(item.getFinalBalance()));

		return v;

	}

	private class ViewHolder {

		TextView tvDateLLR;
		TextView tvReferenceLLR;
		TextView tvExchLLR;
		TextView tvBankLLR;
		TextView tvChequeLLR;
		TextView tvDescLLR;
		TextView tvDebitLLR;
		TextView tvCreditLLR;
		TextView tvBalanceLLR;

	}

}
