package valsadex.BasicHandleRelated.common.utils;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Helpers for the views of list items.
 */
public class ListHeightUtils {

    /**
     * @param position the item's position in the adapter
     * @return the view that shows the item, or null when the item is not on screen
     */
    public static View getShowViewFromPosition(AbsListView listView, int position) {
        int listPosition = position;
        // The positions of a ListView count its header views, such as a pull-to-refresh header.
        if (listView instanceof ListView) {
            listPosition += ((ListView) listView).getHeaderViewsCount();
        }
        int childIndex = listPosition - listView.getFirstVisiblePosition();
        if (childIndex < 0 || childIndex >= listView.getChildCount()) {
            return null;
        }
        return listView.getChildAt(childIndex);
    }
}
