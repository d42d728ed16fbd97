/*
 * Shows notifications in a ListView and splits each item's timestamp into a date and a time. For
 * message types "s" and "sm" it can also show a link line and an image, and tapping either passes
 * a URL to the OnClicker supplied by the caller. Rows are reused through a ViewHolder kept in the
 * row tag. Every branch therefore sets the visibility of submessage and imLN, so a reused row does
 * not keep the previous item's state. Click handlers read the URL from the clicked view's tag when
 * the click happens, not from a value captured at bind time.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetNotification;

public class ILBA_Notify_New extends BaseAdapter {

    private Context                     context;
    private List<GetSetNotification> list;
    private LayoutInflater     inflater;
    /**
     * Receives the URL string of whichever link line or image the user taps.
     */
    private OnClicker          onClickObj;

    public ILBA_Notify_New(Context context, List<GetSetNotification> list, OnClicker onClickObj) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.onClickObj = onClickObj;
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

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_notify, null);

            holder.time = (TextView) view.findViewById(R.id.tvTimeLN);
            holder.message = (TextView) view.findViewById(R.id.tvMsgLN);
            holder.date = (TextView) view.findViewById(R.id.tvDateLN);
            holder.submessage = (TextView) view.findViewById(R.id.tvSubMsgLN);
            holder.imLN = (ImageView) view.findViewById(R.id.imLN);
            holder.llImageMsg = (LinearLayout) view.findViewById(R.id.llImageMsg);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        GetSetNotification nto = list.get(i);

        String str = nto.getrMDATE();
        // Expects a "T" between date and time: the part before it goes to the date field and the
        // part after it to the time field. Text with no "T" has no second element, and the
        // indexing throws.
        String splt[] = str.split("T");
        holder.time.setText(splt[1]);
        holder.message.setText(nto.getrMMSG());
        holder.date.setText(splt[0]);

        // Type, web URL and image link are all trimmed, and the type is also lowercased, so " SM "
        // matches "sm".
        final String type = nto.getRMTYPE().trim().toLowerCase();
        String webUrl = nto.getRMWEBURL().trim();
        String imgLink = nto.getrNMMEDIAFILE().trim();

        // Only types "s" and "sm" may show submessage and imLN; other types hide
        // them.
        if (type.equals("s") || type.equals("sm")) {
            // A web link ending in ".pdf" is treated like no link, and the submessage line is
            // hidden.
            if (webUrl.equals("") || webUrl.endsWith(".pdf")) {
                holder.submessage.setVisibility(View.GONE);
            } else {
                if (!webUrl.toLowerCase().startsWith("http"))
                    webUrl = "http://" + webUrl;
                // The URL is stored in the tag so the listener reads whatever the row currently
                // holds.
                holder.submessage.setTag(webUrl);

                holder.submessage.setVisibility(View.VISIBLE);
                holder.submessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickObj.onClick(holder.submessage.getTag().toString());
                    }
                });
            }
            if (!imgLink.equals("")) {
                // Only the emptiness of webUrl matters here. A ".pdf" link still counts as
                // present, so it selects the branch that shows the image even though its own line
                // was hidden.
                if (!webUrl.equals("")) {
                    // The weight sum depends on whether the image is shown: 2 when it is, 1.5 when
                    // it is not.
                    holder.llImageMsg.setWeightSum(2);
                    holder.imLN.setTag(imgLink);
                    holder.imLN.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(imgLink)
                            .noFade().into(holder.imLN);
                    holder.imLN.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                onClickObj.onClick(holder.imLN.getTag().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    holder.llImageMsg.setWeightSum(1.5f);
                    // With no web link, the submessage line becomes the way to open the image
                    // link. It is made visible here even though the web-link check above hid it.
                    holder.submessage.setTag(imgLink);
                    holder.imLN.setVisibility(View.GONE);
                    holder.submessage.setVisibility(View.VISIBLE);
                    holder.submessage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                onClickObj.onClick(holder.submessage.getTag().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                holder.imLN.setVisibility(View.GONE);
            }
        } else {
            holder.submessage.setVisibility(View.GONE);
            holder.imLN.setVisibility(View.GONE);
        }

        return view;
    }

    private class ViewHolder {
        private TextView     time, message, date, submessage;
        private LinearLayout llImageMsg;
        private ImageView    imLN;
    }

    /**
     * Implemented by the caller to act on a tapped URL; the adapter only passes the string along.
     */
    public interface OnClicker {
        void onClick(String url);
    }
}
