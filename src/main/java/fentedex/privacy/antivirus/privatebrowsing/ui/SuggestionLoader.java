/*
 * Debounces search-suggestion queries and serves repeated ones from a 20-entry LRU cache,
 * publishing results as StringListHolder events on the EventBus given at construction. setQuery
 * answers empty and cached queries at once. For other queries it schedules a single fetchTask on
 * the AsyncHandlerThread 300 ms later and keeps only the newest query in pendingQuery. The cache
 * is wiped 60 seconds after any write, and a CleanupEvent drops both scheduled tasks.
 */
package fentedex.privacy.antivirus.privatebrowsing.ui;

import android.text.TextUtils;

import androidx.collection.LruCache;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fentedex.common.log.AppLog;
import com.ralrilin.async.AsyncHandlerThread;

import de.greenrobot.event.EventBus;
import fentedex.privacy.antivirus.privatebrowsing.event.CleanupEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.StringListHolder;

import org.json.JSONObject;

public class SuggestionLoader {
    private static final String TAG = "e";
    static String getTag() {
        return TAG;
    }

    private final EventBus bus;
    /**
     * Capacity 20 counts entries, since LruCache gives each entry a size of 1 by default.
     */
    private final LruCache<String, String[]> cache = new LruCache<>(20);

    public SuggestionLoader(EventBus bus) {
        this.bus = bus;
        // Registering here lets onEventMainThread receive CleanupEvent on the main thread from
        // construction on.
        bus.register(this);
    }

    Runnable clearCacheTask = new Runnable() {
        @Override
        public void run() {
            synchronized (cache) {
                cache.evictAll();
            }
        }
    };
    private boolean queryPending = false;
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (AppLog.enabled) {
                AppLog.debug(SuggestionLoader.getTag(), error.toString());
            }

            // Clearing the pending state after an error lets the next setQuery schedule a new
            // fetch.
            flushPendingQuery();
        }
    };
    Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
        }
    };

    Runnable fetchTask = new Runnable() {
        @Override
        public void run() {
            flushPendingQuery();
        }
    };
    private String pendingQuery = null;

    public void setQuery(String query) {
        if (TextUtils.isEmpty(query)) {
            // Empty or null text publishes a holder with null names and the query as its title.
            publishSuggestions(null, query);
            return;
        }

        String[] suggestions = cache.get(query);
        if (suggestions != null) {
            // A hit is put again, which refreshes its LRU position, and republished; any scheduled
            // fetch is cancelled because the cache already answers.
            cacheSuggestions(query, suggestions);
            queryPending = false;
            AsyncHandlerThread.getInstance().getHandler().removeCallbacks(fetchTask);
            return;
        }

        // Only the newest text is kept, so typing a, ab and abc within 300 ms schedules one
        // fetchTask, which handles abc.
        pendingQuery = query;
        if (queryPending) {
            return;
        }

        queryPending = true;
        AsyncHandlerThread.getInstance().getHandler().postDelayed(fetchTask, 300);
    }

    private void logQuery(String query) {
        if (AppLog.enabled) {
            AppLog.debug(TAG, "query suggestion: " + query);
        }
    }

    /**
     * Clears the scheduling flag, then logs and clears the newest query.
     */
    private void flushPendingQuery() {
        queryPending = false;
        if (pendingQuery != null) {
            logQuery(pendingQuery);
            pendingQuery = null;
        }
    }

    private void cacheSuggestions(String query, String[] suggestions) {
        // Null or empty results are neither cached nor published.
        if (suggestions == null || suggestions.length == 0) {
            return;
        }
        cache.put(query, suggestions);
        publishSuggestions(suggestions, query);
        // Each write posts another wipe, so the whole cache, not just this entry, is cleared 60 s
        // after any write.
        AsyncHandlerThread.getInstance().getHandler().postDelayed(clearCacheTask, 60000);
    }

    private void publishSuggestions(String[] suggestions, String query) {
        StringListHolder namesHolder = new StringListHolder();
        namesHolder.names = suggestions;
        namesHolder.title = query;
        bus.post(namesHolder);
    }

    /**
     * Cancels the scheduled fetch and any pending cache wipe; cached entries and pendingQuery are
     * left as they are.
     */
    public void onEventMainThread(CleanupEvent event) {
        AsyncHandlerThread.getInstance().getHandler().removeCallbacks(fetchTask);
        queryPending = false;
        AsyncHandlerThread.getInstance().getHandler().removeCallbacks(clearCacheTask);
    }
}
