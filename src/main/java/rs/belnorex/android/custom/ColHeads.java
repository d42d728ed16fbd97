/*
 * Drives a three-column header row. Clicks on the column containers pick the selected column, and
 * the TextViews' selected flags record which one it is. Each column's ViewFlipper shows child 2
 * while its column is unselected. The selected column shows child 0 or 1, switching on each repeat
 * click. Every selection is reported through OnClickInterface.onColClick(column, down) on the
 * object given to the constructor, and the public setters change texts, flipper children and
 * weights afterwards.
 */
package rs.belnorex.android.custom;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import rs.belnorex.android.R;

public class ColHeads implements View.OnClickListener {

	private View parent;
	private Object object;
	
	private TextView tvCol1, tvCol2, tvCol3, tvCol1Sub, tvCol2Sub, tvCol3Sub;
	private ViewFlipper flipper1, flipper2, flipper3;
	
	/**
	 * If object does not implement OnClickInterface, the constructor returns before storing
	 * anything, so parent and all view fields stay null; otherwise initCols wires the views and
	 * reports the initial selection.
	 */
	public ColHeads(View rootView, int selected, Object object) {
		
		if (!(object instanceof OnClickInterface))
			return;

		this.parent = rootView;
		this.object = object;
		
		initCols(selected);
	}		
	
	
	private void initCols(int selected) {
		
		tvCol1 = (TextView) parent.findViewById(R.id.tvColSym_CH);
		tvCol2 = (TextView) parent.findViewById(R.id.tvColumn1_CH);
		tvCol3 = (TextView) parent.findViewById(R.id.tvColumn2_CH);
		// Column 2 starts selected so that selColumn has a selected header to clear. With selected
		// = 1 the toggle branch runs instead: flipper2 shows child 2, not 0, so down comes out
		// true and child 0 is shown.
		tvCol2.setSelected(true);
		tvCol3.setSelected(false);
		
		tvCol1Sub = (TextView) parent.findViewById(R.id.tvColumn_sub_CH);
		tvCol2Sub = (TextView) parent.findViewById(R.id.tvColumn1_sub_CH);
		tvCol3Sub = (TextView) parent.findViewById(R.id.tvColumn2_sub_CH);
		tvCol2Sub.setSelected(true);
		tvCol3Sub.setSelected(true);
		
		parent.findViewById(R.id.rlColSym_CH).setOnClickListener(this);
		parent.findViewById(R.id.rlCol1_CH).setOnClickListener(this);
		parent.findViewById(R.id.rlCol2_CH).setOnClickListener(this);
		
		flipper1 = (ViewFlipper) parent.findViewById(R.id.imgFlipSym_CH);
		flipper2 = (ViewFlipper) parent.findViewById(R.id.imgFlipCol1_CH);
		flipper3 = (ViewFlipper) parent.findViewById(R.id.imgFlipCol2_CH);
		flipper1.setDisplayedChild(2);
		flipper2.setDisplayedChild(2);
		flipper3.setDisplayedChild(2);
		
		selColumn(selected);
	}
		

	/**
	 * The root is cast to LinearLayout, and its weight sum becomes the sum of the ratios. For
	 * example, 2, 1, 1 gives a sum of 4, so the symbol column gets half of the weighted space and
	 * each other column a quarter.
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
		
		// A column value outside 0 to 2 skips every case and is still reported with down = true.
		switch (column) {
		
			case 0: 
				
				// The new column is marked and shows child 0, then the previous column is cleared
				// back to child 2. When column 2 is not the selected one, column 3 is cleared
				// without a check, which relies on exactly one header being selected.
				if (!tvCol1.isSelected()) {
					tvCol1.setSelected(true);
					flipper1.setDisplayedChild(0);
					if (tvCol2.isSelected()) {
						tvCol2.setSelected(false);
						flipper2.setDisplayedChild(2);
					} else {
						tvCol3.setSelected(false);
						flipper3.setDisplayedChild(2);
					}
				} else {
					// This is a repeat click: if child 0 is showing, down becomes false and child
					// 1 is shown; from any other child, down becomes true and child 0 is shown.
					down = flipper1.getDisplayedChild() == 0 ? false : true;
					flipper1.setDisplayedChild(down ? 0 : 1);
				}
				break;
			case 1:
				
				if (!tvCol2.isSelected()) {
					tvCol2.setSelected(true);
					flipper2.setDisplayedChild(0);
					if (tvCol1.isSelected()) {
						tvCol1.setSelected(false);
						flipper1.setDisplayedChild(2);
					} else {
						tvCol3.setSelected(false);
						flipper3.setDisplayedChild(2);
					}
				} else {
					down = flipper2.getDisplayedChild() == 0 ? false : true;
					flipper2.setDisplayedChild(down ? 0 : 1);
				}
				
				break;
			case 2:

				if (!tvCol3.isSelected()) {
					tvCol3.setSelected(true);
					flipper3.setDisplayedChild(0);
					if (tvCol1.isSelected()) {
						tvCol1.setSelected(false);
						flipper1.setDisplayedChild(2);
					} else {
						tvCol2.setSelected(false);
						flipper2.setDisplayedChild(2);
					}
				} else {
					down = flipper3.getDisplayedChild() == 0 ? false : true;
					flipper3.setDisplayedChild(down ? 0 : 1);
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
			case R.id.rlCol1_CH:
				selColumn(1);
				break;
			case R.id.rlCol2_CH:
				selColumn(2);
				break;		
		}
	}
	


	/*
	 * 0 - first
	 * 1 - second
	 * 2 - third
	 * 3 - first sub
	 * 4 - second sub
	 * 5 - third sub
	 */
	public void setHeaderText(int column, String data) {
		
		// Indexes 0 to 2 set the main texts, and 3 to 5 set the sub texts and also make them
		// visible; other indexes are ignored.
		switch (column) {
			case 0:
				
				tvCol1.setText(data);
				break;
			case 1:
				
				tvCol2.setText(data);
				break;
			case 2:

				tvCol3.setText(data);
				break;
			case 3:
			
				tvCol1Sub.setText(data);
				tvCol1Sub.setVisibility(View.VISIBLE);
				break;			
			case 4:
			
				tvCol2Sub.setText(data);
				tvCol2Sub.setVisibility(View.VISIBLE);
				break;
			case 5:
			
				tvCol3Sub.setText(data);
				tvCol3Sub.setVisibility(View.VISIBLE);
				break;
		}
	}	
	
	
	public void setImgChild (int column, int img) {
		
		// This changes the child without touching the selected flags, so the next click on that
		// column derives down from whatever child was left showing.
		switch (column) {
		case 0:

			flipper1.setDisplayedChild(img);
			
			break;
		case 1:

			flipper2.setDisplayedChild(img);
			break;
		case 2:
		
			flipper3.setDisplayedChild(img);
			break;			
		}	
	}
}
