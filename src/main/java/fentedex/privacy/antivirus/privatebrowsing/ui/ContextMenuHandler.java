/*
 * Shows a custom list dialog when the user long-presses an image in a WebView, offering to
 * download the image or open it in the browser. showContextMenu reads the hit-test result and
 * captures the image URL, page URL, user agent and cookie at that moment, then builds the dialog.
 * Its item click listener either runs a DownloadImageTask or loads the URL through the
 * BrowserController. The browser's dialog mask is shown with the dialog and hidden again by the
 * dismiss listener. menuDialog holds at most one dialog, which dismissMenu closes and clears.
 */
package fentedex.privacy.antivirus.privatebrowsing.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ralrilin.framework.base.ui.ListFooterHelper;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import com.ralrilin.security.privatebrowsing.ResIds;
import com.ralrilin.security.util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

import fentedex.privacy.antivirus.common.ui.MessageDialogView;
import fentedex.privacy.antivirus.util.ToastHelper;
import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.download.DownloadInfo;
import fentedex.privacy.antivirus.privatebrowsing.download.DownloadTracker;

public class ContextMenuHandler {
    private static final String TAG = "d";
    private final BrowserController browser;
    private final Context context;
    private final Vibrator vibrator;
    /**
     * Labels are stored in the order the click handler expects: index 0 downloads the image and
     * index 1 opens it, matching the switch cases once the header offset is removed.
     */
    private final List<String> menuItems;
    /**
     * Null when no menu has been built and after dismissMenu, so isMenuShowing reads false in both
     * cases.
     */
    private MessageDialogView menuDialog;

    public ContextMenuHandler(BrowserController browser, Context context) {
        this.browser = browser;
        this.context = context;
        this.vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        this.menuItems = new ArrayList<>();
        this.menuItems.add(0, this.context.getString(ResIds.StringIds.pb_context_menu_download_image));
        this.menuItems.add(1, this.context.getString(ResIds.StringIds.pb_context_menu_open_image));
    }

    public void showContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Closes a dialog left from an earlier long press before its reference is replaced by the
        // new one.
        dismissMenu();
        WebView webView = (WebView) v;
        // The hit test describes the element under the last touch; a null result ends the method
        // without a menu.
        final WebView.HitTestResult result = webView.getHitTestResult();
        if (result == null) {
            return;
        }

        // Only WebView.HitTestResult.IMAGE_TYPE (5) and SRC_IMAGE_ANCHOR_TYPE (8) open the menu,
        // and for both getExtra is the image URL; links, text and other elements produce no
        // dialog.
        if (result.getType() == 5 || result.getType() == 8) {
            // These values are captured as final locals when the menu opens, so the click handler
            // later uses this moment's page, agent and cookie even if the WebView navigates
            // meanwhile. The cookie is looked up for the image URL, not the page URL.
            final String extra = result.getExtra();
            final String referer = webView.getUrl();
            final String userAgent = webView.getSettings().getUserAgentString();
            final String cookie = CookieManager.getInstance().getCookie(extra);

            ArrayAdapter<String> contextMenuAdapter = new ArrayAdapter<>(this.context,
                    ResIds.LayoutIds.applock_dialog_single_choice_item,
                    ResIds.IdIds.applock_selector_text, this.menuItems);
            ListView menuContentView = null;
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                menuContentView = (ListView) inflater.inflate(ResIds.LayoutIds.applock_dialog_list, null);
            }

