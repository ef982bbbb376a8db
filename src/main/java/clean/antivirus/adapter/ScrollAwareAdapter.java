/*
 * Base adapter that tracks whether its list is scrolling and keeps the result in idle. It
 * registers itself as the list's scroll listener in the constructor. When scrolling stops it sets
 * idle and calls notifyDataSetChanged so that visible rows rebind. Subclasses supply getCount and
 * getView and can read idle there.
 */
package clean.antivirus.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;

public abstract class ScrollAwareAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    protected boolean idle = true;
    protected LayoutInflater inflater;
    protected Activity activity;
    protected AbsListView listView;

    public ScrollAwareAdapter(Activity activity, AbsListView v) {
        this.activity = activity;
        this.listView = v;
        this.inflater = LayoutInflater.from(activity);
        // AbsListView holds a single scroll listener, so this replaces any listener set on the
        // view before.
        this.listView.setOnScrollListener(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            idle = true;
            this.notifyDataSetChanged();
        } else {
            idle = false;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
