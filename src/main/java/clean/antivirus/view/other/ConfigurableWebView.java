/*
 * A WebView subclass that applies a fixed set of settings and reports page events to a
 * caller-supplied Handler as message codes: 11 for progress with arg1 as the percent, 10 with the
 * title as obj, 120 when a page finishes, 130 six seconds after each title, and 140 on a load
 * error. configure stores the Handler and installs both clients together, so no events are
 * reported before it runs. releaseView ends the view's use, and setBlockImages toggles network
 * image loading.
 */
package clean.antivirus.view.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

public class ConfigurableWebView extends WebView {

    private Context context;
    private Handler messageHandler;

    /**
     * Set by ChromeClient when a title arrives and never reset in this class, so after the first
     * title these stay true and hold the latest title and URL.
     */
    public boolean titleReceived = false;
    public String pageTitle = null, pageUrl = null;
    private boolean blockImages = false;

    public ConfigurableWebView(Context context) {
        super(context);
        this.context = context;
    }


    public void configure(Handler thisHandler) {
        messageHandler = thisHandler;
        WebSettings mWebSettings = this.getSettings();
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebSettings.setSupportMultipleWindows(false);
        // 1 is WebSettings.LOAD_CACHE_ELSE_NETWORK, so cached copies are used even when stale and
        // the network only on a miss.
        mWebSettings.setCacheMode(1);
        mWebSettings.setSavePassword(false);
        mWebSettings.setSaveFormData(false);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        this.setHorizontalScrollBarEnabled(true);
        this.setVerticalScrollBarEnabled(true);
        mWebSettings.setJavaScriptEnabled(true);
        this.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        this.setPadding(0, 0, 0, 0);

        this.setWebViewClient(new PageClient());
        this.setWebChromeClient(new ChromeClient());
    }

    public void releaseView() {
        // The page is replaced with a minimal empty document and reloaded before the view is torn
        // down and destroyed.
        this.loadData("<a></a>", "text/html", "utf-8");
        this.reload();
        this.removeAllViews();
        this.destroy();

        // Below API 16 a static field is reached through three reflected field types and set to
        // null with a null receiver; any failure, such as a missing field, is ignored.
        if (Build.VERSION.SDK_INT < 16) {
            try {
                Field field = WebView.class.getDeclaredField("mWebViewCore");
                field = field.getType().getDeclaredField("sConfigCallback");
                field = field.getType().getDeclaredField("mBrowserFrame");
                field.setAccessible(true);
                field.set(null, null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The flag is inverted: setBlockImages(true) stores false and lets network images load, while
     * setBlockImages(false) blocks them.
     */
    public void setBlockImages(boolean enable) {
        blockImages = !enable;
        this.getSettings().setBlockNetworkImage(blockImages);
    }

    class PageClient extends WebViewClient {
        public PageClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Pending progress messages are dropped before 120 is sent, so the handler sees no
            // progress after completion; any exception here, including a null handler, is
            // swallowed.
            try {
                // 11: progress update, 120: page finished
                messageHandler.removeMessages(11);
                messageHandler.sendEmptyMessage(120);
                super.onPageFinished(view, url);
            } catch (Exception e) {
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Only this callback checks for a null handler; the others rely on configure having
            // stored one.
            if (messageHandler != null) {
                // 140: load error
                messageHandler.sendEmptyMessage(140);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Blocks all navigation away from the loaded page
            return true;
        }
    }

    class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Message msg = new Message();
            msg.what = 11;
            msg.arg1 = newProgress;
            // When images are blocked, reaching 90 percent unblocks them, which also clears
            // blockImages, so this runs once per blocking; for example, a progress of 95 with
            // blocking on loads the images.
            if (newProgress >= 90 && blockImages == true) {
                setBlockImages(true);
            }
            messageHandler.sendMessage(msg);
        }

        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            pageTitle = title;
            titleReceived = true;
            // The URL is read from the outer view when the title arrives, not when loading starts.
            pageUrl = ConfigurableWebView.this.getUrl();
            Message msg = new Message();
            // 10: title received, 130: sent 6 seconds later
            msg.what = 10;
            msg.obj = title;
            messageHandler.sendMessage(msg);
            // Every title queues its own delayed 130, so two titles within six seconds yield two
            // 130 messages.
            messageHandler.sendEmptyMessageDelayed(130, 6000);
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }

        @Override
        public View getVideoLoadingProgressView() {
            // The -1 values are MATCH_PARENT, so an empty frame fills its parent while video
            // loads.
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            return frameLayout;
        }
    }
}
