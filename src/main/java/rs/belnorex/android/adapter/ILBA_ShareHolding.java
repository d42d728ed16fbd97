/*
 * Lists shareholding categories in a ListView, each row showing a category name, a colour swatch
 * and the holding in lakh with its percentage. Names and colours are picked by row position from
 * fixed arrays. Amounts come from the parallel values and totValues lists, so those lists must be
 * at least as long as the item list and in the same category order.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetShareHolding;

public class ILBA_ShareHolding extends BaseAdapter implements View.OnClickListener{

    private Context context;
    private ArrayList<GetSetShareHolding> list;
    private LayoutInflater inflater;
    private ListView listView;
    /**
     * Percentages and total amounts indexed by row position, copied from the constructor
     * arguments.
     */
    private ArrayList<Double> values = new ArrayList<>();
    private ArrayList<Double> totValues = new ArrayList<>();
    /**
     * Formats whole numbers in groups of three digits with no decimals, since DecimalFormat uses
     * only the last grouping interval.
     */
    private DecimalFormat df2 = new DecimalFormat("#,##,###");
    private String[] color, names;
    int count = 0;
    int countName = 0;

    public ILBA_ShareHolding(Context context, ArrayList<GetSetShareHolding> list,ListView listView, ArrayList<Double> values,ArrayList<Double> totValues) {
        this.context = context;
        this.list = new ArrayList<>();
        this.list.addAll(list);
        this.values.addAll(values);
        this.totValues.addAll(totValues);
        this.listView = listView;
        inflater = LayoutInflater.from(context);
        // Five colours against six names, so colours repeat sooner than names.
        color = new String[]{"#0e7c7d","#0c504f","#30353a","#55697b","#18b3ac",};
        names = new String[]{"Foreign","Institutions","Govt Holding","Non Promoter Corporate Holding","Promoters","Public & Others"};


    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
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
            convetView = inflater.inflate(R.layout.list_share_holding, null);

            holder.tvShareHold = (TextView) convetView.findViewById(R.id.tvShareHold);
            holder.tvNameHold = (TextView) convetView.findViewById(R.id.tvNameHold);
            convetView.setTag(holder);
        } else {
            holder = (ViewHolder) convetView.getTag();
        }
        
        GetSetShareHolding g = list.get(position);
        // The modulo wraps both indexes: position 5 picks colour index 0 and name index 5, and
        // position 6 picks colour index 1 and name index 0.
        count = position % color.length;
        countName = position % names.length;

        holder.tvNameHold.setText(names[countName]);
        // Dividing by 100000 converts the amount to lakh, for example 2500000 with 12.5 gives "25
        // L (12.5%)".
        holder.tvShareHold.setText(df2.format(totValues.get(position)/100000)+" L ("+String.valueOf(values.get(position))+"%)");
        // The swatch view is looked up on every call because the holder does not store it when the
        // row is created.
        holder.viewShareHoldF = (View) convetView.findViewById(R.id.viewShareHoldF);
        holder.viewShareHoldF.setBackgroundColor(Color.parseColor(color[count]));



        return convetView;
    }

    @Override
    public void onClick(View view) {

    }

    private class ViewHolder {
        private View viewShareHoldF;
        private TextView tvShareHold,tvNameHold;
    }
}
