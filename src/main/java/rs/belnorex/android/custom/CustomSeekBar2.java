/*
 * Paints four colored bands behind a seek bar, sized by four values from the caller. initData
 * turns each value into its percentage of their sum and picks the colors by theme. onDraw converts
 * those percentages to pixels of the current width, draws the bands left to right, then draws the
 * base seek bar over them. Until initData has filled the list, onDraw draws nothing.
 */
package rs.belnorex.android.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.ProgressItem;

public class CustomSeekBar2 extends AppCompatSeekBar {

    public CustomSeekBar2(Context context) {
        super(context);
    }

    public CustomSeekBar2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomSeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Colored spans drawn behind the seek bar
     */
    private ArrayList<ProgressItem> mProgressItemsList;

    /**
     * Themes 0 and 1 select two sets of color resources, and any other theme gives four white
     * bands. Each call replaces the previous list.
     */
    public void initData(float f1, float f2, float f3, float f4, int theme) {

        /**
         * Four spans sized by their share of the total, colored by theme
         */
        mProgressItemsList = new ArrayList<>();

        int[] color = new int[4];

        if (theme == 0) {
            color[0] = R.color.risk_eq_bl;
            color[1] = R.color.risk_eq_mid;
            color[2] = R.color.risk_eq_large;
            color[3] = R.color.risk_eq_sector;
        } else if (theme == 1) {

            color[0] = R.color.progressColor6;
            color[1] = R.color.progressColor7;
            color[2] = R.color.progressColor8;
            color[3] = R.color.progressColor9;
        } else {
            color[0] = R.color.white;
            color[1] = R.color.white;
            color[2] = R.color.white;
            color[3] = R.color.white;
        }

        // For example, 1, 1, 2, 4 sum to 8, giving 12.5, 12.5, 25 and 50 percent. If all four are
        // 0, every share is NaN; onDraw then casts each width to 0, and the last band is stretched
        // over the whole bar.
        float total = f1 + f2 + f3 + f4;

        // span 1
        ProgressItem mProgressItem = new ProgressItem();
        mProgressItem.progressItemPercentage = f1 / total * 100;
        mProgressItem.color = color[0];
        mProgressItemsList.add(mProgressItem);

        // span 2
        ProgressItem mProgressItem2 = new ProgressItem();
        mProgressItem2.progressItemPercentage = f2 / total * 100;
        mProgressItem2.color = color[1];
        mProgressItemsList.add(mProgressItem2);

        // span 3
        ProgressItem mProgressItem3 = new ProgressItem();
        mProgressItem3.progressItemPercentage = f3 / total * 100;
        mProgressItem3.color = color[2];
        mProgressItemsList.add(mProgressItem3);

        // span 4
        ProgressItem mProgressItem4 = new ProgressItem();
        mProgressItem4.progressItemPercentage = f4 / total * 100;
        mProgressItem4.color = color[3];
        mProgressItemsList.add(mProgressItem4);

    }

    @Override
    protected synchronized void onMeasure(
            int widthMeasureSpec, int heightMeasureSpec) {

        // Measuring is delegated unchanged to the base seek bar.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onDraw(Canvas canvas) {

        /**
         * The span of each color is calculated at draw time from the current width,
         * so the list does not need to be adjusted when the size changes.
         */

        if (mProgressItemsList != null && mProgressItemsList.size() > 0) {
            int progressItemWidth, progressItemRight, progressItemLeft = 0;
            int progressBarWidth = getWidth();
            int progressBarHeight = getHeight();
            // Bands are inset vertically by half the thumb offset. For example, height 30 and
            // offset 10 give a band from y = 5 to y = 25.
            int thumboffset = getThumbOffset();

            for (int i = 0; i < mProgressItemsList.size(); i++) {
                ProgressItem progressItem = mProgressItemsList.get(i);
                Paint progressPaint = new Paint();
                // progressItem.color is a resource id and is resolved to a color value here on
                // each draw.
                progressPaint.setColor(getResources().getColor(progressItem.color));

                // For example, at width 200, shares 12.5, 12.5, 25 and 50 give widths 25, 25, 50
                // and 100. The bands start at 0, 25, 50 and 100, and the last ends at 200, so no
                // stretching happens.
                progressItemWidth = (int) (progressItem.progressItemPercentage * progressBarWidth / 100);
                progressItemRight = progressItemLeft + progressItemWidth;
                /**
                 * Truncating each span to whole pixels can leave a gap at the end,
                 * so the last item is stretched to the full width.
                 */
                if (i == mProgressItemsList.size() - 1 && progressItemRight != progressBarWidth)
                    progressItemRight = progressBarWidth;
                Rect progressRect = new Rect();
                progressRect.set(progressItemLeft, thumboffset / 2, progressItemRight, progressBarHeight - thumboffset / 2);
                canvas.drawRect(progressRect, progressPaint);
                // The next band starts at this band's right edge, keeping the bands contiguous.
                progressItemLeft = progressItemRight;
            }

            // The base drawing happens only inside the list check, so before initData this method
            // draws nothing at all.
            super.onDraw(canvas);

        }
    }



}
