/*
 * Loads app icons from PackageManager and keeps them in a size-bounded LRU cache keyed by package
 * name, reached through a static instance that init must create before any other static method
 * runs. display shows a cached icon directly or, when asked to load asynchronously, starts an
 * IconLoadTask. That task loads and caches the icon in the background and applies it only if the
 * ImageView's tag still names the same package. displayIcon loads the icon synchronously and does
 * not store it. pendingViews holds each task from start to finish.
 */
package clean.antivirus.scan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.collection.LruCache;

import clean.antivirus.util.LogHelper;

import java.util.HashMap;

public class IconCache {
    public static IconCache instance;
    private Context context;
    private PackageManager packageManager;
    private LruCache<String, Drawable> iconLruCache;
    private HashMap<IconLoadTask, View> pendingViews = new HashMap<IconLoadTask, View>();

    private IconCache(Context context) {
        this.context = context;
        packageManager = this.context.getPackageManager();
        int max = (int) Runtime.getRuntime().maxMemory();

        // an eighth of the heap, raised to 32 MB when the heap is larger than that
        int cacheSize = max >> 3;
        if (cacheSize < 32 * 1024 * 1024 && 32 * 1024 * 1024 < max)
            cacheSize = 32 * 1024 * 1024;
        LogHelper.log("cacheSize=" + cacheSize + ", " + Runtime.getRuntime().maxMemory());
        iconLruCache = new LruCache<String, Drawable>(cacheSize) {
            @Override
            protected int sizeOf(String key, Drawable value) {
                if (value instanceof BitmapDrawable) {
                    return ((BitmapDrawable) value).getBitmap().getByteCount();
                }
                return 4096;
            }
        };
    }

    /**
     * Only the first call creates the instance, so the first Context is kept.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new IconCache(context);
        }
    }

    public static void display(ImageView imageView, String packageName, boolean async) {
        Drawable drawable = instance.iconLruCache.get(packageName);
        if (drawable == null && async) {
            // The tag records the package the view now wants, so a late result for an earlier
            // request is not applied to a reused view.
            imageView.setTag(packageName);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new IconLoadTask(packageName, imageView).executeOnExecutor(IconLoadTask.THREAD_POOL_EXECUTOR);
                } else {
                    new IconLoadTask(packageName, imageView).execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Reached for a cached icon or when async is false; with nothing cached and async
            // false, this sets a null drawable.
            imageView.setImageDrawable(drawable);
        }
    }

    public static void displayIcon(ImageView imageView, String packageName, boolean fast) {
        try {
            Drawable drawable = instance.iconLruCache.get(packageName);
            if (drawable == null && fast) {
                imageView.setImageDrawable(loadIcon(packageName));
            } else {
                imageView.setImageDrawable(loadIcon(packageName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cacheIcon(String packageName, Drawable icon) {
        instance.iconLruCache.put(packageName, icon);
    }

    /**
     * Returns null for a package that is not installed.
     */
    private static Drawable loadIcon(String pkgName) {
        try {
            ApplicationInfo appInfo = instance.packageManager.getApplicationInfo(pkgName,
                    PackageManager.GET_META_DATA);
            return instance.packageManager.getApplicationIcon(appInfo);
        } catch (PackageManager.NameNotFoundException nnfe) {
            nnfe.printStackTrace();
            return null;
        }
    }

    private static class IconLoadTask extends AsyncTask<Void, Void, Drawable> {
        private String packageName;
        private ImageView target;

        public IconLoadTask(String packageName, ImageView imageView) {
            this.packageName = packageName;
            target = imageView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            IconCache.instance.pendingViews.put(this, target);
        }

        protected Drawable loadIconInBackground(Void... params) {
            Drawable d = loadIcon(packageName);
            if (d != null) {
                // A null icon is not cached, so a later request tries to load it again.
                cacheIcon(packageName, d);
            }
            return d;
        }

        protected void onIconLoaded(Drawable drawable) {
            super.onPostExecute(drawable);
            // The icon is applied only if the view has not been retagged for another package
            // meanwhile.
            String pkg = (String) target.getTag();
            if (packageName.equals(pkg)) {
                target.setImageDrawable(drawable);
            }
            IconCache.instance.pendingViews.remove(this);
        }

        @Override
        protected Drawable doInBackground(Void[] params) {
            return loadIconInBackground(params);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            onIconLoaded(result);
        }
    }


    /**
     * Evicts every cached icon; later requests load from PackageManager again.
     */
    public static void clear() {
        instance.iconLruCache.evictAll();
    }
}
