/*
 * Sets up a modal list popup with the given width, anchored to the given view; show adds nothing
 * beyond the base class.
 */
package rs.belnorex.android.custom;

import android.content.Context;
import android.support.v7.widget.ListPopupWindow;
import android.view.View;

public class MyListPopupWindow extends ListPopupWindow {

    public MyListPopupWindow(Context context, View v, int Width) {
        super(context);
        setWidth(Width);
        setAnchorView(v);
        setModal(true);
    }

    @Override
    public void show() {
        super.show();

    }
}
