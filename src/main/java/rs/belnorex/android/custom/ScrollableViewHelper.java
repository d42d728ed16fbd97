/*
 * Estimates a view's scroll distance in pixels: either how far its content has scrolled past the
 * top, or how much still lies below the visible area. ScrollView uses exact offsets. ListView and
 * RecyclerView extrapolate from one visible row and assume every row has that row's height. Null
 * views, other view types, lists with no visible children and lists without an adapter give 0.
 */
package rs.belnorex.android.custom;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

public class ScrollableViewHelper {

    public ScrollableViewHelper() {
    }

        /*
            @scrollableView
            @fromTop
                    true -> get scroll position from view top
                    false -> get scroll position from view bottom
         */

    public int getScrollableViewScrollPosition(View scrollableView, boolean fromTop) {

        if (scrollableView == null) {
            return 0;
        }

        if (scrollableView instanceof ScrollView) {
            if (fromTop) {
                return scrollableView.getScrollY();
            } else {
                ScrollView sv = (ScrollView) scrollableView;
                // Requires the ScrollView to have a child, since its bottom edge marks the end of
                // the content.
                View child = sv.getChildAt(0);
                // Child bottom 2000, view height 800 and scrollY 700 leave 500 pixels below.
                return (child.getBottom() - (sv.getHeight() + sv.getScrollY()));
            }
        } else if (scrollableView instanceof ListView) {
            ListView listView = (ListView) scrollableView;
            if (listView.getChildCount() > 0) {
                int firstChildPosition = 0;
                int lastChildBottom = 0;
                int lastChildHeight = 0;

                if (listView.getAdapter() == null)
                    return 0;
                if (fromTop) {
                    View firstChild
                            = listView.getChildAt(0);

                    // Rows above the first visible one are counted at the first child's height,
                    // plus how far that child is scrolled out: position 3, height 100 and top -40
                    // give 340.
                    firstChildPosition = listView.getFirstVisiblePosition()
                            * firstChild.getHeight()
                            - firstChild.getTop();
                    return (firstChildPosition);
                } else {
                    View lastChild
                            = listView.getChildAt(listView.getChildCount() - 1);

                    lastChildBottom = lastChild.getBottom();
                    lastChildHeight = lastChild.getHeight();

                    // Rows after the last visible one: 20 items with last visible position 14
                    // leave 5.
                    int numberOfRemainingItems = listView.getAdapter().getCount()
                            - listView.getLastVisiblePosition() - 1;

                    // With row height 100, last bottom 850 and list bottom 800 this gives 5 * 100
                    // + 850 - 800 = 550.
                    return numberOfRemainingItems * lastChildHeight
                            + lastChildBottom
                            - listView.getBottom();
                }
            }
        } else if (scrollableView instanceof RecyclerView) {
            RecyclerView recList
                    = (RecyclerView) scrollableView;

            if (recList.getChildCount() > 0) {

                RecyclerView.LayoutManager
                        layoutManager
                        = recList.getLayoutManager();

                int firstChildTop = 0;
                int firstChildHeight = 0;
                int numberOfRemainingItems;
                int lastChildBottom = 0;
                int lastChildHeight = 0;

                if (recList.getAdapter() == null)
                    return 0;
                if (fromTop) {
                    View firstChild
                            = recList.getChildAt(0);
                    // Decorated values include item-decoration insets, so the estimate uses the
                    // space each row actually takes.
                    firstChildTop
                            = layoutManager.
                            getDecoratedTop(firstChild);
                    firstChildHeight
                            = layoutManager.
                            getDecoratedMeasuredHeight(firstChild);

                    // Layout position matches the row as currently laid out, which is what the
                    // pixel offsets refer to.
                    int firstChildPosition = recList.getChildLayoutPosition(firstChild);

                    return firstChildPosition
                            * firstChildHeight
                            - firstChildTop;
                } else {
                    View lastChild
                            = recList.getChildAt(recList.getChildCount() - 1);

                    lastChildBottom = layoutManager.getDecoratedBottom
                            (lastChild);

                    lastChildHeight = layoutManager.getDecoratedMeasuredHeight
                            (lastChild);

                    // Same extrapolation as the ListView branch, using the last child's layout
                    // position and decorated height.
                    numberOfRemainingItems = recList.getAdapter().getItemCount()
                            - recList.getChildLayoutPosition(lastChild) - 1;

                    return numberOfRemainingItems * lastChildHeight
                            + lastChildBottom
                            - recList.getBottom();

                }
            }
        }
        // Reached for other view types and for lists with no visible children.
        return 0;
    }
}
