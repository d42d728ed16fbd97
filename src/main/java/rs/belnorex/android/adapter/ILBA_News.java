/*
 * Binds news items to RecyclerView cards with a title, source, time, thumbnail and a colored side
 * bar. The adapter keeps its own copy of the items and acts as the click listener for every card.
 * A card tap sends a "newsD" broadcast carrying the card's position, which is stored in the card's
 * tag at bind time. Images load through Glide, and cards with no usable link fall back to the app
 * icon.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetNewsGson_Hosted;

public class ILBA_News extends RecyclerView.Adapter<ILBA_News.ViewHolder> implements View.OnClickListener {

    private Context context;
    private List<GetSetNewsGson_Hosted> list;
    private LayoutInflater inflater;
    private RecyclerView listView;
    /**
     * Five bar colors, picked in turn by row position in onBindViewHolder.
     */
    private String[] color;

    public ILBA_News(Context context, List<GetSetNewsGson_Hosted> list, RecyclerView listView) {
        this.context = context;
        // Copies the caller's items; only datasetChange replaces them later.
        this.list = new ArrayList<>();
        this.list.addAll(list);
        this.listView = listView;
        inflater = LayoutInflater.from(context);
        color = new String[]{"#55BED1", "#FDB747", "#9ACD4A", "#F9738A", "#CB73E6"};
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_news1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GetSetNewsGson_Hosted temp = list.get(position);

        // The click handler reads the position back from this tag, so it is rewritten on every
        // bind to match the recycled card's current row.
        holder.llMainLN.setTag(position);

        // Set the color of the view based on Sentiment
        switch (temp.getRnSentiments().toLowerCase()) {
            case "positive":
                holder.viewLN.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                break;
            case "negative":
                holder.viewLN.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
                break;
            default:
                holder.viewLN.setBackgroundColor(ContextCompat.getColor(context, R.color.dull_gray));
                break;
        }

        holder.tvTitle.setText(temp.getRnTitle());
        holder.tvSourceLN.setText("  |  " + temp.getRnSource());

        String url = temp.getRnImageLink();
        // An empty link, one containing "width=" or one starting with "NA" is not loaded, and the
        // placeholder is shown instead.
        if (url.equals("") || url.contains("width=") || url.startsWith("NA")) {
            // Cancels any Glide request still attached to this recycled ImageView, so an image
            // meant for a previous row cannot land on this card afterwards.
            Glide.clear(holder.imgLN);
            Drawable drawable = null;
            // Below Lollipop the drawable stays null, which leaves the image empty instead of
            // showing the icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable = context.getDrawable(R.mipmap.app_icon_new);
            }
            holder.imgLN.setImageDrawable(drawable);
        } else {
            Glide.with(holder.imgLN.getContext())
                    .load(url)
                    .centerCrop()
                    .into(holder.imgLN);
        }

        String str = temp.getRnTime();
        String outputPattern = "yyyy-MM-dd'T'HH:mm:ss";
        // The raw time string is reformatted by TimeUtil.utcFormatter with this pattern, and its
        // result is shown as returned.
        str = TimeUtil.utcFormatter(str, outputPattern, "h");

        holder.tvDate.setText(str);

        // Runs after the sentiment switch, so this palette colour, chosen by the row's position, is
        // the one viewLN finally shows.
        holder.viewLN.setBackgroundColor(Color.parseColor(color[position % color.length]));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle, tvDate, tvSourceLN;
        private ImageView imgLN;
        private LinearLayout llMainLN;
        private View viewLN;

        public ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitleNews);
            tvDate = view.findViewById(R.id.tvDateTimeNews);
            tvSourceLN = view.findViewById(R.id.tvSourceLN);
            imgLN = view.findViewById(R.id.imgNewsN);
            llMainLN = view.findViewById(R.id.llMainLN);
            viewLN = view.findViewById(R.id.viewLN);
            // One listener, the adapter itself, serves all cards; the row is identified only by
            // the tag set in onBindViewHolder.
            llMainLN.setOnClickListener(ILBA_News.this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llMainLN: {
                // The cast assumes the tag was set by onBindViewHolder before the card could be
                // tapped.
                int pos = (int) v.getTag();
                context.sendBroadcast(new Intent("newsD").putExtra("pos", pos));
            }
            break;
        }
    }

    /**
     * Refills the same list object and rebinds every card; the palette colors follow the new
     * positions. For example, row 7 takes color index 7 % 5 = 2.
     */
    public void datasetChange(List<GetSetNewsGson_Hosted> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
