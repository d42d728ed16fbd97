/*
 * Binds news items to a RecyclerView. Each row gets a colour strip, a stored bitmap, and either a
 * relative time or a short date, and a tap broadcasts the row's position. The constructor and
 * datasetChange both copy items into the adapter's own list; datasetChange clears it first and
 * then notifies the view. Each ViewHolder wires its clickable layout to the adapter once, at
 * creation. onBindViewHolder stores the position in that layout's tag, and onClick reads it back
 * into the "newsD" broadcast. calendarDaysBetween and startOfDay count the calendar days between
 * an item's time and now.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetNewsGson_Hosted;

public class ILBA_News3 extends RecyclerView.Adapter<ILBA_News3.ViewHolder> implements View.OnClickListener {

    private Context       context;
    private List<GetSetNewsGson_Hosted> list;
    private RecyclerView    listView;
    private LayoutInflater inflater;
    /**
     * The palette is indexed by position modulo its five entries; for example, row 7 gets index 2.
     */
    private String color[];

    public ILBA_News3(Context context, List<GetSetNewsGson_Hosted> list, RecyclerView listView) {
        this.context = context;
        this.list = new ArrayList<GetSetNewsGson_Hosted>();
        this.list.addAll(list);
        this.listView = listView;
        inflater = LayoutInflater.from(context);

        color = new String[]{"#55BED1", "#FDB747", "#9ACD4A", "#F9738A", "#CB73E6"};
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with the parent and false takes the layout params from the RecyclerView but
        // leaves attaching the view to it.
        View v = inflater.inflate(R.layout.list_news1, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {

        GetSetNewsGson_Hosted dto = list.get(i);
        // The position tag is refreshed on every bind because holders are reused for other
        // positions.
        holder.llMainLN.setTag(i);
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
        // The image comes from a bitmap the item already holds; nothing is fetched here.
        holder.imgLN.setImageBitmap(dto.getImg1());

        String dt = dto.getRnTime();
        // The time text must contain a "T". It is split there and rejoined with a space to match
        // fmt's pattern. A string with no "T" has no second element, and the indexing throws
        // ArrayIndexOutOfBoundsException.
        String split[] = dt.split("T");
        dt = split[0] + " " + split[1];
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.ENGLISH);
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM", Locale.ENGLISH);
        Date date = null;
        Date nowDate = new Date();
        try {
            // A parse failure is logged to Crashlytics and leaves date null. A null date blanks
            // tvDate and skips the relative labels below.
            date = fmt.parse(dt);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        // The relative label is used only for times before now; otherwise tvDate shows the day
        // and short month, or nothing when the time could not be read.
        holder.tvDate.setText(date != null ? sdf.format(date) : "");
        if (date != null && nowDate.after(date)) {
            // Both dates are first moved to local midnight. So 23:50 on one day to 00:10 on the
            // next counts as one day and shows "Yesterday", although only 20 minutes passed.
            int day = calendarDaysBetween(date, nowDate);
            // Hours are compared in local time without the minutes. For example, 09:50 to 10:05 on
            // the same day gives hour 1 and shows "1 hour ago".
            int hour = nowDate.getHours() - date.getHours();
            // day is the number of calendar days between the two dates and hour is the plain
            // difference of the hour-of-day fields. Hour 0 shows minutes, 1 shows "1 hour ago", 2
            // to 9 show hours, and anything else shows "Today".
            switch (day) {
                case 0:
                    if (hour == 0)
                        holder.tvDate.setText((nowDate.getMinutes() - date
                                .getMinutes()) + " mins ago");
                    else if (hour > 0 && hour < 10) {
                        if (hour == 1)
                            holder.tvDate.setText(hour + " hour ago");
                        else
                            holder.tvDate.setText(hour + " hours ago");
                    } else
                        holder.tvDate.setText("Today");
                    break;
                case 1:
                    holder.tvDate.setText("Yesterday");
                    break;
                default:
                    try {
                        // This parses dt again instead of reusing date, giving the same
                        // day-and-month text already set before the switch.
                        String date1 = sdf.format(fmt.parse(dt));
                        holder.tvDate.setText(date1);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                    break;
            }
        }

        // The palette colour follows the row's position; this overrides the sentiment color set
        // above.
        holder.viewLN.setBackgroundColor(Color.parseColor(color[i % color.length]));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private static int calendarDaysBetween(Date from, Date to) {
        // The midnight difference is divided by the milliseconds in a day and rounded, so a 23- or
        // 25-hour day around a daylight-saving change still counts as 1.
        return (int) Math.round((startOfDay(to) - startOfDay(from)) / 86400000.0);
    }

    private static long startOfDay(Date date) {
        // Uses the device's default time zone, the same zone fmt parses in, so both midnights are
        // taken on the same clock.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {

        private TextView     tvTitle, tvDate, tvSourceLN;
        private ImageView    imgLN;
        private LinearLayout llMainLN;
        private View         viewLN;

        public ViewHolder(View v) {
            super(v);
            tvTitle = (TextView) v.findViewById(R.id.tvTitleNews);
            tvDate = (TextView) v.findViewById(R.id.tvDateTimeNews);
            tvSourceLN = (TextView) v.findViewById(R.id.tvSourceLN);
            imgLN = (ImageView) v.findViewById(R.id.imgNewsN);
            llMainLN = (LinearLayout) v.findViewById(R.id.llMainLN);
            viewLN = v.findViewById(R.id.viewLN);
            // ILBA_News3.this makes the enclosing adapter the single listener for every row's
            // layout.
            llMainLN.setOnClickListener(ILBA_News3.this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llMainLN:
                // Reads the position that onBindViewHolder stored in the tag when this row was
                // last bound.
                int pos = (int) view.getTag();
                context.sendBroadcast(new Intent("newsD").putExtra("pos", pos));

                break;
        }
    }

    /**
     * Replaces the contents of the adapter's own list in place, so the list object stays the same.
     * notifyDataSetChanged then rebinds all visible rows.
     */
    public void datasetChange(ArrayList<GetSetNewsGson_Hosted> arrayList) {
        list.clear();
        list.addAll(arrayList);

        notifyDataSetChanged();
    }
}
