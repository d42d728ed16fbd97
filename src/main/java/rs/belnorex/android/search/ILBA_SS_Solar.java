/*
 * Adapts a list of GetSetSymbolNew items into search result rows, filters them by strike prefix,
 * and turns taps into "searchSymbol" broadcasts. Two references share the data: originList holds
 * the full set and list holds what is shown, and both point to the same object until a filter
 * publishes results. changeDataset refills both while holding a lock on originList, which
 * performFiltering also takes. For add, trade and snapquote events, the click handlers map a shown
 * position back to its index in originList by matching item keys before broadcasting.
 */
package rs.belnorex.android.search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetSymbolNew;

public class ILBA_SS_Solar extends BaseAdapter implements Filterable {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Rows currently displayed; getCount, getItem and getView read it, and publishResults replaces
	 * it with the filter output.
	 */
	private ArrayList<GetSetSymbolNew> list;
	/**
	 * Full data set, used as the filter source and as the lock object; getList returns it, so
	 * callers get unfiltered items.
	 */
	private ArrayList<GetSetSymbolNew> originList;
	private boolean isWatchlist, isOption = false;
	private int openPos = -1;

	public ILBA_SS_Solar(Context context, ArrayList<GetSetSymbolNew> list, boolean isWatchlist) {
		this.context = context;
		this.list = new ArrayList<>();
		this.list = list;
		originList = list;
		this.isWatchlist = isWatchlist;
		inflater = LayoutInflater.from(context);
	}

	public boolean isOption() {
		return isOption;
	}

	/**
	 * getView reads this flag when wiring listeners, so rows already on screen keep their old
	 * wiring until they are bound again.
	 */
	public void setIsOption(boolean isOption) {
		this.isOption = isOption;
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

	public void changeDataset(ArrayList<GetSetSymbolNew> list) {
		// Copying first matters when the argument is the adapter's own list, for example one
		// returned by getList: otherwise clearing originList would empty it before addAll. When
		// list and originList are the same object, the second clear wipes the first fill, so each
		// item still ends up there once.
		ArrayList<GetSetSymbolNew> copy = new ArrayList<>(list);
		synchronized (originList) {
			originList.clear();
			originList.addAll(copy);
			this.list.clear();
			this.list.addAll(copy);
		}
		notifyDataSetChanged();
	}

	public ArrayList<GetSetSymbolNew> getList() {
		return originList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_search_symbol, null);
			holder.symName = (TextView) convertView.findViewById(R.id.tvSymNameLSS);
			holder.exch = (TextView) convertView.findViewById(R.id.tvExchLSS);
			holder.symLong = (TextView) convertView.findViewById(R.id.tvSymNameLongLSS);
			holder.trade = (TextView) convertView.findViewById(R.id.tvTradeNSS);
			holder.addAlert = (TextView) convertView.findViewById(R.id.tvAlertNSS);
			holder.llMainClickLSS = (LinearLayout) convertView.findViewById(R.id.llMainClickLSS);
			holder.llAddAS = (LinearLayout) convertView.findViewById(R.id.llAddAS);
			holder.add = (TextView) convertView.findViewById(R.id.tvAddNSS);
			holder.chart = (ImageButton) convertView.findViewById(R.id.tvChartLW1SS);
			holder.llButtonsSS = (RelativeLayout) convertView.findViewById(R.id.llButtonsSS2);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Positions travel in tags because recycled views are rebound to other rows; onClick reads
		// them back.
		holder.llMainClickLSS.setTag(position);
		holder.llAddAS.setTag(position);

		OnClick onClick = new OnClick();

		// Option mode makes the whole row the click target and detaches the button listeners,
		// which a recycled view may still carry from the other mode.
		if (isOption) {
			convertView.setOnClickListener(onClick);

			holder.trade.setOnClickListener(null);
			holder.llAddAS.setOnClickListener(null);
			holder.add.setOnClickListener(null);
			holder.addAlert.setOnClickListener(null);
			holder.chart.setOnClickListener(null);
		} else {
			convertView.setOnClickListener(null);

			holder.trade.setOnClickListener(onClick);
			holder.add.setOnClickListener(onClick);
			holder.symName.setOnClickListener(onClick);
			holder.llMainClickLSS.setOnClickListener(onClick);
			holder.llAddAS.setOnClickListener(onClick);
			holder.addAlert.setOnClickListener(onClick);
			holder.chart.setOnClickListener(onClick);
		}

		holder.llButtonsSS.setVisibility(View.VISIBLE);
		holder.llAddAS.setVisibility(View.GONE);

		GetSetSymbolNew gssn = list.get(position);

		// Rows whose segment is "E" in any case show symbol over company name; other rows show
		// trading symbol over symbol.
		if (gssn.getSegS().equalsIgnoreCase("E")) {
			holder.symName.setText(gssn.getSymT());
			holder.symLong.setText(gssn.getCompNameT());
		} else {
			holder.symName.setText(gssn.getTradeSymT());
			holder.symLong.setText(gssn.getSymT());
		}

		holder.exch.setText("(" + gssn.getExchS() + ")");

		// A TextView with marquee ellipsizing scrolls only while selected.
		holder.symName.setSelected(true);
		holder.exch.setSelected(true);

		holder.trade.setTag(position);
		holder.add.setTag(position);
		holder.symName.setTag(position);
		holder.addAlert.setTag(position);
		holder.chart.setTag(position);

		return convertView;
	}

