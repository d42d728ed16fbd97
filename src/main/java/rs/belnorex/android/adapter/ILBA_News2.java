/*
 * Renders news items in a ListView and turns a tap on a row into a broadcast that carries the
 * row's position. The constructor copies the given items into the adapter's own list. getView
 * reuses rows through a ViewHolder stored in each row's tag and fills the title, source, date,
 * image and colour strip. It also stores the row position in the clickable layout's tag, and
 * onClick reads that tag back and sends it as the "pos" extra of a "newsD" broadcast.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetNewsGson_Hosted;

public class ILBA_News2 extends BaseAdapter implements View.OnClickListener {
    private Context                    context;
    private List<GetSetNewsGson_Hosted> list;
    private ListView                   listView;
    private LayoutInflater inflater;
    /**
     * Five hex colour strings that getView cycles through by row position; each one is parsed
     * again with Color.parseColor on every bind.
     */
    private String color[];

    public ILBA_News2(Context context, List<GetSetNewsGson_Hosted> list, ListView listView) {
        this.context = context;
        // Because the items are copied into a fresh ArrayList, a later add or remove on the
        // caller's list does not change getCount.
        this.list = new ArrayList<GetSetNewsGson_Hosted>();
        this.list.addAll(list);

        this.listView = listView;
        inflater = LayoutInflater.from(context);
        color = new String[]{"#55BED1", "#FDB747", "#9ACD4A", "#F9738A", "#CB73E6"};
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed, and not the stored news item.
        return i;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so the ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A recycled row already carries its holder in its tag, so only a new row is inflated and
        // wired. Its click listener is set once here because the adapter itself handles clicks for
        // every row.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_news1, null);

            holder.tvTitle = (TextView) view.findViewById(R.id.tvTitleNews);
            holder.tvDate = (TextView) view.findViewById(R.id.tvDateTimeNews);
            holder.tvSourceLN = (TextView) view.findViewById(R.id.tvSourceLN);
            holder.imgLN = (ImageView) view.findViewById(R.id.imgNewsN);
            holder.llMainLN = (LinearLayout) view.findViewById(R.id.llMainLN);
            holder.llMainLN.setOnClickListener(this);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The tag is set on every bind, not only on inflation, because a recycled row must report
        // its new position when tapped.
        holder.llMainLN.setTag(i);

        GetSetNewsGson_Hosted dto = list.get(i);
        // viewLN is looked up again on every bind instead of being cached when the row is
        // inflated.
        holder.viewLN = view.findViewById(R.id.viewLN);
        // Sentiment is matched case-insensitively, so "Positive" and "POSITIVE" both give green.
        // Any other text, including an empty string, gives dull gray.
        switch (dto.getRnSentiments().toLowerCase()) {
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
        holder.tvTitle.setText(dto.getRnTitle());
        holder.tvSourceLN.setText("  |  " + dto.getRnSource());
        String imageUrl = dto.getRnImageLink();

        // The remote image is loaded only when the link is non-empty, has no "width=" and does not
        // begin with "NA". For example, "NA" or "NA/x" goes to the fallback branch.
        if (!imageUrl.equals("") && !imageUrl.contains("width=") && !imageUrl.startsWith("NA")) {
            Glide
                    .with(holder.imgLN.getContext())
                    .load(imageUrl)
                    .centerCrop()
                    .into(holder.imgLN);
        } else {
            // Clearing the Glide request first stops a pending load for the row's previous item
            // from landing in this recycled ImageView after the fallback is set.
            Glide.clear(holder.imgLN);
            Drawable drawable = null;
            // Context.getDrawable exists only from Lollipop on; on older versions drawable stays
            // null and the image is emptied.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                drawable = context.getDrawable(R.mipmap.app_icon_new);
            }
            holder.imgLN.setImageDrawable(drawable);
        }

        // The time text is expected to match the yyyy-MM-dd'T'HH:mm:ss pattern handed to
        // TimeUtil.utcFormatter, and the result is shown as returned.
        String fmtDate = TimeUtil.utcFormatter(dto.getRnTime(), "yyyy-MM-dd'T'HH:mm:ss", "h");
        holder.tvDate.setText(fmtDate);
        // The palette colour follows the row's position. This runs after the sentiment switch, so
        // the palette color is the one viewLN ends up with.
        holder.viewLN.setBackgroundColor(Color.parseColor(color[i % color.length]));
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llMainLN:
                // The tag was set in getView as a boxed Integer, so this cast unboxes the row
                // position.
                int pos = (int) view.getTag();
                // Only the position leaves the adapter, so a receiver of "newsD" must map it back
                // to its own copy of the data.
                context.sendBroadcast(new Intent("newsD").putExtra("pos", pos));
                break;
        }
    }

    /**
     * Caches the views found at inflation so that rebinding a recycled row skips most findViewById
     * calls.
     */
    private class ViewHolder {
        private TextView     tvTitle, tvDate, tvSourceLN;
        private ImageView    imgLN;
        private View         viewLN;
        private LinearLayout llMainLN;
    }
}
