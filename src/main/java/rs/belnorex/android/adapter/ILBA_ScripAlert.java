/*
 * Shows price alerts in a ListView, each with symbol, status, condition, price and remark, and
 * lets one row at a time expand into a panel with a delete action. getView binds the data and
 * stores each row's position as a tag on the symbol and delete views. The adapter is itself the
 * click listener and reads those tags back in onClick. Tapping a row toggles the open index and
 * redraws the list, while delete is handed to the AlertI callback supplied by the owner, which
 * does the actual removal.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetPriceAlertsD;
import rs.belnorex.android.global.StatMethod;

public class ILBA_ScripAlert extends BaseAdapter implements View.OnClickListener{

    private Context context;
    private ArrayList<GetSetPriceAlertsD> list;
    private LayoutInflater inflater;
    /**
     * Receives the tapped alert together with an action name; this adapter only ever sends
     * "delete".
     */
    private AlertI alertI;
    /**
     * Position of the expanded row, or -1 when none is open.
     */
    private int open=-1;
    private ListView listView;

    public interface AlertI{
        void sendObject(GetSetPriceAlertsD obj, String action);
    }

    public ILBA_ScripAlert(Context context, ArrayList<GetSetPriceAlertsD> list,AlertI alertI) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.alertI = alertI;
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
    public View getView(int position, View convetView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convetView == null) {
            holder = new ViewHolder();
            convetView = inflater.inflate(R.layout.list_scripalert, null);

            holder.tvSymbolLS = (TextView) convetView.findViewById(R.id.tvSymbolLS);
            holder.tvStatusLS = (TextView) convetView.findViewById(R.id.tvStatusLS);
            holder.tvCondLS = (TextView) convetView.findViewById(R.id.tvCondLS);
            holder.tvPriceLS = (TextView) convetView.findViewById(R.id.tvPriceLS);
            holder.tvmessage = (TextView) convetView.findViewById(R.id.tvmessage);
            holder.llMainClickIN = (LinearLayout) convetView.findViewById(R.id.llMainClickIN);
            holder.llMainIN = (LinearLayout) convetView.findViewById(R.id.llMainIN);
            holder.tvDeleteLA = (TextView) convetView.findViewById(R.id.tvDeleteLA);
            convetView.setTag(holder);
        } else {
            holder = (ViewHolder) convetView.getTag();
        }
        holder.tvSymbolLS.setSelected(true);
        holder.tvmessage.setSelected(true);

        // Positions are stored as tags because onClick receives only the view; they are reset on
        // each call because converted views move between positions.
        holder.tvSymbolLS.setTag(position);
        holder.llMainClickIN.setOnClickListener(this);
        holder.tvDeleteLA.setOnClickListener(this);
        holder.tvDeleteLA.setTag(position);

        // Both branches set the background and the panel visibility, because a reused view may
        // come from the row that was expanded.
        if (open == position) {
            convetView.setBackgroundColor(ContextCompat.getColor(context, R.color.header_dark));
            ((LinearLayout) convetView.findViewById(R.id.llMainIN)).setVisibility(View.VISIBLE);
        } else {
                convetView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                ((LinearLayout) convetView.findViewById(R.id.llMainIN)).setVisibility(View.GONE);
        }


        GetSetPriceAlertsD g = list.get(position);
        holder.tvSymbolLS.setText(g.getSymbolLRD());
        holder.tvStatusLS.setText(g.getStatusLRD());
        holder.tvCondLS.setText(g.getStateLRD());
        holder.tvmessage.setText(g.getRemark());
        // Concatenating with an empty string turns the price into text, so the number shows in its
        // default string form.
        holder.tvPriceLS.setText(""+g.getAlertPriceLRD());


        return convetView;
    }

    @Override
    public void onClick(View v) {


        try {
            switch (v.getId()) {

                case R.id.llMainClickIN: {
                    // The position is read from the tag of the symbol view, found by searching the
                    // clicked view's tree; a missing view or tag throws, and the catch below
                    // reports it instead of crashing.
                    int pos = (int) ((TextView) ((View) v.findViewById(R.id.tvSymbolLS)).findViewById(R.id.tvSymbolLS)).getTag();

                    // Tapping the open row closes it, and tapping another row moves the expansion
                    // there; notifyDataSetChanged redraws every row so only one stays open.
                    if (open == pos) {
                        open = -1;
                    } else {
                        open = pos;
                    }
                    notifyDataSetChanged();
                    if (listView != null) {
                        listView.setSelection(pos);
                    }
                    break;
                }

                case R.id.tvDeleteLA: {
                    int pos3 = (int) ((TextView) v.findViewById(R.id.tvDeleteLA)).getTag();
                    // The item is looked up by position in the list given to the constructor,
                    // which is the caller's own list, so the callback receives the same object the
                    // owner holds.
                    alertI.sendObject(list.get(pos3), "delete");
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure while handling a click is passed to StatMethod.sendCrashlytics and the
            // click is dropped.
            StatMethod.sendCrashlytics(e);
        }
    }

    private class ViewHolder {
        private LinearLayout llMainClickIN;
        private LinearLayout llMainIN;

        private TextView tvSymbolLS, tvStatusLS, tvCondLS, tvPriceLS,tvmessage,tvDeleteLA;
    }
}
