package rs.belnorex.android.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The index panel of Main (R.id.sliding_layout). A thin subclass of the AndroidSlidingUpPanel
 * library's layout, so the layout file and Main name it in the app's own package; its
 * PanelState and PanelSlideListener are reached through it.
 */
public class SlidingUpPanelLayout extends com.sothree.slidinguppanel.SlidingUpPanelLayout {

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
