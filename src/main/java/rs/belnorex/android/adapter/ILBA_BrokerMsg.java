/*
 * Shows broker messages in a RecyclerView, one row per GetSetBrokerMsg with its date-time, subject
 * and message. The adapter keeps its own list of the rows, filled at construction and replaced
 * wholesale by datasetChange, so changes to the caller's list are not seen until datasetChange is
 * called.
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
import rs.belnorex.android.getset.GetSetBrokerMsg;

public class ILBA_BrokerMsg extends RecyclerView.Adapter<ILBA_BrokerMsg.ViewHolder> {


    private Context context;
    private LayoutInflater inflater;
    private ArrayList<GetSetBrokerMsg> list;

    public ILBA_BrokerMsg(Context context, ArrayList<GetSetBrokerMsg> list) {
        this.context = context;
        this.list = new ArrayList<GetSetBrokerMsg>();
        this.list.addAll(list);
        inflater = LayoutInflater.from(context);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving attachment to RecyclerView.
        View view = inflater.inflate(R.layout.list_brokermsg, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        GetSetBrokerMsg setBrokerMsg = list.get(i);

        viewHolder.tvDateTime.setText(setBrokerMsg.getDateTime());
        viewHolder.tvSubject.setText(setBrokerMsg.getSubject());
        viewHolder.tvMessage.setText(setBrokerMsg.getMessage());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public void datasetChange(ArrayList<GetSetBrokerMsg> list) {
        // Clearing first makes repeated calls replace the rows rather than append;
        // notifyDataSetChanged rebinds every visible row.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvDateTime, tvSubject, tvMessage;

        public ViewHolder(View itemView) {
            super(itemView);

            tvDateTime = (TextView) itemView.findViewById(R.id.tvDateTimeLBM);
            tvSubject = (TextView) itemView.findViewById(R.id.tvSubjectLBM);
            tvMessage = (TextView) itemView.findViewById(R.id.tvMsgLBM);

            // Set once per holder; a TextView must be selected to marquee when its layout asks for
            // it, and rebinding leaves this state in place.
            tvSubject.setSelected(true);
            tvMessage.setSelected(true);
        }
    }


}
