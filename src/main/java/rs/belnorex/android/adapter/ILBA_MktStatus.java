/*
 * A RecyclerView adapter that lists market status entries, each shown as a type label and its
 * status text. It keeps its own copy of the entries, which datasetChange replaces in place before
 * redrawing every row.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetMktStatus;

public class ILBA_MktStatus extends RecyclerView.Adapter<ILBA_MktStatus.ViewHolder> {

	private ArrayList<GetSetMktStatus> list;
	private Context context;
	private LayoutInflater inflater;

	public ILBA_MktStatus(Context context,
			ArrayList<GetSetMktStatus> list) {
		this.context = context;
		this.list = new ArrayList<>();
		this.list.addAll(list);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public ILBA_MktStatus.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// Passing the parent with false applies RecyclerView's layout params without attaching the
		// view; RecyclerView attaches it itself.
		View v = inflater.inflate(R.layout.list_mkt_status, parent, false);
		ILBA_MktStatus.ViewHolder holder = new ILBA_MktStatus.ViewHolder(v);
		return holder;
	}

	@Override
	public void onBindViewHolder(ILBA_MktStatus.ViewHolder holder,
			int position) {
		// Both text views are set on every bind, so a reused holder never shows a previous row's
		// text.
		GetSetMktStatus item = list.get(position);
		holder.tvType.setText(item.getType());
		holder.tvStatus.setText(item.getStatus());
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * Looks up both text views once, when the holder is created, rather than on each bind.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView tvType, tvStatus;

		public ViewHolder(View itemView) {
			super(itemView);
			tvType = itemView.findViewById(R.id.tvTypeLMS);
			tvStatus = itemView.findViewById(R.id.tvStatusLMS);
		}
	}
	/**
	 * A full refresh, so every bound row is redrawn rather than only changed items.
	 */
	public void datasetChange(ArrayList<GetSetMktStatus> item_list) {
		list.clear();
		list.addAll(item_list);
		notifyDataSetChanged();
	}
}
