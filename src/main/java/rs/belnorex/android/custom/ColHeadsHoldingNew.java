/*
 * Two-column header for the symbol column and the imgFlipCol3_CH column, following the same
 * select-and-toggle rules. Column 1 is clicked through its flipper rather than a container, and
 * its selected state is kept on that flipper's own selected flag, while column 0 uses tvCol1's
 * flag. Each click reports onColClick(column, down) to the OnClickInterface given to the
 * constructor. Flippers show child 2 when unselected and switch between 0 and 1 on repeat clicks.
 */
package rs.belnorex.android.custom;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import rs.belnorex.android.R;

public class ColHeadsHoldingNew implements View.OnClickListener {

	private View parent;
	private Object object;
	
	private TextView tvCol1, tvCol2, tvCol3, tvCol1Sub, tvCol2Sub, tvCol3Sub;
	private ViewFlipper flipper1, flipper2, flipper3;
	
	public ColHeadsHoldingNew(View rootView, int selected, Object object) {
		
		// If object does not implement OnClickInterface, the constructor returns before any field
		// is set or view looked up.
		if (!(object instanceof OnClickInterface))
			return;

		this.parent = rootView;
		this.object = object;
		
		initCols(selected);
	}
	
	private void initCols(int selected) {
		
		tvCol1 = (TextView) parent.findViewById(R.id.tvColSym_CH);		
		tvCol2 = (TextView) parent.findViewById(R.id.tvColumn3_CH);
		
		parent.findViewById(R.id.rlColSym_CH).setOnClickListener(this);
		
		flipper1 = (ViewFlipper) parent.findViewById(R.id.imgFlipSym_CH);
		flipper2 = (ViewFlipper) parent.findViewById(R.id.imgFlipCol3_CH);
		
		// The flipper itself receives the clicks for column 1, and onClick matches its id,
		// imgFlipCol3_CH.
		parent.findViewById(R.id.imgFlipCol3_CH).setOnClickListener(this);
		flipper1.setDisplayedChild(2);
		flipper2.setDisplayedChild(2);
		
		selColumn(selected);
	}
	
	/**
	 * Weights go to rlColSym_CH, rlCol1_CH and rlCol2_CH, with the root cast to LinearLayout. For
	 * example, 3, 1, 0 gives a sum of 4 and three quarters of the weighted space to the first
	 * container.
	 */
	public void setRatio(float ratio0, float ratio1, float ratio2) {
		
		LinearLayout container = (LinearLayout) parent;
		View col0 = parent.findViewById(R.id.rlColSym_CH);
		View col1 = parent.findViewById(R.id.rlCol1_CH);
		View col2 = parent.findViewById(R.id.rlCol2_CH);
		 
		float sum = ratio0 + ratio1 + ratio2;
		container.setWeightSum(sum);
		 
		LinearLayout.LayoutParams lp0 = (LinearLayout.LayoutParams) col0.getLayoutParams();
		lp0.weight = ratio0;
		col0.setLayoutParams(lp0);
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) col1.getLayoutParams();
		lp1.weight = ratio1;
		col1.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) col2.getLayoutParams();
		lp2.weight = ratio2;
		col2.setLayoutParams(lp2);
	}
	
	private void selColumn(int column) {
		
		boolean down = true;
		
		// Columns other than 0 and 1 skip the switch but are still reported with down = true.
		switch (column) {
		
			case 0: 
				
				if (!tvCol1.isSelected()) {
					tvCol1.setSelected(true);
					flipper1.setDisplayedChild(0);
					// Column 1's selection lives on flipper2, not on tvCol2, so tvCol2's selected
					// flag plays no part in which column counts as chosen.
					if (flipper2.isSelected()) {
						flipper2.setSelected(false);
						flipper2.setDisplayedChild(2);
					}
				} else {
					// On a repeat click, child 0 showing yields down = false and child 1; any
					// other child yields down = true and child 0.
					down = flipper1.getDisplayedChild() == 0 ? false : true;
					flipper1.setDisplayedChild(down ? 0 : 1);
				}
				break;
			case 1:
				
				if (!flipper2.isSelected()) {
					flipper2.setSelected(true);
					flipper2.setDisplayedChild(0);
					if (tvCol1.isSelected()) {
						tvCol1.setSelected(false);
						flipper1.setDisplayedChild(2);
					}
				} else {
					down = flipper2.getDisplayedChild() == 0 ? false : true;
					flipper2.setDisplayedChild(down ? 0 : 1);
				}
				break;
		}			
		
		((OnClickInterface)object).onColClick(column, down);
	}

	
	@Override
	public void onClick(View v) {

		switch(v.getId()){
		
			case R.id.rlColSym_CH:
				selColumn(0);
				break;
				
			case R.id.imgFlipCol3_CH:
				selColumn(1);
				break;				
		}
	}
	


	/*
	 * 0 - sym
	 * 1 - third
	 */
	public void setHeaderText(int column, String data) {
		
		switch (column) {
			case 0:
				
				tvCol1.setText(data);
				break;
			case 1:

				tvCol2.setText(data);
				break;
		}
	}	
	
	
	/**
	 * This sets a flipper child directly, so the next repeat click on that column reads down from
	 * the child left here.
	 */
	public void setImgChild (int column, int img) {
		
		switch (column) {
		case 0:

			flipper1.setDisplayedChild(img);
			
			break;
		case 1:
		
			flipper2.setDisplayedChild(img);
			break;			
		}	
	}
}
