/*
 * Shows mutual fund schemes as radio buttons with at most one checked, and filters them by scheme
 * name. The displayed list and originList both start as the caller's list object itself. Filtering
 * swaps list for a result list while originList stays as given. selectedPosition indexes the
 * displayed list: it is set when a radio button is tapped, remapped in publishResults and returned
 * by getSelectedItem.
 */
package rs.belnorex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetDetailFundMF;

public class ILBA_DetailFundMF extends RecyclerView.Adapter<ILBA_DetailFundMF.ViewHolder> implements View.OnClickListener, Filterable {
    private Context context;
    private List<GetSetDetailFundMF> list;
    private LayoutInflater inflater;
    private List<GetSetDetailFundMF> originList;
    private DecimalFormat df = new DecimalFormat("#0.00");
    private String mainClick, subCategory;
    private Activity activity;
    /**
     * Index into list of the checked scheme, or -1 when none is checked.
     */
    private int selectedPosition = -1;
    public ILBA_DetailFundMF(Context context, List<GetSetDetailFundMF> list1, String mainClick) {
        this.context = context;
        list = new ArrayList<GetSetDetailFundMF>();
        // Both fields hold the caller's list object, so changes the caller makes to it appear
        // here, and an empty filter restores that same object.
        list = list1;
        originList = list1;
        this.mainClick = mainClick;
        inflater = LayoutInflater.from(context);
    }

    public List<GetSetDetailFundMF> getList() {
        return list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_search_symbol_mf, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GetSetDetailFundMF viewData = list.get(position);

        holder.rbDefaultWatch.setTag(position);
        holder.rbDefaultWatch.setText(viewData.getSchemeName());
        // The checked state comes only from selectedPosition, so a recycled holder never keeps a
        // stale check.
        holder.rbDefaultWatch.setChecked(position == selectedPosition);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                ArrayList<GetSetDetailFundMF> filterList = new ArrayList<GetSetDetailFundMF>();
                // A null or empty constraint returns the full unfiltered list. performFiltering
                // runs on a worker thread and reads only originList, never the displayed list.
                if (charSequence == null || charSequence.length() == 0) {
                    results.values = originList;
                    results.count = originList.size();
                } else {
                    // Only the ends are trimmed, and matching is a case-insensitive substring
                    // test: "growth" matches "Equity Growth Fund". A constraint of only spaces
                    // trims to empty, which every name contains, so all schemes are copied into
                    // the result.
                    String filterPattern = charSequence.toString().trim();
                    for (GetSetDetailFundMF data : originList) {
                        if (data.getSchemeName().toLowerCase().contains(filterPattern.toLowerCase())) {
                            filterList.add(data);
                        }
                    }
                    results.values = filterList;
                    results.count = filterList.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                // Swaps the displayed list and moves selectedPosition to the selected scheme's
                // position in the filtered results, or -1 when it is no longer shown.
                GetSetDetailFundMF selected = selectedPosition != -1 ? list.get(selectedPosition) : null;
                list = (List<GetSetDetailFundMF>) filterResults.values;
                selectedPosition = selected == null ? -1 : list.indexOf(selected);
                notifyDataSetChanged();
            }
        };
    }

    public int getSelectedItem() {
        // Returns selectedPosition as it is, which is already -1 when nothing is checked. The
        // position refers to the displayed, possibly filtered list, so callers should index
        // getList.
        if (selectedPosition != -1)
            return selectedPosition;
        else
            return -1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llMainClickLSSMF;
        TextView tvSymNameLongLSSMF, tvChnagePer, tvType;
        RadioButton rbDefaultWatch;

        /**
         * Attaches one click listener per holder. It reads the row position from the tag that
         * onBindViewHolder refreshes on each bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            rbDefaultWatch = (RadioButton) itemView.findViewById(R.id.rbDefaultWatch);

            rbDefaultWatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemCheckChanged(v);
                }
            });
        }

        private void itemCheckChanged(View v) {
            // Rebinding every row unchecks the previously checked button, which keeps at most one
            // scheme checked.
            selectedPosition = (int) v.getTag();
            notifyDataSetChanged();
        }
    }



}
