/*
 * Shows symbols with last price, percent change and OI change, and lets one row at a time expand
 * to reveal trade, add, quotes and chart buttons. The open field holds the expanded position, or
 * -1 when none is expanded. The adapter itself is the click listener for every row. A row tap
 * toggles open, redraws and scrolls the ListView to that row. Button taps send "LongShort"
 * broadcasts with a type and the row position.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetLongShort;

public class ILBA_LongShort extends BaseAdapter implements View.OnClickListener {

	private ArrayList<GetSetLongShort> list;
	private Context context;
	private LayoutInflater inflater;
	private ListView listView;
	/**
	 * -1 means no row is expanded.
	 */
	private int open = -1;

	public ILBA_LongShort(Context context, ArrayList<GetSetLongShort> list, ListView listView) {
		this.context = context;
		this.list = new ArrayList<>();
		this.list.addAll(list);
		inflater = LayoutInflater.from(context);
		// Kept so a row tap can scroll the list to the tapped position.
		this.listView = listView;
	}

	public void datasetChange(ArrayList<GetSetLongShort> item_list) {
		// Builds a new list rather than clearing the old one, so a list obtained earlier from
		// getList is no longer the one displayed.
		list = new ArrayList<>(item_list.size());
		list.addAll(item_list);
		notifyDataSetChanged();
	}

	public ArrayList<GetSetLongShort> getList() {
		return list;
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

	@Override
	public View getView(int position, View v, ViewGroup viewGroup) {
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();

			v = inflater.inflate(R.layout.list_longshortbuildup, null);

			holder.symName = v.findViewById(R.id.tvSymNameLLSB);
			holder.prcChng = v.findViewById(R.id.tv2DPrcChngLLSB);
			holder.last = v.findViewById(R.id.tvLastLLSB);
			holder.oiChng = v.findViewById(R.id.tvOiChngLLSB);

			holder.tvTradeLSB = v.findViewById(R.id.tvTradeN);
			holder.tvAddLSB = v.findViewById(R.id.tvAddN);
			holder.tvQuotesLSB = v.findViewById(R.id.tvQuotesN);
			holder.tvChartLSB = v.findViewById(R.id.tvChartLW1);
			holder.llMainLSB = v.findViewById(R.id.llMainN);
			holder.llMainClickLSB = v.findViewById(R.id.llMainClickLSB);
			holder.imgStarLSB = v.findViewById(R.id.imgStarLSB);

			// Listeners are attached once at inflation. Each click finds its row through position
			// tags, which are refreshed on every bind.
			holder.llMainClickLSB.setOnClickListener(this);
			holder.tvTradeLSB.setOnClickListener(this);
			holder.tvAddLSB.setOnClickListener(this);
			holder.tvQuotesLSB.setOnClickListener(this);
			holder.tvChartLSB.setOnClickListener(this);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// The row click handler reads the position from the symbol view's tag, not from the
		// clicked layout's own tag.
		holder.symName.setTag(position);
		holder.tvTradeLSB.setTag(position);
		holder.tvAddLSB.setTag(position);
		holder.tvQuotesLSB.setTag(position);
		holder.tvChartLSB.setTag(position);

		// Both branches set the background and the button bar, since a recycled view may still
		// carry another row's expanded state.
		if (open == position) {
			v.setBackgroundColor(ContextCompat.getColor(context, R.color.header_dark));
			holder.llMainLSB.setVisibility(LinearLayout.VISIBLE);
		} else {
			v.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
			holder.llMainLSB.setVisibility(LinearLayout.GONE);
		}

		GetSetLongShort item = list.get(position);

		if (item.isStar()) {
			holder.imgStarLSB.setVisibility(ImageView.VISIBLE);
		} else {
			// GONE also removes the icon's space, so unstarred rows do not leave a gap.
			holder.imgStarLSB.setVisibility(ImageView.GONE);
		}

		holder.symName.setText(item.getSymbol());
		// Appending "" turns the number into text; passing a bare int to setText would be read as
		// a string resource id.
		holder.last.setText(item.getLtp()+"");
		holder.oiChng.setText(item.getOI()+"");
		holder.prcChng.setText(item.getPerChange()+"%");

		// Only a value below zero is red, so 0 shows green; -1.25 renders as "-1.25%" in red.
		if (item.getPerChange() < 0)
			holder.prcChng.setTextColor(ContextCompat.getColor(context,R.color.pl_red));
		else
			holder.prcChng.setTextColor(ContextCompat.getColor(context,R.color.pl_green));
		if (item.getOI() < 0)
			holder.oiChng.setTextColor(ContextCompat.getColor(context,R.color.pl_red));
		else
			holder.oiChng.setTextColor(ContextCompat.getColor(context,R.color.pl_green));
		holder.symName.setSelected(true);
		holder.prcChng.setSelected(true);
		holder.last.setSelected(true);
		holder.oiChng.setSelected(true);

		return v;
	}

	private class ViewHolder {

		TextView symName, prcChng, last, oiChng, tvTradeLSB, tvAddLSB, tvQuotesLSB;
		ImageButton tvChartLSB;
		RelativeLayout llMainLSB;
		LinearLayout llMainClickLSB;
		ImageView imgStarLSB;

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.llMainClickLSB: {

				// The searched view is llMainClickLSB, so this lookup works only while the symbol
				// TextView sits inside that layout.
				TextView tvSym = view.findViewById(R.id.tvSymNameLLSB);
				int tmAFPos = (Integer) tvSym.getTag();

				// Tapping the expanded row collapses it. With row 3 open, tapping row 5 makes open
				// 5, and tapping 5 again sets it to -1.
				if (open == tmAFPos) {
					open = -1;
				} else {
					open = tmAFPos;
				}

				// Redrawing every visible row is what collapses the previously expanded one.
				notifyDataSetChanged();
				listView.setSelection(tmAFPos);

				break;
			}
			// The four button cases send the same action and differ only in the "type" extra.
			case R.id.tvTradeN: {

				int tmAFPos = (Integer) view.getTag();
				context.sendBroadcast(new Intent("LongShort")
						.putExtra("type", "trade")
						.putExtra("pos", tmAFPos));
				break;
			}
			case R.id.tvAddN: {

				int tmAFPos = (Integer) view.getTag();
				context.sendBroadcast(new Intent("LongShort")
						.putExtra("type", "add")
						.putExtra("pos", tmAFPos));
				break;
			}
			case R.id.tvQuotesN: {

				int tmAFPos = (Integer) view.getTag();
				context.sendBroadcast(new Intent("LongShort")
						.putExtra("type", "snapQuote")
						.putExtra("pos", tmAFPos));
				break;
			}
			case R.id.tvChartLW1: {

				int tmAFPos = (Integer) view.getTag();
				context.sendBroadcast(new Intent("LongShort")
						.putExtra("type", "chart")
						.putExtra("pos", tmAFPos));
				break;
			}

		}
	}
}
