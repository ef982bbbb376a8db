/*
 * Stores red-point items keyed by id and returns them sorted by priority; subclasses choose what
 * to show in pickAndDisplay. A registry is reached through a context that implements RedPointHost.
 * addItem merges items with the same id by updating the stored one, so that item's views and
 * listener are kept.
 */
package fentedex.privacy.antivirus.privatebrowsing.redpoint;

import android.content.Context;
import android.view.View;

import androidx.collection.ArrayMap;

import com.fentedex.common.log.AppLog;

import java.util.Arrays;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class RedPointRegistry {
    private static final String TAG = "RedPoint";
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private ArrayMap<Integer, RedPointItem> items = new ArrayMap<Integer, RedPointItem>(13);

    RedPointRegistry() {
    }

    public static RedPointRegistry from(View view) {
        return from(view.getContext());
    }

    public static RedPointRegistry from(Context context) {
        // The cast throws ClassCastException if the context does not implement RedPointHost.
        return ((RedPointHost) context).getRegistry();
    }

    public RedPointItem getItem(int id) {
        return items.get(id);
    }

    public RedPointItem[] getItems() {
        // Returns a new array on each call, sorted by compareTo (ascending priority, unset
        // priorities last).
        final RedPointItem[] result = items.values().toArray(new RedPointItem[items.size()]);
        Arrays.sort(result);
        return result;
    }

    public abstract long pickAndDisplay();

    /**
     * Items with the same id are merged through update rather than replaced.
     */
    public void addItem(RedPointItem item) {
        final int id = item.getId();
        final RedPointItem exists = items.get(id);
        if (AppLog.EVN_TEST) {
            AppLog.debug(TAG, "Add item:" + item + " to " + this.getClass().getSimpleName() + "@" + this.hashCode());
        }
        if (exists == null) {
            items.put(id, item);
        } else {
            exists.update(item);
        }
    }

    public interface RedPointHost {
        RedPointRegistry getRegistry();
    }
}
