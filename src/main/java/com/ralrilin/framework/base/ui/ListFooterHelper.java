/*
 * Appends a blank footer to a ListView and does nothing for a null list.
 */
package com.ralrilin.framework.base.ui;

import android.view.View;
import android.widget.ListView;

public class ListFooterHelper {

    /** Adds an empty, non-selectable footer view. */
    public static void addBlankFooter(ListView listView) {
        if (listView == null) {
            return;
        }
        View emptyFooter = new View(listView.getContext());
        // A null data object and isSelectable false make the footer act as unclickable padding at
        // the list's end.
        listView.addFooterView(emptyFooter, null, false);
    }
}
