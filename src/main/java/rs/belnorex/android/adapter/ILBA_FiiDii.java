/*
 * Binds a list of GetSetFiiDii entries to a ListView, one row each, showing the date, the net
 * value, gross sale and gross purchase as rupee amounts, the getUsdInr text, the USD net figure,
 * and two opposed progress bars animated from the entry's length. A tap on a row's main area
 * reaches onClick, which records that row in open, rebinds the visible rows and scrolls to it, so
 * getView shows at most one expanded detail panel. The which value given at construction picks the
 * layout variant: 3 leaves the detail panel's visibility alone, and 2 hides the sub-detail panel.
 * The adapter shows its own copy of the list, which only datasetChange replaces.
 */
package rs.belnorex.android.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetFiiDii;

public class ILBA_FiiDii extends BaseAdapter implements View.OnClickListener{

    private ArrayList<GetSetFiiDii> list;
    private Context context;
    private LayoutInflater inflater;
    private DecimalFormat df2;
    /**
     * Only the last grouping interval counts in a DecimalFormat pattern, so this groups by three:
     * 1234567.5 becomes 1,234,567.50.
     */
    private DecimalFormat df = new DecimalFormat("#,##,##0.00");
    private ObjectAnimator posAnimation,negAnimation;
    /**
     * Position of the single expanded row, or -1 when no row is expanded.
     */
    private int open = -1;
    private int which;
    private ListView listView;

    public ILBA_FiiDii(Context context, ArrayList<GetSetFiiDii> list, ListView listView, int which) {
        this.context = context;
        // The entries are copied into a new list, so later changes to the caller's list show only
        // after datasetChange.
        this.list = new ArrayList<>();
        this.list.addAll(list);
        this.which = which;
        this.inflater = LayoutInflater.from(context);
        df2 = new DecimalFormat("#0.00");
        this.listView = listView;
    }

