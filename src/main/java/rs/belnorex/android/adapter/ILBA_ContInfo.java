package rs.belnorex.android.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetSymInfo;

/**
 * Recycler adapter for the contract information page of the F&O snap quote. Each row shows a
 * GetSetSymInfo's key as the label and its value beside it, in the same row layout as
 * ILBA_SymInfo. Rows have no click handling.
 */
public class ILBA_ContInfo extends RecyclerView.Adapter<ILBA_ContInfo.ViewHolder> {

    private ArrayList<GetSetSymInfo> list;
    private LayoutInflater inflater;

    public ILBA_ContInfo(Activity context, ArrayList<GetSetSymInfo> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_sec_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GetSetSymInfo info = list.get(position);
        holder.label.setText(info.getKey());
        holder.value.setText(info.getValue());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView label, value;

        public ViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.tvLabelLSI);
            value = (TextView) itemView.findViewById(R.id.tvValueLSI);
        }
    }
}
