/*
 * Shows plain strings in the search-symbol row layout, hiding the exchange label, long name,
 * buttons and add area so only the name appears. Every row view gets this adapter as its click
 * listener. A tap broadcasts a "searchSymbol" intent carrying the row position, read back from the
 * name view's tag.
 */
package rs.belnorex.android.search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import rs.belnorex.android.R;

public class ILBA_SSingle extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<String> list;

	public ILBA_SSingle(Context context, ArrayList<String> list) {
		this.context = context;
		this.list = new ArrayList<>();
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public ArrayList<String> getList() {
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_search_symbol, null);
			holder.symName = (TextView) convertView.findViewById(R.id.tvSymNameLSS);
			holder.tvExchLSS = (TextView) convertView.findViewById(R.id.tvExchLSS);
			holder.llButtonsSS2 = (RelativeLayout) convertView.findViewById(R.id.llButtonsSS2);
			holder.llAddAS = (LinearLayout) convertView.findViewById(R.id.llAddAS);
			holder.tvSymNameLongLSS = (TextView) convertView.findViewById(R.id.tvSymNameLongLSS);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Reset on every bind; INVISIBLE keeps the space of the buttons, add area and exchange
		// label in the layout, while GONE removes the long-name line entirely.
		holder.llButtonsSS2.setVisibility(View.INVISIBLE);
		holder.llAddAS.setVisibility(View.INVISIBLE);
		holder.tvExchLSS.setVisibility(View.INVISIBLE);
		holder.tvSymNameLongLSS.setVisibility(View.GONE);

		holder.symName.setText(list.get(position));

		holder.symName.setSelected(true);

		// Re-tagged on each bind because recycled rows move between positions; onClick reads it
		// back.
		holder.symName.setTag(position);
		convertView.setOnClickListener(this);

		return convertView;
	}

	private class ViewHolder {
		TextView symName, tvExchLSS, tvSymNameLongLSS;
		LinearLayout llAddAS;
		RelativeLayout llButtonsSS2;
	}

	@Override
	public void onClick(View v) {

		// Only the llMainLSS id is handled, and the intent carries a pos extra but no type extra.
		switch (v.getId()) {
			case R.id.llMainLSS:

				int pos = (int) v.findViewById(R.id.tvSymNameLSS).getTag();
				context.sendBroadcast(new Intent("searchSymbol").putExtra("pos", pos));
				break;
		}
	}
}