            if (null != menuContentView) {
                // The empty header shifts every list position by one, which is why the click
                // handler subtracts headerCount; with one header, tapping the first label gives i
                // = 1 and so case 0.
                menuContentView.addHeaderView(new View(context));
                ListFooterHelper.addBlankFooter(menuContentView);
                menuContentView.setHeaderDividersEnabled(true);
                menuContentView.setAdapter(contextMenuAdapter);
                final int headerCount = menuContentView.getHeaderViewsCount();
                menuContentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // A tap on the header gives -1 and a tap on the blank footer gives 2;
                        // neither matches a case, so both only dismiss the menu.
                        switch (i - headerCount) {
                            case 0:
                                Runnable downloadTask = new DownloadImageTask(
                                        context,
                                        browser,
                                        extra,
                                        userAgent,
                                        cookie,
                                        referer);

                                // The context must be an Activity, because the branch without the
                                // permission casts it for ActivityCompat.
                                if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                                    // already granted
                                    downloadTask.run();
                                } else {
                                    // The permission is requested with request code 0; on this
                                    // branch the click only brings up the system permission
                                    // prompt.
                                    ActivityCompat.requestPermissions((Activity) context, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
                                }
                                break;

                            case 1:
                                // Loads the image URL as a page in the current browser.
                                browser.loadUrl(result.getExtra());
                                break;
                        }

                        // Runs after either choice and after taps on the header or footer
                        // positions.
                        dismissMenu();
                    }
                });
            }
            ViewFinder.disableOverScroll(menuContentView);
            menuContentView.setVerticalScrollBarEnabled(false);
            menuDialog = new MessageDialogView(context);
            menuDialog.applyBackground(4);
            menuDialog.setTitle(ResIds.StringIds.pb_context_menu_title);
            menuDialog.addContentView(menuContentView);
            // With both buttons removed, the list items are the only actions in the dialog.
            menuDialog.clearLeftButton();
            menuDialog.clearRightButton();
            menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    // Hides the mask that is made visible just before show(), whichever way the
                    // dialog is closed.
                    browser.getToolbarHelper().getDialogMask().setVisibility(View.GONE);
                }
            });
            // The cast requires addContentView to place the list inside a RelativeLayout; zeroing
            // that parent's bottom margin lets the list reach the dialog's lower edge.
            RelativeLayout parent = (RelativeLayout) menuContentView.getParent();
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) parent.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.bottomMargin = 0;
            }

            browser.getToolbarHelper().getDialogMask().setVisibility(View.VISIBLE);
            menuDialog.show();
            // A 10 ms vibration confirms the long press once the dialog is on screen.
            vibrator.vibrate(10);
        }
    }

    /**
     * With no dialog held it does nothing; otherwise it dismisses a showing dialog and always
     * drops the reference, so the next showContextMenu builds a fresh one.
     */
    public void dismissMenu() {
        if (this.menuDialog != null) {
            if (this.menuDialog.isShowing()) {
                this.menuDialog.dismiss();
            }
            this.menuDialog = null;
        }
    }

    public boolean isMenuShowing() {
        boolean showing = false;
        if (this.menuDialog != null) {
            showing = this.menuDialog.isShowing();
        }
        return showing;
    }

    /**
     * Bundles the request data captured when the menu opened, so a subclass can act on the image
     * URL later as a Runnable without reading the WebView again.
     */
    public abstract static class ImageAction implements Runnable {
        protected final BrowserController browser;
        protected final Context context;
        protected final String url;
        protected final String userAgent;
        protected final String cookie;
        protected final String referer;

        public ImageAction(Context context, BrowserController browser, String url, String userAgent, String cookie, String referer) {
            this.context = context;
            this.browser = browser;
            this.url = url;
            this.userAgent = userAgent;
            this.cookie = cookie;
            this.referer = referer;
        }
    }

    public static class DownloadImageTask extends ImageAction {
        public DownloadImageTask(Context context, BrowserController browser, String url, String userAgent, String cookie, String referer) {
            super(context, browser, url, userAgent, cookie, referer);
        }

        /**
         * Builds a DownloadInfo from the captured URL, user agent, cookie and referer and passes
         * it to DownloadTracker with the PrivateBrowsingController singleton's context. The
         * boolean result chooses between the downloading toast and the failure toast, and
         * this.context is used only to look up those strings.
         */
        public void run() {
            DownloadInfo downloadInfo = new DownloadInfo(
                    this.url,
                    this.userAgent,
                    null,
                    null,
                    0L,
                    this.cookie,
                    this.referer);

            if (DownloadTracker.startDownload(PrivateBrowsingController.getInstance().getContext(), downloadInfo, 1)) {
                ToastHelper.showPlainToast(this.context.getString(ResIds.StringIds.pb_message_image_downloading));
            } else {
                ToastHelper.showPlainToast(this.context.getString(ResIds.StringIds.pb_message_image_download_fail));
            }
        }
    }
}
