/*
 * Shows GetSetBulkBlock records in a RecyclerView with symbol, client name, side, an "Rs
 * "-prefixed price and a grouped whole-number quantity. The adapter keeps its own list, filled by
 * the constructor and replaced by datasetChange. Binding goes through a ViewHolder that looks up
 * the text views once per inflated row.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetBulkBlock;

public class ILBA_BulkBlock2 extends RecyclerView.Adapter<ILBA_BulkBlock2.ViewHolder> {

private ArrayList<GetSetBulkBlock> list;
private LayoutInflater inflater;
private long open = -1L;
private Context context;

/**
 * DecimalFormat takes the grouping size from the last group of the pattern, so this groups by
 * three: 1234567.0 prints as "1,234,567". No fraction digits are shown and halves round to even,
 * so 12.5 prints as "12" and 13.5 as "14".
 */
private DecimalFormat df = new DecimalFormat("#,##,##0");

public ILBA_BulkBlock2(Context context, ArrayList<GetSetBulkBlock> list) {
        this.context = context;
        // Copies the references into a new list, so later changes to the caller's list are ignored
        // until datasetChange.
        this.list = new ArrayList<>();
        this.list.addAll(list);
        inflater = LayoutInflater.from(context);

}

public void datasetChange(ArrayList<GetSetBulkBlock> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
}

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvSymNameLBB2, tvActionLBB2, tvPriceLBB2, tvQtyLBB2,tvClientName;

    public ViewHolder(View itemView) {
        super(itemView);

        tvSymNameLBB2 = (TextView) itemView.findViewById(R.id.tvSymNameLBB3);
        tvActionLBB2 = (TextView) itemView.findViewById(R.id.tvActionLBB3);
        tvPriceLBB2 = (TextView) itemView.findViewById(R.id.tvPriceLBB3);
        tvQtyLBB2 = (TextView) itemView.findViewById(R.id.tvQtyLBB3);
        tvClientName = (TextView) itemView.findViewById(R.id.tvClientNameLBB3);

    }

    @Override
    public void onClick(View view) {
    int id = view.getId();

    }
}

@Override
public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

    // Inflating with the parent but attachToRoot false gives correct layout params and leaves
    // attachment to RecyclerView.
    View view = inflater.inflate(R.layout.list_bulk_block3, viewGroup, false);
    ViewHolder viewHolder = new ViewHolder(view);
    return viewHolder;

}

@Override
public void onBindViewHolder(ViewHolder viewHolder, int i) {

    GetSetBulkBlock getSetQuote = list.get(i);

    viewHolder.tvSymNameLBB2.setText(getSetQuote.getSymbol());
    viewHolder.tvClientName.setText(getSetQuote.getClient_Name());
    viewHolder.tvActionLBB2.setText(getSetQuote.getBuy_Sell());
    // The price is shown as received, with only the "Rs " prefix added.
    viewHolder.tvPriceLBB2.setText("Rs " + getSetQuote.getTradedPrice());
    // The quantity text is parsed as a double before formatting; an empty or non-numeric value
    // throws NumberFormatException during binding.
    viewHolder.tvQtyLBB2.setText(df.format(Double.parseDouble(getSetQuote.getQuantity())));

    // "buy" in any case turns the label green; any other value, such as "SELL" or an empty string,
    // turns it red. Both branches set a colour because recycled holders keep the previous one.
    if(getSetQuote.getBuy_Sell().equalsIgnoreCase("buy"))
        viewHolder.tvActionLBB2.setTextColor(ContextCompat.getColor(context,R.color.pl_green));
    else
        viewHolder.tvActionLBB2.setTextColor(ContextCompat.getColor(context,R.color.pl_red));

}

@Override
public int getItemCount() {
        return list.size();
}

@Override
public long getItemId(int i) {
        // Uses the position as the id, so a row's id changes when rows before it are added or
        // removed.
        return i;
}
}
