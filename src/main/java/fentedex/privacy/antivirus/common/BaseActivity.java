package fentedex.privacy.antivirus.common;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import fentedex.privacy.antivirus.privatebrowsing.BrowsingLifecycleActivity;
import fentedex.privacy.antivirus.privatebrowsing.PrivateBrowsingCallback;

/**
 * Base of the two private-browsing activities: session reporting and system-bar handling come
 * from BrowsingLifecycleActivity, the browser callbacks from PrivateBrowsingCallback.
 */
public abstract class BaseActivity extends BrowsingLifecycleActivity implements PrivateBrowsingCallback {

    /** The root views listed by the activity get fitsSystemWindows. */
    @Override
    public int[] getExemptActivityIds() {
        return getRootViewIds();
    }

    /** True once finish() was called or the activity has been destroyed. */
    public boolean isFinished() {
        return isFinishing() || isDestroyed();
    }

    public void finishActivity() {
        finish();
    }

    public Context getContext() {
        return this;
    }

    public Context getActivityContext() {
        return this;
    }

    /** The browser's own leaving state (see PrivateBrowsingCallback.isClosing). */
    public boolean isActivityClosing() {
        return isClosing();
    }

    /** Key releases the activity does not take itself get the default handling. */
    protected boolean handleKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /** Number of web pages (WebViews) open in this activity's window. */
    public int getTabCount() {
        if (getWindow() == null) {
            return 0;
        }
        return countWebViews(getWindow().getDecorView());
    }

    private static int countWebViews(View view) {
        if (view instanceof WebView) {
            return 1;
        }
        int count = 0;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                count += countWebViews(group.getChildAt(i));
            }
        }
        return count;
    }
}
