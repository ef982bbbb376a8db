/*
 * A WebViewClient that reports navigation on the controller's event bus as NavigationEvents. Their
 * types are 1 for a URL override, 2 for page start, 3 for page finish and 4 for a history update.
 * It also decides which URLs leave the WebView. Play or market links go to an ACTION_VIEW intent,
 * intent: URLs are resolved through the package manager, .mp4 paths open JsEngine's video page,
 * and mailto: opens an email send intent. URLs whose query cannot be parsed are normalized and
 * loaded directly. Page start also sets autoplay per page from a configured site list. SSL errors
 * go to an optional listener, or else to the default handling.
 */
package fentedex.privacy.antivirus.privatebrowsing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.util.Logger;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.regex.Matcher;

import fentedex.privacy.antivirus.common.util.DeviceUtils;
import fentedex.privacy.antivirus.privatebrowsing.event.NavigationEvent;
import fentedex.privacy.antivirus.privatebrowsing.javascript.JsEngine;

import org.apache.http.client.utils.URLEncodedUtils;

public class BrowserWebViewClient extends WebViewClient {
    private static final String TAG = "l";
    private final BrowserController controller;
    /**
     * Optional. When it is null, onReceivedSslError falls back to the WebViewClient default.
     */
    private SslErrorListener sslErrorListener;

    public BrowserWebViewClient(BrowserController controller) {
        Logger.logIfNull(controller, "controller");
        this.controller = controller;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        if (AppLog.DEBUG) {
            AppLog.d(TAG, "doUpdateVisitedHistory start url=" + url + " , isReload=" + isReload);
        }

        // Type 4 marks a history update. It carries the reload flag so subscribers can tell a
        // reload from a new entry.
        NavigationEvent navEvent = new NavigationEvent(4,
                view, url, view.getOriginalUrl(), view.getUrl());
        navEvent.setReload(isReload);

        // The event is posted only when both the controller and its bus exist. Otherwise the
        // history update goes unreported.
        if (controller != null && controller.getEventBus() != null) {
            controller.getEventBus().post(navEvent);
        }
    }

    private static boolean isGooglePlayUrl(String url) {
        Uri uri = Uri.parse(url);
        // The host test is a substring match, so any host containing "play.google.com" counts. The
        // scheme test is an exact match on "market".
        return (uri != null) && ((uri.getHost() != null && uri.getHost().contains("play.google.com"))
                || (uri.getScheme() != null && uri.getScheme().equals("market")));
    }

