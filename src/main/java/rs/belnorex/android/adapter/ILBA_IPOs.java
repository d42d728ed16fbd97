/*
 * Feeds a ListView with IPO rows from a private copy of the supplied list, filling six TextViews
 * per row. The ipo mode fixed at construction picks which field goes into which column. Mode 1
 * shows listing date, prices and a colored percent change. Modes 2 and 3 put a closing or opening
 * date in the third column and hide the trade price. Any other mode shows the listing date with
 * every column visible. Rows are recycled through a ViewHolder kept in the view tag.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetIpo;

public class ILBA_IPOs extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private DecimalFormat df = new DecimalFormat("#0.00");
    private ListView listView;
    private List<GetSetIpo> list;
    private LayoutInflater inflater;
    private int open = -1;
    /**
     * Selects the column mapping in getView; it is set only in the constructor, so every row of
     * one adapter takes the same branch.
     */
    private int ipo = 0;

    /**
     * The entries are copied, so changes to the caller's list show only after datasetChange.
     */
    public ILBA_IPOs(Context context, List<GetSetIpo> list, int ipo) {
        this.context = context;
        this.list = new ArrayList<>();
        this.list.addAll(list);
        this.listView = listView;
        this.ipo = ipo;
        this.inflater = LayoutInflater.from(context);


    }

    /**
     * Replaces the held list with a new copy, so a list returned earlier by getList no longer
     * tracks the adapter.
     */
    public void datasetChange(List<GetSetIpo> list) {
        this.list = new ArrayList<>(list.size());
        this.list.addAll(list);
        notifyDataSetChanged();


    }

    public List<GetSetIpo> getList() {
        return list;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Views are looked up once per inflated row and kept in the holder; recycled rows take it
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_ipos, null);
            holder.tvSymLI = (TextView) convertView.findViewById(R.id.tvSymLI);
            holder.tvIssueType = (TextView) convertView.findViewById(R.id.tvIssueType);
            holder.tvFaceVal = (TextView) convertView.findViewById(R.id.tvFaceVal);
            holder.tvLotSize = (TextView) convertView.findViewById(R.id.tvLotSize);
            holder.tvIssuePrice = (TextView) convertView.findViewById(R.id.tvIssuePrice);
            holder.tvTradePrice = (TextView) convertView.findViewById(R.id.tvTradePrice);

            // Selected state is set once at inflation and stays with the row when it is recycled.
            // It lets these TextViews scroll long text as a marquee if their layout asks for it.
            holder.tvSymLI.setSelected(true);
            holder.tvFaceVal.setSelected(true);


            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        GetSetIpo data = list.get(position);
        // In mode 1 the columns take other meanings: tvLotSize holds the issue price, tvIssuePrice
        // the close, tvTradePrice the listing price and tvFaceVal the percent change.
        if (ipo == 1) {
            holder.tvSymLI.setText(data.getLNAME());
            holder.tvIssueType.setText(data.getLISTDATE());
            holder.tvLotSize.setText("" + data.getISSUEPRICE1());
            holder.tvTradePrice.setVisibility(View.VISIBLE);
            holder.tvIssuePrice.setText("" + df.format(data.getCLOSE()));
            holder.tvTradePrice.setText("" + data.getLISTPRICE());

            // Negative change is red and zero or more is green; e.g. -1.234 shows as "-1.23%".
            if (data.getPERCHANGE() < 0) {
                holder.tvFaceVal.setText(df.format(data.getPERCHANGE()) + "%");
                holder.tvFaceVal.setTextColor(ContextCompat.getColor(context, R.color.red_jm));
            } else {
                holder.tvFaceVal.setText(df.format(data.getPERCHANGE()) + "%");
                holder.tvFaceVal.setTextColor(ContextCompat.getColor(context, R.color.pl_green));
            }

        } else if (ipo == 2) {
            // Modes 2, 3 and the default set visibility explicitly, so a recycled row does not
            // keep what an earlier bind left.
            holder.tvLotSize.setVisibility(View.VISIBLE);
            holder.tvTradePrice.setVisibility(View.GONE);
            holder.tvSymLI.setText(data.getLNAME());
            holder.tvIssueType.setText(data.getISSUETYPE());
            holder.tvFaceVal.setText("" + data.getCLOSDATE());
            holder.tvLotSize.setText("" + data.getMULTIPLES());
            holder.tvIssuePrice.setText("" + data.getISSUEPRICE1());
            holder.tvTradePrice.setText("" + data.getLISTPRICE());
        } else if (ipo == 3) {

            // Same as mode 2 except that the third column shows the opening date instead of the
            // closing date.
            holder.tvLotSize.setVisibility(View.VISIBLE);
            holder.tvTradePrice.setVisibility(View.GONE);
            holder.tvSymLI.setText(data.getLNAME());
            holder.tvIssueType.setText(data.getISSUETYPE());
            holder.tvFaceVal.setText("" + data.getOPENDATE());
            holder.tvLotSize.setText("" + data.getMULTIPLES());
            holder.tvIssuePrice.setText("" + data.getISSUEPRICE1());
            holder.tvTradePrice.setText("" + data.getLISTPRICE());
        } else {

            holder.tvLotSize.setVisibility(View.VISIBLE);
            holder.tvTradePrice.setVisibility(View.VISIBLE);

            holder.tvSymLI.setText(data.getLNAME());
            holder.tvIssueType.setText(data.getISSUETYPE());
            holder.tvFaceVal.setText(data.getLISTDATE());

            holder.tvLotSize.setText("" + data.getMULTIPLES());

            holder.tvIssuePrice.setText("" + data.getISSUEPRICE1());
            holder.tvTradePrice.setText("" + data.getLISTPRICE());

        }


        return convertView;
    }

    @Override
    public void onClick(final View view) {

        view.getId();
    }

    /**
     * Holds the six TextViews of one row.
     */
    private class ViewHolder {

        private TextView tvSymLI;
        private TextView tvIssueType;
        private TextView tvFaceVal;
        private TextView tvLotSize;
        private TextView tvIssuePrice;
        private TextView tvTradePrice;
    }
}
