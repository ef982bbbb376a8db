package fentedex.privacy.antivirus.privatebrowsing.ui;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid for a RecyclerView placed inside a scrolling parent: the grid itself never scrolls
 * vertically, so the parent scrolls it and the RecyclerView wraps all its rows.
 */
public class NestedGridLayoutManager extends GridLayoutManager {

    public NestedGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }
}