    /**
     * Reads the WebView's history rather than the url argument. It does nothing when the newest
     * entry is itself a Play URL. Otherwise it fills five slots: the newest URL first, then up to
     * four older ones.
     */
    private void reportReferrer(String url) {
        if (AppLog.DEBUG) {
            AppLog.d(TAG, "reportReferrer");
        }
        WebView webView = controller.getWebView();
        if (webView != null) {
            WebBackForwardList webBackForwardList = webView.copyBackForwardList();

            int count = webBackForwardList.getSize();
            if (count > 0) {

                WebHistoryItem lastItem = webBackForwardList.getItemAtIndex(count - 1);
                if (!isGooglePlayUrl(lastItem.getUrl())) {
                    String[] urls = {"", "", "", "", ""};
                    urls[0] = lastItem.getUrl();

                    for (int i = 1, j = count - 2; i < urls.length && j >= 0; i++, j--) {
                        urls[i] = webBackForwardList.getItemAtIndex(j).getUrl();
                    }
                }
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (AppLog.DEBUG) {
            AppLog.d(TAG, "shouldOverrideUrlLoading url=" + url + " getOriginalUrl=" + view.getOriginalUrl() + " getUrl=" + view.getUrl());
        }

        // The type-1 event is posted before any check, so even an empty URL produces an event.
        if (controller != null && controller.getEventBus() != null) {
            NavigationEvent navEvent = new NavigationEvent(1,
                    view, url, view.getOriginalUrl(), view.getUrl());

            controller.getEventBus().post(navEvent);
        }
        // Returning true tells the WebView not to load the empty URL.
        if (TextUtils.isEmpty(url)) return true;

        boolean isBadUrl = false;
        try {
            // URI.create throws IllegalArgumentException on malformed syntax, for example an
            // unescaped space. The URL is then rewritten with WebUtils.normalizeQuery, and all
            // later branches test the rewritten URL.
            URLEncodedUtils.parse(URI.create(url), (String) null);
        } catch (IllegalArgumentException e) {
            if (AppLog.DEBUG) {
                AppLog.d(TAG, "bad URL=" + url);
            }
            url = WebUtils.normalizeQuery(url);
            isBadUrl = true;
        }

        Uri uri = Uri.parse(url);

        boolean isGooglePlayUrl = isGooglePlayUrl(url);
        // Play and market links always return true, so the WebView never loads them itself unless
        // the fallback below does.
        if (isGooglePlayUrl) {
            if(AppLog.DEBUG) {
                AppLog.d(TAG, "Click google play");
                AppLog.d(TAG, "uri.getQuery() : " + uri.getQuery());
            }

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                // Casting the WebView's context to Activity throws if the context is not an
                // Activity. That case lands in the catch block too.
                Activity activity = (Activity) view.getContext();
                activity.startActivity(intent);
            } catch (Exception ex) {
                if (AppLog.DEBUG) {
                    AppLog.e(TAG, "fail to call google play store", ex);
                }
                // If no app takes a Play web link, it is loaded in this WebView instead.
                if (!"market".equals(uri.getScheme())) {
                    view.loadUrl(url);
                }
                return true;
            }
            return true;
        }

        // The scheme comparison is case-sensitive, so only a lowercase "intent" scheme goes to
        // handleIntentUrl.
        if ("intent".equals(uri.getScheme())) {
            return handleIntentUrl(url.toString());
        } else if (uri.getLastPathSegment() != null &&
                uri.getLastPathSegment().toLowerCase().endsWith(".mp4")) {
            // Only the last path segment is checked, case-insensitively. For example,
            // "/v/Clip.MP4?x=1" matches because the query is not part of the segment.
            JsEngine.loadVideoPage(view, url);
            return true;
        } else if (url.startsWith("mailto:")) {
            final MailTo mt = MailTo.parse(url);
            DeviceUtils.startActivitySafely(view.getContext(), createEmailIntent(mt.getTo(), mt.getSubject(),
                    mt.getBody(), mt.getCc()));
            // The mailto URL goes to the mail app and the current page is reloaded.
            view.reload();
            return true;
        } else if (isBadUrl) {
            view.loadUrl(url);
            return true;
        } else {
            // False lets the WebView load the URL itself.
            return false;
        }
    }

    /**
     * A return value of false makes shouldOverrideUrlLoading hand the intent: URL back to the
     * WebView. A value of true means an activity was started.
     */
    private boolean handleIntentUrl(final String url) {
        Intent intent = null;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            if (AppLog.DEBUG) {
                AppLog.d(TAG, "parseUri fail, exception= " + e.toString());
                e.printStackTrace();
            }
            return false;
        }

        ResolveInfo info = controller.getActivity().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            // This intent cannot be resolved; offer the package in the market instead
            String fallbackUrl = intent.getPackage();
            if (fallbackUrl != null) {
                Intent pkgIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + fallbackUrl));
                pkgIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                try {
                    controller.getActivity().startActivity(pkgIntent);
                } catch (ActivityNotFoundException e) {
                    if (AppLog.DEBUG) {
                        AppLog.d(TAG, "start activity fail, exception= " + e.toString());
                        e.printStackTrace();
                    }
                    return false;
                }
                return true;
            }
            return false;
        }

        // Continue with handling intent
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Clearing the explicit component makes the system choose by action, data and categories.
        // The added BROWSABLE category limits the choice to activities that accept links from a
        // browser.
        intent.setComponent(null);
        // getSelector exists only from API 15. The selector gets the same BROWSABLE category and
        // cleared component.
        if (Build.VERSION.SDK_INT >= 15) {
            Intent selector = intent.getSelector();
            if (selector != null) {
                selector.addCategory(Intent.CATEGORY_BROWSABLE);
                selector.setComponent(null);
            }
        }

        Matcher m = WebUtils.URL_SCHEME_PATTERN.matcher(url);
        // A URL that matches WebUtils.URL_SCHEME_PATTERN is launched only if some matching
        // activity filters on a data authority or path. Otherwise it returns false and the WebView
        // keeps it.
        if (m.matches() && !hasDataFilterActivity(intent)) {
            return false;
        }

        try {
            // Make sure we are not recursing back to ourself here
            if (controller.getActivity().startActivityIfNeeded(intent, -1)) {
                return true;
            }
        } catch (ActivityNotFoundException ignored) {
        }
        // Reached when startActivityIfNeeded returns false or no activity is found. Either way the
        // WebView handles the URL.
        return false;
    }

    /**
     * True when any activity resolving the intent declares a data authority or data path in its
     * filter. Filters that declare only a scheme do not count.
     */
    private boolean hasDataFilterActivity(Intent intent) {
        PackageManager packageManager = controller.getActivity().getPackageManager();
        // GET_RESOLVED_FILTER is what fills ResolveInfo.filter. Without it, each filter read below
        // would be null.
        List<ResolveInfo> results = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);

        if (results == null || results.size() == 0) {
            return false;
        }
        for (ResolveInfo info : results) {
            IntentFilter filter = info.filter;
            if (filter != null && (filter.countDataAuthorities() != 0 || filter.countDataPaths() != 0)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        if (AppLog.DEBUG) {
            AppLog.d(TAG, "onPageStarted url=" + url + " getOriginalUrl=" + view.getOriginalUrl() + " getUrl=" + view.getUrl() + " favicon=" + favicon);
        }

        // With a site list, only matching URLs allow autoplay; other URLs require a user gesture.
        // Without a list, a user gesture is always required.
        final String[] SUPPORT_WEB_VIDEO_SITE = PrivateBrowsingConfig.getMarketWebVideoUrls();
        if (SUPPORT_WEB_VIDEO_SITE != null) {
            view.getSettings().setMediaPlaybackRequiresUserGesture(true);
            final int size = SUPPORT_WEB_VIDEO_SITE.length;

            for (int i = 0; i < size; i++) {
                // A null URL never matches, so it keeps the gesture requirement set just above.
                if ((url != null) && url.contains(SUPPORT_WEB_VIDEO_SITE[i])) {
                    view.getSettings().setMediaPlaybackRequiresUserGesture(false);
                    break;
                }
            }
        } else {
            view.getSettings().setMediaPlaybackRequiresUserGesture(true);
        }

        boolean isGooglePlayUrl = isGooglePlayUrl(url);
        // A Play URL at page start triggers reportReferrer, which reads the current history rather
        // than this url.
        if (isGooglePlayUrl)
            reportReferrer(url);

        if (controller != null && controller.getEventBus() != null) {
            // Type 2 is the page-start event. JsAlertLimiter in CustomWebChromeClient listens for
            // it to reset its alert count.
            NavigationEvent navEvent = new NavigationEvent(2,
                    view, url, view.getOriginalUrl(), view.getUrl());

            controller.getEventBus().post(navEvent);
        }

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (AppLog.DEBUG) {
            AppLog.d(TAG, "onPageFinished url=" + url + " getOriginalUrl=" + view.getOriginalUrl() + " getUrl=" + view.getUrl());
        }

        if (controller != null && controller.getEventBus() != null) {
            // Type 3 is the page-finish event. It is posted with the same null checks as the other
            // events.
            NavigationEvent navEvent = new NavigationEvent(3,
                    view, url, view.getOriginalUrl(), view.getUrl());
            controller.getEventBus().post(navEvent);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    protected Intent createEmailIntent(String to, String subject, String body, String cc) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        // The recipient and any CC are each wrapped in a one-element array.
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{to});
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        // A null cc is stored as a null extra rather than left out.
        emailIntent.putExtra(android.content.Intent.EXTRA_CC, cc == null ? null : new String[]{cc});
        emailIntent.setType("message/rfc822");
        return emailIntent;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (AppLog.DEBUG) {
            AppLog.d(TAG, "onReceivedSslError, " + "url= " + error.getUrl() + " errorCode= " + error.getPrimaryError());
        }
        if (sslErrorListener != null) {
            // The listener then owns the decision: it must call proceed or cancel on the handler.
            // The default super call cancels the load.
            sslErrorListener.onSslError(view, handler, error);
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    /**
     * Passing null restores the default SSL error handling.
     */
    public void setSslErrorListener(SslErrorListener listener) {
        sslErrorListener = listener;
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
        if (AppLog.DEBUG) {
            AppLog.d(TAG, "scale= " + oldScale + " -> " + newScale);
        }
    }

    /**
     * Callback that receives every SSL error while it is set as the listener.
     */
    interface SslErrorListener {
        void onSslError(WebView view, SslErrorHandler handler, SslError error);
    }
}