    /**
     * Replaces the shown entries with a copy of the given list and redraws; open is kept, so the
     * same position stays expanded even if it now holds another entry.
     */
    public void datasetChange(ArrayList<GetSetFiiDii> list){
        this.list = new ArrayList<>(list.size());
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public ArrayList<GetSetFiiDii> getList() {
        return list;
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
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view=inflater.inflate(R.layout.list_fii_cash, null);
            holder.tvDateFiiC = view.findViewById(R.id.tvDateFiiC);
            holder.tvValueFiiC = view.findViewById(R.id.tvValueFiiC);
            holder.tvGrossSaleFiiC = view.findViewById(R.id.tvGrossSaleFiiC);
            holder.tvGrossPurFiiC=view.findViewById(R.id.tvGrossPurFiiC);
            holder.tvUsdInrFiiC=view.findViewById(R.id.tvUsdInrFiiC);
            holder.tvNetInvFiiC=view.findViewById(R.id.tvNetInvFiiC);
            holder.pNegPH=view.findViewById(R.id.pNegFiiC);
            holder.pPosPH=view.findViewById(R.id.pPosFiiC);
            holder.llMainFiiC=view.findViewById(R.id.llMainFiiC);
            holder.llDetailFiiC=view.findViewById(R.id.llDetailFiiC);
            holder.llSubDetailFiiC=view.findViewById(R.id.llSubDetailFiiC);
            // The negative bar is turned half a turn so it fills from the end opposite the
            // positive bar.
            holder.pNegPH.setRotation(180);
            // The adapter itself is the listener for every row, and it tells rows apart by the tag
            // set below.
            holder.llMainFiiC.setOnClickListener(this);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set on every bind, not only on inflation, because a recycled view may now show another
        // position.
        holder.llMainFiiC.setTag(i);
        // With which equal to 3 the detail panel keeps whatever visibility the layout or an
        // earlier bind gave it.
        if(which!=3) {
            if (open == i) {
                holder.llDetailFiiC.setVisibility(View.VISIBLE);
            } else {
                holder.llDetailFiiC.setVisibility(View.GONE);
            }
        }
        if(which==2) holder.llSubDetailFiiC.setVisibility(View.GONE);
        else holder.llSubDetailFiiC.setVisibility(View.VISIBLE);
        GetSetFiiDii model=list.get(i);
        // The part before any T is parsed as yyyy-MM-dd and shown as dd MMM yyyy; if parsing fails
        // the exception is logged and the raw date part is shown.
        String[] splitDate= model.getDate().split("T");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = format.parse(splitDate[0]);
            SimpleDateFormat df=new SimpleDateFormat("dd MMM yyyy");
            splitDate[0] =df.format(date);
        }catch (Exception e){
            Crashlytics.logException(e);
        }
        holder.tvDateFiiC.setText(splitDate[0]);
        holder.tvValueFiiC.setText(context.getString(R.string.rupee)+" "+df.format(model.getNetInv()));
        holder.tvGrossSaleFiiC.setText(context.getString(R.string.rupee)+" "+df.format(model.getGrossSale()));
        holder.tvGrossPurFiiC.setText(context.getString(R.string.rupee)+" "+df.format(model.getGrossPur()));
        // Rs. is stripped from the rate, and a value reading null in any letter case is shown as
        // 0.00.
        String dummy = model.getUsdInr().replace("Rs.", "");
        if (dummy.equals(null) || dummy.equalsIgnoreCase("null")) dummy = "0.00";
        holder.tvUsdInrFiiC.setText(context.getString(R.string.rupee) +" "+dummy);
        holder.tvNetInvFiiC.setText("$ " + df.format(model.getNetInvUsd()));

        holder.tvValueFiiC.setSelected(true);
        // Zero counts as not positive, so it is coloured red and takes the second animation
        // branch.
        if(model.getNetInv()>0){
            holder.tvValueFiiC.setTextColor(ContextCompat.getColor(context, R.color.jm_green));
        }else {
            holder.tvValueFiiC.setTextColor(ContextCompat.getColor(context, R.color.jm_red));
        }

        // The cast truncates toward zero, so a length of 42.7 gives 42 and -42.7 gives -42.
        int pos=(int)model.getLength();
        // For a positive net value the positive bar grows from 0 to pos while the negative bar
        // empties from pos, over 3000 ms with overshoot; otherwise the roles swap using the
        // absolute value, over 2500 ms.
        if(model.getNetInv()>0) {
            posAnimation = ObjectAnimator.ofInt(holder.pPosPH, "progress", 0, pos);
            posAnimation.setDuration(3000);
            posAnimation.setInterpolator(new OvershootInterpolator());
            negAnimation = ObjectAnimator.ofInt(holder.pNegPH, "progress", pos, 0);
            negAnimation.setDuration(3000);
            negAnimation.setInterpolator(new OvershootInterpolator());

            negAnimation.start();
            posAnimation.start();
        }else {
                posAnimation = ObjectAnimator.ofInt(holder.pPosPH, "progress", Math.abs(pos), 0);
                posAnimation.setDuration(2500);
                posAnimation.setInterpolator(new OvershootInterpolator());
                negAnimation = ObjectAnimator.ofInt(holder.pNegPH, "progress",0, Math.abs(pos));
                negAnimation.setDuration(2500);
                negAnimation.setInterpolator(new OvershootInterpolator());

                negAnimation.start();
                posAnimation.start();
            }

        return view;
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch (id){
            case R.id.llMainFiiC:
                int pos=(int)v.getTag();

                // Tapping the expanded row collapses it; tapping any other row makes that row the
                // only expanded one.
                if(open==pos) open = -1;
                else  open = pos;
                notifyDataSetChanged();
                // Moves the list to the tapped position after the redraw.
                listView.setSelection(pos);
                break;
        }
    }

        /**
         * Cached child views of one row, stored as the row view's tag so a recycled row skips the
         * findViewById lookups.
         */
        private class ViewHolder {
        TextView tvDateFiiC, tvValueFiiC,tvGrossSaleFiiC,tvGrossPurFiiC,tvUsdInrFiiC,tvNetInvFiiC;
        ProgressBar pNegPH,pPosPH;
        LinearLayout llMainFiiC, llDetailFiiC,llSubDetailFiiC;
    }
}
