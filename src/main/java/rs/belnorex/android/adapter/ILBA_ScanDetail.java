/*
 * Lists scan detail rows in a ListView with one text line per item showing its message, and reuses
 * row views through a holder stored as the view's tag.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetHighLow;

public class ILBA_ScanDetail extends BaseAdapter {


    DecimalFormat df= new DecimalFormat("#0.00");
    Context context;
    LayoutInflater inflater;
    ArrayList<GetSetHighLow> list;

    /**
     * Keeps a reference to the caller's list rather than a copy, so changes to that list show once
     * the adapter is notified.
     */
    public ILBA_ScanDetail(Context context, ArrayList<GetSetHighLow> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public View getView(int position, View convetView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A row is inflated only when no recycled view is passed in; the holder is stored as the
        // view's tag so later calls skip the id lookups.
        if(convetView == null){
            holder = new ViewHolder();
            convetView = inflater.inflate(R.layout.list_scandetail,null);

            holder.tvDetailLSD = (TextView) convetView.findViewById(R.id.tvDetailLSD);

            convetView.setTag(holder);
        } else {
            holder = (ViewHolder) convetView.getTag();
        }
        GetSetHighLow g = list.get(position);
        holder.tvDetailLSD.setText(g.getMessage());

        return convetView;
    }

    private class ViewHolder {
        TextView tvDetailLSD;
    }
}
