/*
 * Binds corporate news items into RecyclerView rows, showing the section, the heading, the article
 * text, and a date and time line. The date part of the item's DATE field is reparsed and
 * reformatted before display. A tap on a row sends a corpNews broadcast carrying the row position,
 * which onBindViewHolder stores as the tag of the row layout.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetCorpNewsGson;

public class ILBA_CorpNews extends RecyclerView.Adapter<ILBA_CorpNews.ViewHolder> implements View.OnClickListener {
    private Context context;
    private List<GetSetCorpNewsGson> list;
    private RecyclerView listView;
    private String[] color;
    private LinearLayout llMainLN;
    private LayoutInflater inflater;
    int count = 0;

    /**
     * The news list is copied, so the caller's list can change without affecting the rows until
     * datasetChange is called.
     */
    public ILBA_CorpNews(Context context, List<GetSetCorpNewsGson> list, RecyclerView listView) {
        this.context = context;
        this.list = new ArrayList<>();
        this.list.addAll(list);
        this.listView = listView;
        inflater = LayoutInflater.from(context);
        color = new String[]{"#55BED1", "#FDB747", "#9ACD4A", "#F9738A", "#CB73E6"};

    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSectionName, tvHeading, tvArtText, tvDateTime;
        private LinearLayout llMainCN;

        public ViewHolder(View itemView) {
            super(itemView);
            tvSectionName = (TextView) itemView.findViewById(R.id.tvSectionName);
            tvHeading = (TextView) itemView.findViewById(R.id.tvHeading);
            tvArtText = (TextView) itemView.findViewById(R.id.tvArtText);
            tvDateTime = (TextView) itemView.findViewById(R.id.tvDateTime);
            llMainCN = (LinearLayout) itemView.findViewById(R.id.llMainCN);

            // The adapter is the click listener for every row, set once when the holder is
            // created. onBindViewHolder supplies the position through the tag.
            llMainCN.setOnClickListener(ILBA_CorpNews.this);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_corpnews, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        GetSetCorpNewsGson item = list.get(position);
        // The tag is refreshed on every bind because holders are reused for other positions.
        holder.llMainCN.setTag(position);

        holder.tvSectionName.setText(item.getSECTIONNAME());
        holder.tvHeading.setText(item.getHEADING());
        holder.tvArtText.setText(item.getARTTEXT());
        String dateDelimiter = item.getDATE();
        // DATE is split on spaces and only the first piece is treated as the date. The rest is
        // ignored, and the time comes from getTIME instead.
        String[] parts = dateDelimiter.split(" ");

        // reformat the date part from dd/MM/yyyy to dd MMM yyyy
        String date = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date dt = sdf.parse(parts[0]);
            // MMM gives a short month name in the device's default locale, since no Locale is
            // passed.
            sdf = new SimpleDateFormat("dd MMM yyyy");
            date = sdf.format(dt);
        } catch (Exception e) {
            // On a parse failure the exception goes to Crashlytics and date stays empty, so the
            // view shows a leading space followed by the time.
            Crashlytics.logException(e);
        }
        holder.tvDateTime.setText(date + " " + item.getTIME());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llMainCN:
                // The position comes from the tag set in onBindViewHolder.
                int pos = (int) v.getTag();
                context.sendBroadcast(new Intent("corpNews").putExtra("pos", pos));
                break;
        }
    }

    /**
     * Clears and refills the adapter's own list, then redraws every row.
     */
    public void datasetChange(List<GetSetCorpNewsGson> newLev) {
        list.clear();
        list.addAll(newLev);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position.
        return position;
    }
}
