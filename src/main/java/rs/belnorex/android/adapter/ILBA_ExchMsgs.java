/*
 * Shows exchange messages in a RecyclerView, one row per message with its text and time. Rows come
 * from a private copy of the entries, which datasetChange clears and refills.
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
import rs.belnorex.android.getset.GetSetExchMsg;

public class ILBA_ExchMsgs extends RecyclerView.Adapter<ILBA_ExchMsgs.ViewHolder> {


    private Context context;
    /**
     * Filled by addAll in the constructor and in datasetChange, and never reassigned.
     */
    private ArrayList<GetSetExchMsg> list;
    private LayoutInflater inflater;

    public ILBA_ExchMsgs(Context mContext, ArrayList<GetSetExchMsg> list1) {
        context = mContext;
        list = new ArrayList<GetSetExchMsg>();
        list.addAll(list1);
        inflater = LayoutInflater.from(mContext);

    }

    @Override
    public ILBA_ExchMsgs.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.list_exchmsgs, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ILBA_ExchMsgs.ViewHolder holder, int position) {
        // Binds only text, reading each position fresh from the list, so rows reflect the latest
        // datasetChange.
        GetSetExchMsg viewData = list.get(position);


        holder.tvMsg.setText(viewData.getMsg());
        holder.tvTimeLE.setText(viewData.getTime());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void datasetChange(ArrayList<GetSetExchMsg> list1) {

        // Refills in place and rebinds every row. Callers pass the complete new set, not only the
        // changes.
        list.clear();
        list.addAll(list1);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvMsg, tvTimeLE;


        public ViewHolder(View itemView) {
            super(itemView);
            tvMsg = (TextView) itemView.findViewById(R.id.tvMsgLE);
            tvTimeLE = (TextView) itemView.findViewById(R.id.tvTimeLE);

            // Set once per holder, because marquee scrolling in a TextView needs the selected
            // state; rebinding does not clear it.
            tvMsg.setSelected(true);
            tvTimeLE.setSelected(true);
        }
    }
}
