/*
 * Shows order positions in a RecyclerView, one row per item with the instrument name, the pending
 * order value and the traded value. The constructor copies the given list, and binding only fills
 * the three text views that each ViewHolder looks up once.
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
import rs.belnorex.android.getset.GetSetOrderPosition;

public class ILBA_OrderPosition extends RecyclerView.Adapter<ILBA_OrderPosition.ViewHolder> {

    private Context context;
    private ArrayList<GetSetOrderPosition> list;
    private RecyclerView listView;

    private LayoutInflater inflater;

    public ILBA_OrderPosition(Context context, ArrayList<GetSetOrderPosition> list, RecyclerView lview) {
        this.context = context;
        this.list = new ArrayList<>();
        // Because the items are copied, later changes to the caller's list are not seen by this
        // adapter.
        this.list.addAll(list);
        inflater = LayoutInflater.from(context);
        this.listView = lview;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_orderposition_d, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GetSetOrderPosition data = (GetSetOrderPosition) list.get(position);
        holder.tvInstLOD.setText(data.getIntrument());
        // Appending an empty string turns the value into text. If the getter returned an int,
        // passing it bare would pick the setText overload that expects a string resource id.
        holder.tvPendingOrderLOD.setText(data.getPendingO() + "");
        holder.tvTradedPriceLOD.setText(data.getTradedO() + "");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int i) {
        // Item ids are simply the positions, so they change when items move.
        return i;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvInstLOD, tvPendingOrderLOD, tvTradedPriceLOD;

        public ViewHolder(View v) {
            super(v);

            tvInstLOD = (TextView) v.findViewById(R.id.tvInstLOD);
            tvPendingOrderLOD = (TextView) v.findViewById(R.id.tvPendingOrderLOD);
            tvTradedPriceLOD = (TextView) v.findViewById(R.id.tvTradedPriceLOD);
        }
    }

}