	private class ViewHolder {
		TextView symName, exch, symLong, add, trade, addAlert;
		ImageButton chart;
		LinearLayout llAddAS, tradeQuote, llMainClickLSS;
		RelativeLayout llButtonsSS;
	}

	private class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.llMainLSS:

					// The position comes from the tag that getView set on the llMainClickLSS child
					// inside the clicked view.
					int pos3 = (int) v.findViewById(R.id.llMainClickLSS).getTag();
					context.sendBroadcast(new Intent("searchSymbol").putExtra("type", "main").putExtra("pos", pos3));
					break;
				case R.id.ivWatchLB2:
				case R.id.tvAddNSS:
				case R.id.llAddAS:

					int pos = (int) v.getTag();
					// when filtered, map the position to the item's index in the full list
					if (list.size() != originList.size()) {
						String pos2 = list.get(pos).getKey();

						// The loop stops at the first case-insensitive key match by pushing i past
						// the end; e.g. shown [B] of full [A, B, C], tapped pos 0 becomes 1. With
						// no match, pos stays as shown.
						for (int i = 0; i < originList.size(); i++) {
							if (originList.get(i).getKey().equalsIgnoreCase(pos2)) {
								pos = i;
								i = originList.size();
							}
						}
					}
					context.sendBroadcast(new Intent("searchSymbol").putExtra("type", "add").putExtra("pos", pos));
					break;
				case R.id.tvTradeNSS:

					int tpos = (int) v.getTag();
					if (list.size() != originList.size()) {
						String pos2 = list.get(tpos).getKey();

						for (int i = 0; i < originList.size(); i++) {
							if (originList.get(i).getKey().equalsIgnoreCase(pos2)) {
								tpos = i;
								i = originList.size();
							}
						}
					}
					context.sendBroadcast(new Intent("searchSymbol").putExtra("type", "trade").putExtra("pos", tpos));
					break;
				case R.id.tvAlertNSS:

					// Alert and chart events send the position in the shown list unchanged.
					int apos = (int) v.getTag();
					context.sendBroadcast(new Intent("searchSymbol").putExtra("type", "alert").putExtra("pos", apos));
					break;
				case R.id.tvChartLW1SS:

					int cpos = (int) v.getTag();
					context.sendBroadcast(new Intent("searchSymbol").putExtra("type", "chart").putExtra("pos", cpos));
					break;
				case R.id.llMainClickLSS:

					int pos4 = (int) v.getTag();
					// In option mode the shown position goes out as a main event; otherwise it is
					// mapped to the full list like add and trade and sent as snapquote.
					if (isOption)
						context.sendBroadcast(new Intent("searchSymbol").putExtra("type", "main").putExtra("pos", pos4));
					else {
						if (list.size() != originList.size()) {
							String pos5 = list.get(pos4).getKey();

							for (int i = 0; i < originList.size(); i++) {
								if (originList.get(i).getKey().equalsIgnoreCase(pos5)) {
									pos4 = i;
									i = originList.size();
								}
							}
						}
						context.sendBroadcast(new Intent("searchSymbol").putExtra("type", "snapquote").putExtra("pos", pos4));
					}
					break;
			}
		}
	}

	public Filter getFilter() {
		Filter filter = new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// For an empty constraint this makes list the same object as originList again, so
				// the sizes match and onClick skips remapping.
				list = (ArrayList<GetSetSymbolNew>) results.values;
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				ArrayList<GetSetSymbolNew> Filtered = new ArrayList<>();

				if (constraint == null || constraint.length() == 0) {
					results.values = originList;
					results.count = originList.size();
				} else {
					String constraint2 = constraint.toString().trim();

					// Locked on originList because Filter runs performFiltering on a worker thread
					// while changeDataset may be refilling it.
					synchronized (originList) {
						for (GetSetSymbolNew gssn : originList) {
							// Case-sensitive prefix match on the trimmed text: constraint " 15 "
							// keeps strike "1500" but drops "2150".
							if (gssn.getStrikeD().startsWith(constraint2)) {
								Filtered.add(gssn);
							}
						}
					}
					results.values = Filtered;
					results.count = Filtered.size();
				}

				return results;
			}
		};

		return filter;
	}
}
