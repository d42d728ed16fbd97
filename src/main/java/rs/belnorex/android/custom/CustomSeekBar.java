/*
 * Paints fixed colored bands behind a seek bar. initData fills a list of percentage and color
 * items. onDraw turns each percentage into a pixel width of the current view, draws the bands left
 * to right, then lets the base seek bar draw on top. The bands appear only once initData has run,
 * since onDraw does nothing while the list is null or empty.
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

public class CustomSeekBar extends AppCompatSeekBar {

    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Colored spans drawn behind the seek bar
     */
    private ArrayList<ProgressItem> mProgressItemsList;

    /**
     * Each call replaces the list, and the five 20 percent shares add up to 100, so the bands span
     * the whole width.
     */
    public void initData() {

        /**
         * Five equal spans of 20% each, one per color
         */
        mProgressItemsList = new ArrayList<>();

        ProgressItem mProgressItem = new ProgressItem();
        mProgressItem.progressItemPercentage = 20;
        mProgressItem.color = R.color.progressColor1;
        mProgressItemsList.add(mProgressItem);

        ProgressItem mProgressItem2 = new ProgressItem();
        mProgressItem2.progressItemPercentage = 20;
        mProgressItem2.color = R.color.progressColor2;
        mProgressItemsList.add(mProgressItem2);

        ProgressItem mProgressItem3 = new ProgressItem();
        mProgressItem3.progressItemPercentage = 20;
        mProgressItem3.color = R.color.progressColor3;
        mProgressItemsList.add(mProgressItem3);

        ProgressItem mProgressItem4 = new ProgressItem();
        mProgressItem4.progressItemPercentage = 20;
        mProgressItem4.color = R.color.progressColor4;
        mProgressItemsList.add(mProgressItem4);

        ProgressItem mProgressItem5 = new ProgressItem();
        mProgressItem5.progressItemPercentage = 20;
        mProgressItem5.color = R.color.progressColor5;
        mProgressItemsList.add(mProgressItem5);

    }

    @Override
    protected synchronized void onMeasure(
            int widthMeasureSpec, int heightMeasureSpec) {

        // Measuring is left entirely to the base class.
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
            // Bands are inset vertically by half the thumb offset. For example, height 40 and
            // offset 16 give a band from y = 8 to y = 32.
            int thumboffset = getThumbOffset();

            for (int i = 0; i < mProgressItemsList.size(); i++) {
                ProgressItem progressItem = mProgressItemsList.get(i);
                Paint progressPaint = new Paint();
                // color holds a color resource id, which is resolved to a color value on every
                // draw.
                progressPaint.setColor(getResources().getColor(progressItem.color));

                // For example, at width 333, 20 percent gives 66.6, truncated to 66. The fifth
                // band starts at 264 and would end at 330, so it is stretched to 333.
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
                // Each band starts where the previous one ended, so bands neither overlap nor
                // leave gaps between them.
                progressItemLeft = progressItemRight;
            }

            // The base drawing sits inside the list check, so while the list is null or empty this
            // method draws neither the bands nor the seek bar itself.
            super.onDraw(canvas);

        }
    }



}
