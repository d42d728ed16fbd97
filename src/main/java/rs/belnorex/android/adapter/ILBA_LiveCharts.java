/*
 * Lists searchable instruments for a live chart screen, narrows them by the start of each item's
 * strike price, and reports taps as "liveChart" broadcasts carrying the tapped row's position.
 * originList holds the full set and list holds the rows currently shown. changeDataset refills
 * both, while the filter replaces list with a matching subset of originList. isOption chooses
 * which part of a row accepts the tap: the whole row, sent as "main", or only the chart area, sent
 * as "chart".
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.search.GetSetSS;

public class ILBA_LiveCharts extends BaseAdapter implements Filterable {

	private Context context;
	/**
	 * list is what getView binds; originList is the unfiltered set that the filter searches.
	 */
	private ArrayList<GetSetSS> list, originList;
	private LayoutInflater inflater;
	/**
	 * Defaults to false, so the chart area is visible and is the only clickable part of a row.
	 */
	private boolean isOption = false;

	public ILBA_LiveCharts(Context context, ArrayList<GetSetSS> list) {
		this.context = context;
		this.list = new ArrayList<>();
		this.list.addAll(list);
		// A separate copy, so filtering that swaps list never alters the full set.
		originList = new ArrayList<>(list);
		inflater = LayoutInflater.from(context);
	}

	public boolean isOption() {
		return isOption;
	}

	public void setIsOption(boolean isOption) {
		this.isOption = isOption;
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

	public void changeDataset(ArrayList<GetSetSS> list) {
		// Filter runs performFiltering on a worker thread, which iterates originList under this
		// same lock; holding it here stops that loop from seeing the list half cleared.
		synchronized (originList) {
			originList.clear();
			originList.addAll(list);
			this.list.clear();
			this.list.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the full unfiltered set, not the rows currently shown.
	 */
	public ArrayList<GetSetSS> getList() {
		return originList;
	}

	@Override
	public View getView(int position, View v, ViewGroup p) {
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.list_charts, null);
			holder.symName = v.findViewById(R.id.tvSymNameLC);
			holder.exch = v.findViewById(R.id.tvExchLC);
			holder.symLong = v.findViewById(R.id.tvSymNameLongLC);

			holder.llChartLC = v.findViewById(R.id.llChartLC);
			holder.llMainClickLC = v.findViewById(R.id.llMainClickLC);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// The listener keeps no state of its own; it reads the position from the tapped view's
		// tag.
		OnClick click = new OnClick();

		// Exactly one of the two areas gets the listener. INVISIBLE hides the chart area but keeps
		// its space, so the row layout does not shift between modes.
		if (isOption) {
			holder.llMainClickLC.setOnClickListener(click);
			holder.llChartLC.setOnClickListener(null);
			holder.llChartLC.setVisibility(LinearLayout.INVISIBLE);
		} else {
			holder.llMainClickLC.setOnClickListener(null);
			holder.llChartLC.setOnClickListener(click);
			holder.llChartLC.setVisibility(LinearLayout.VISIBLE);
		}

		GetSetSS item = list.get(position);

		holder.symName.setText(item.getName());
		holder.symLong.setText(item.getSymName());

		// The selected state is what lets a TextView scroll its text as a marquee, if the layout
		// uses marquee ellipsizing.
		holder.symName.setSelected(true);
		holder.exch.setText(item.getExch());
		holder.exch.setSelected(true);

		// Positions are set on every bind because a recycled row may now stand for a different
		// item.
		holder.llChartLC.setTag(position);
		holder.llMainClickLC.setTag(position);

		return v;
	}

	private class ViewHolder {

		TextView symName, symLong, add, exch;
		LinearLayout llChartLC, llMainClickLC;

	}

	@Override
	public Filter getFilter() {
		FilterByLowFullName filter = new FilterByLowFullName();
		return filter;
	}

	private class FilterByLowFullName extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence text) {
			FilterResults results = new FilterResults();
			ArrayList<GetSetSS> filterList = new ArrayList<>();
			// A null or empty query publishes originList itself, so every item shows again.
			if (text == null || text.length() == 0) {

				results.values = originList;
				results.count = originList.size();

			} else {

				// The match is a case-sensitive prefix test on the trimmed text: "1" keeps strikes
				// "1500" and "17000" but drops "2100".
				String filterPattern = text.toString().trim();

				synchronized (originList) {
					for (GetSetSS item : originList) {

						if (item.getStrikePrc().startsWith(filterPattern)) {
							filterList.add(item);
						}

					}
				}

				results.values = filterList;
				results.count = filterList.size();

			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence text, FilterResults results) {
			// Runs on the UI thread and replaces the shown list with the filter's result before
			// redrawing.
			list = (ArrayList<GetSetSS>) results.values;
			notifyDataSetChanged();
		}
	}

	private class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Both cases send the same action and differ only in the "action" extra.
			switch (view.getId()) {

				case R.id.llChartLC:

					int csPos = (Integer)view.getTag();
					context.sendBroadcast(new Intent("liveChart")
							.putExtra("pos", csPos)
							.putExtra("action", "chart"));
					break;
				case R.id.llMainClickLC:
					int llCSPos = (Integer)view.getTag();
					context.sendBroadcast(new Intent("liveChart")
							.putExtra("pos", llCSPos)
							.putExtra("action", "main"));
					break;

			}
		}

	}

}
