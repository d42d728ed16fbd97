/*
 * Backs a filterable list of GetSetSS scrips: getView binds each row and, depending on isOption,
 * wires either the whole row or only its add area to a click handler that broadcasts an "addScrip"
 * intent with the row position and an action. Two references are kept: originList is the full set
 * and list is what is shown. The filter replaces list with a prefix-matched subset of originList,
 * and changeDataset refills both. Positions in the broadcast index the shown list, so after
 * filtering they differ from originList indices.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.search.GetSetSS;

public class ILBA_AddScrip extends BaseAdapter implements Filterable
{
	private Context context;
	private LayoutInflater inflater;
	ArrayList<GetSetSS> list,originList;
	
	/**
	 * Chooses the click wiring in getView; setIsOption does not notify, so rows already on screen
	 * keep their old wiring until they are rebound.
	 */
	boolean isOption=false;
	
	public ILBA_AddScrip(Context context,ArrayList<GetSetSS> list) {
		super();
		this.context=context;
		this.list = new ArrayList<GetSetSS>();
		this.list=list;
		// Both references point at the caller's list, so until a filter publishes a subset, list
		// and originList are one object shared with the caller.
		originList=list;
		inflater=LayoutInflater.from(context);
	}
	
	public boolean isOption() {
		return isOption;
	}

	public void setIsOption(boolean isOption) {
		this.isOption = isOption;
	}

	public int getCount() {
		
		return list.size();
	}

	public Object getItem(int arg0) {
		
		return list.get(arg0);
	}

	public void changeDataset(ArrayList<GetSetSS> list)
	{
		// Copies the input first because it may be originList itself, as returned by getList;
		// clearing originList before copying would then empty the source too.
		ArrayList<GetSetSS> rows=new ArrayList<GetSetSS>(list);
		originList.clear();
		originList.addAll(rows);
		
		// While list still aliases originList, this clear empties the rows just added and the next
		// addAll puts them back once, so nothing is duplicated; when list is a filtered subset,
		// this resets the display to the full set.
		this.list.clear();
		this.list.addAll(rows);
		notifyDataSetChanged();
	}

	public long getItemId(int arg0) {
		
		// Every row reports id 0.
		return 0;
	}
	
	public ArrayList<GetSetSS> getList() {
		// Returns the full unfiltered set, not the rows on screen.
		return originList;
	}

	public View getView(int pos,View v,ViewGroup vg)
	{
		ViewHolder holder;
		if(v==null)
		{
			holder=new ViewHolder();
			v=inflater.inflate(R.layout.list_add_scrip, null);
			
			holder.symName=(TextView) v.findViewById(R.id.tvSymNameLAS);
			holder.exch=(TextView) v.findViewById(R.id.tvExchLAS);
			holder.symLong=(TextView) v.findViewById(R.id.tvSymNameLongLAS);
			holder.add=(TextView) v.findViewById(R.id.tvAddLAS);
			holder.llAddAS=(LinearLayout) v.findViewById(R.id.llAddAS);
			holder.llMainClickLAS=(LinearLayout) v.findViewById(R.id.llMainClickLAS);
			v.setTag(holder);
		}
		else
			holder=(ViewHolder)v.getTag();
		OnClick onClick=new OnClick();
		
		// Both branches set or clear each listener because a recycled row keeps whatever its
		// previous row set; INVISIBLE hides the add area but keeps its space in the layout.
		if(isOption)
		{
			holder.llMainClickLAS.setOnClickListener(onClick);
			holder.llAddAS.setOnClickListener(null);
			holder.llAddAS.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.llMainClickLAS.setOnClickListener(null);
			holder.llAddAS.setOnClickListener(onClick);
			holder.llAddAS.setVisibility(View.VISIBLE);
		}
		
		GetSetSS ss=list.get(pos);
		
		holder.symName.setText(ss.getName());
		holder.symLong.setText(ss.getSymName());
		// A TextView must be selected to run a marquee when its layout uses that ellipsize mode.
		holder.symName.setSelected(true);
		holder.exch.setText("("+ss.getExch()+")");
		holder.exch.setSelected(true);
		
		// OnClick reads these position tags back.
		holder.llAddAS.setTag(pos);
		holder.llMainClickLAS.setTag(pos);
		
		return v;
	}
	
	private class ViewHolder
	{
		TextView symName,exch,symLong,add;
		LinearLayout llAddAS,llMainClickLAS;
	}
	
	private class OnClick implements View.OnClickListener
	{

		public void onClick(View v) {
			
			switch(v.getId())
			{
				case R.id.llAddAS:
					int pos1=(Integer)v.getTag();
					context.sendBroadcast(new Intent("addScrip").putExtra("pos", pos1).putExtra("action", "add"));
					break;
					
				case R.id.llMainClickLAS:
					int pos2=(Integer)v.getTag();
					context.sendBroadcast(new Intent("addScrip").putExtra("pos", pos2).putExtra("action", "main"));
					break;
			}
		}
		
	}
	
	public Filter getFilter()
	{
		Filter filter=new Filter()
		{

			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results)
			{
				// Swaps the reference rather than copying; with an empty constraint this makes
				// list alias originList again.
				list=(ArrayList<GetSetSS>) results.values;
				notifyDataSetChanged();
			}

			// Keeps the entries whose strike price starts with the typed text
			protected FilterResults performFiltering(CharSequence constraint)
			{
				FilterResults result=new FilterResults();
				ArrayList<GetSetSS>list = new ArrayList<GetSetSS>();
				if (constraint == null || constraint.length() == 0) 
				{
					// An empty or null constraint yields originList itself, not a copy.
					result.values = originList;
					result.count  = originList.size();
				}                     
				else 
				{
					// Trimmed prefix match on the strike text: typing " 15" keeps "1500" and
					// "150.5" but not "2150".
					String src = constraint.toString().trim();
					for(GetSetSS strike:originList)
					{
						if(strike.getStrikePrc().startsWith(src))
							list.add(strike);
						
					}
					result.values=list;
					result.count=list.size();
				}
				return result;
			}
			
		};
		return filter;
		
	}

}
