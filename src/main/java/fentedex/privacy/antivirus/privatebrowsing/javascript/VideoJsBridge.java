/*
 * Connects a WebView page's HTML video elements to the native browser. Java methods build
 * javascript: URLs and load them through JsEngine.loadUrlSafely, and the injected scripts call
 * back into the @JavascriptInterface methods under the name held in jsInterfaceName. Most scripts
 * rely on getFullScreenVideo, which only injectFullscreenGetter installs on the interface object,
 * so that injection has to run before the play, pause, skip, seek, supportability and callback
 * scripts. Page callbacks become events on the controller's EventBus, and the latest reported time
 * and duration are kept for VideoTouchHandler instances built by getVideoGestureHandler.
 */
package fentedex.privacy.antivirus.privatebrowsing.javascript;

import de.greenrobot.event.EventBus;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fentedex.common.log.AppLog;
import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.CustomWebChromeClient;
import fentedex.privacy.antivirus.privatebrowsing.event.ResultCallback;
import fentedex.privacy.antivirus.privatebrowsing.event.NavigationEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.IndexHolder;
import fentedex.privacy.antivirus.privatebrowsing.event.VideoSourceEvent;
import fentedex.privacy.antivirus.privatebrowsing.video.VideoTouchHandler;

public class VideoJsBridge extends BaseJsInterface implements ResultCallback {

    /**
     * Static, so every constructor overwrites it and all instances, including static skipVideo,
     * embed the name given to the most recently constructed bridge; "VideoJsHack" applies only
     * until a constructor runs.
     */
    private static String jsInterfaceName = "VideoJsHack";

    /**
     * Last values passed from the page to setVideoInfo, stored as ints; both are -1 when the
     * seeking script found no video.
     */
    private int currentTime;
    private int duration;
    private EventBus eventBus;
    /**
     * False until the first setVideoInfo and again after resetState; it decides whether a new
     * gesture handler waits for values or gets them at once.
     */
    private boolean hasVideoInfo;

    protected VideoJsBridge(BrowserController controller, String name) {
        super(controller, name);
        eventBus = controller.getEventBus();
        jsInterfaceName = name;
    }


    @Override
    void handlePageEvent(NavigationEvent event) {
        // Each navigation event re-runs the listener injection; a document-level flag inside the
        // script keeps one document from being hooked twice.
        injectVideoListener(event.getWebView());
    }

    /**
     * After a reset, the next getVideoGestureHandler registers its handler to wait for fresh
     * values instead of receiving values from an earlier video.
     */
    public void resetState() {
        duration = 0;
        currentTime = 0;
        hasVideoInfo = false;
    }

    @JavascriptInterface
    public void notifyVideoEnd() {
        if (AppLog.enabled) {
            AppLog.log("VideoEnabledWebView", "notifyVideoEnd");
        }

        // WebView calls JavascriptInterface methods on a background thread, so hiding the custom
        // view is posted to the main looper, where view changes must happen.
        Handler uiThreadHandler = new Handler(Looper.getMainLooper());
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                CustomWebChromeClient client = browser.getChromeClient();
                // With no chrome client there is no custom view to hide, and the end notification
                // is dropped.
                if (client == null) {
                    return;
                }
                client.onHideCustomView();
            }
        });
    }

    @JavascriptInterface
    public void notifyVideoPlay() {
        if (AppLog.enabled) {
            AppLog.log("VideoEnabledWebView", "notifyVideoPlay");
        }

    }

    @JavascriptInterface
    public void canPlay(final String url, final String title, final String src) {
        if (AppLog.enabled) {
            AppLog.log("VideoControl", "Can play video src: " + src);
        }
        // The last argument 1 marks a source reported by the listener script;
        // onFullscreenVideoDetected posts the same event type with 2.
        eventBus.post(new VideoSourceEvent(url, title, src, 1));
    }

    /**
     * Synchronized with getVideoGestureHandler so a handler never sees hasVideoInfo set with the
     * two values only partly written.
     */
    @JavascriptInterface
    public synchronized void setVideoInfo(int current, int duration) {
        currentTime = current;
        this.duration = duration;
        hasVideoInfo = true;

        if (AppLog.enabled) {
            AppLog.log("VideoControl", "setVideoInfo, current:" + current + ", duration:" + duration);
        }
        // Posts the bridge itself, not a copy, so a subscriber reads whatever values the fields
        // hold when it handles the event.
        eventBus.post(this);

    }

    @JavascriptInterface
    public synchronized void onFullscreenVideoDetected(final String url, final String title, final String src) {
        if (AppLog.enabled) {
            AppLog.log("VideoControl", "vURL=" + src);
        }

        if (TextUtils.isEmpty(src) || !src.startsWith("http")) {
            return;
        }

        eventBus.post(new VideoSourceEvent(url, title, src, 2));
    }

    @JavascriptInterface
    public void notifySeekingEvent() {
        if (AppLog.enabled) {
            AppLog.log("VideoControl", "notifySeekingEvent");
        }
        eventBus.post(new IndexHolder(2));
    }

    @JavascriptInterface
    public void notifySupportabilityEvent(int supportability) {
        if (AppLog.enabled) {
            AppLog.log("VideoControl", "notifySupportabilityEvent:" + supportability);
        }
        // The supportability value is forwarded unchanged as the IndexHolder code.
        eventBus.post(new IndexHolder(supportability));
    }

    /**
     * The value is written literally into the script and comes back through
     * notifySupportabilityEvent only when getFullScreenVideo finds a video; with no video, no
     * event is posted.
     */
    public void injectSupportabilityCheck(WebView currentWebView, int supportability) {
        StringBuilder jsCode = new StringBuilder("javascript:");
        jsCode.append("(function(){");
        jsCode.append("var video = " + jsInterfaceName + ".getFullScreenVideo();");
        if (AppLog.enabled) {
            jsCode.append("console.log('VideoJsHack.support:'+video);");
        }
        jsCode.append("if (null !== video) {");
        jsCode.append(jsInterfaceName + ".notifySupportabilityEvent(" + supportability + ");");
        jsCode.append("}");
        jsCode.append("}());\n");

        JsEngine.loadUrlSafely(currentWebView, jsCode.toString());
    }

    @JavascriptInterface
    public void onPause() {
        if (AppLog.enabled) {
            AppLog.log("VideoControl", "Video on pause");
        }
        eventBus.post(new IndexHolder(6));
    }

    @JavascriptInterface
    public void onPlay() {
        if (AppLog.enabled) {
            AppLog.log("VideoControl", "Video on play");
        }
        eventBus.post(new IndexHolder(7));
    }

    @JavascriptInterface
    public void onInitDone() {
        if (AppLog.enabled) {
            AppLog.log("VideoControl", "Init done");
        }
        eventBus.post(new IndexHolder(8));
    }

    /**
     * Always ends in a setVideoInfo call, with the real time and duration or with -1, -1 when no
     * video is found, so hasVideoInfo becomes true either way.
     */
    public void injectSeekingListener(WebView currentWebView) {
        StringBuilder jsCode = new StringBuilder("javascript:");
        jsCode.append("(function() {");
        jsCode.append("var video = " + jsInterfaceName + ".getFullScreenVideo();");
        if (AppLog.enabled) {
            jsCode.append("var id = (video != null) ? video.id : null;");
            jsCode.append("console.log('VideoJsHack.obtain:'+video+', id:'+id);");
        }
        jsCode.append("if (video !== null) {");
        // The seeking handler is added only when none is present, and it clears itself after
        // firing, so each injection reports at most one seek.
        jsCode.append("if (!video.onseeking) {");
        jsCode.append("video.onseeking = function() {");
        jsCode.append(jsInterfaceName + ".notifySeekingEvent();");
        jsCode.append("video.onseeking = null;");
        jsCode.append("}");
        jsCode.append("}");
        jsCode.append(jsInterfaceName + ".setVideoInfo(video.currentTime, video.duration);");
        jsCode.append("} else {");
        jsCode.append(jsInterfaceName + ".setVideoInfo(-1, -1);");
        jsCode.append("}");
        jsCode.append("}());\n");

        JsEngine.loadUrlSafely(currentWebView, jsCode.toString());
    }

    /**
     * For "onPause" this returns "onPause = function() {VideoJsHack.onPause();}" with the current
     * interface name; the assignment evaluates to the function passed to addEventListener and also
     * leaves it under that page-global name.
     */
    private String buildCallbackScript(String name) {
        StringBuffer script = new StringBuffer(name);
        script.append(" = function() {");
        script.append(jsInterfaceName).append(".").append(name).append("();");
        script.append("}");
        return script.toString();
    }

    /**
     * Does nothing in the page when getFullScreenVideo returns null; otherwise pause and play
     * events reach onPause and onPlay, which post IndexHolder codes 6 and 7.
     */
    public void injectPlaybackCallbacks(WebView currentWebView) {
        StringBuilder jsCode = new StringBuilder("javascript:");
        jsCode.append("(function() {");
        jsCode.append("var video = ").append(jsInterfaceName).append(".getFullScreenVideo();");
        if (AppLog.enabled) {
            jsCode.append("var id = (video != null) ? video.id : null;");
            jsCode.append("console.log('VideoJsHack.setcallback to :'+video+', id:'+id);");
        }
        jsCode.append("if (video != null) {");
        jsCode.append("video.addEventListener('pause',").append(buildCallbackScript("onPause")).append(",false);");
        jsCode.append("video.addEventListener('play',").append(buildCallbackScript("onPlay")).append(",false);");
        jsCode.append("}");
        jsCode.append("}());");
        JsEngine.loadUrlSafely(currentWebView, jsCode.toString());
    }

    public void removePlaybackCallbacks(WebView currentWebView) {
        StringBuilder jsCode = new StringBuilder("javascript:");
        jsCode.append("(function() {");
        jsCode.append("var video = ").append(jsInterfaceName).append(".getFullScreenVideo();");
        if (AppLog.enabled) {
            jsCode.append("var id = (video != null) ? video.id : null;");
            jsCode.append("console.log('VideoJsHack.removecallback from :'+video+', id:'+id);");
        }
        jsCode.append("if (video != null) {");
        // These are the page-global names left by buildCallbackScript, not Java methods.
        jsCode.append("video.removeEventListener('pause',").append("onPause").append(",false);");
        jsCode.append("video.removeEventListener('play',").append("onPlay").append(",false);");
        jsCode.append("}");
        jsCode.append("}());");
        JsEngine.loadUrlSafely(currentWebView, jsCode.toString());
    }

    /**
     * Clears the cached element first so the getter searches again, then installs the getter and
     * calls it once, which reports the source of any video it finds.
     */
    public void injectFullscreenGetter(WebView currentWebView) {
        StringBuilder jsCode = new StringBuilder("javascript:");
        jsCode.append("(function() {");
        jsCode.append(jsInterfaceName + ".fullScreenVideo = null;");
        jsCode.append("var getFullScreenVideo = function(){");
        // A cached element is returned without a new search and without reporting its source
        // again.
        jsCode.append("if (" + jsInterfaceName + ".fullScreenVideo) {");
        if (AppLog.enabled) {
            jsCode.append("console.log('VideoJsHack.getVideo, already have: '+" + jsInterfaceName + ".fullScreenVideo.id);");
        }
        jsCode.append("return " + jsInterfaceName + ".fullScreenVideo;");
        jsCode.append("}");
        jsCode.append("var v = document.querySelectorAll('video');");
        if (AppLog.enabled) {
            jsCode.append("console.log('VideoJsHack.getVideo, size: '+v.length);");
        }
        jsCode.append("var video = null;");
        // Exactly one video is chosen without checking fullscreen; with several, the standard and
        // webkit fullscreen elements are tried in order, then a scan; with none, video stays null.
        jsCode.append("if (v.length === 1) {");
        jsCode.append("video = v[0];");
        jsCode.append("} else if (v.length > 1) {");
        jsCode.append("if (document.fullScreenElement) {");
        jsCode.append("video = document.fullScreenElement;");
        if (AppLog.enabled) {
            jsCode.append("console.log('VideoJsHack.getVideo, get from fullScreenElement, '+video.id);");
        }
        jsCode.append("} else if (document.webkitFullscreenElement) {");
        jsCode.append("video = document.webkitFullscreenElement;");
        if (AppLog.enabled) {
            jsCode.append("console.log('VideoJsHack.getVideo, get from webkitFullscreenElement, '+video.id);");
        }
        jsCode.append("} else if (document.webkitCurrentFullScreenElement) {");
        if (AppLog.enabled) {
            jsCode.append("console.log('VideoJsHack.getVideo, get from webkitCurrentFullScreenElement, '+document.webkitCurrentFullScreenElement.id);");
        }
        jsCode.append("video = document.webkitCurrentFullScreenElement;");
        jsCode.append("} else {");
        // There is no break, so when several videos report webkitDisplayingFullscreen the last one
        // wins.
        jsCode.append("for (i = 0, len = v.length; i < len; i++) {");
        jsCode.append("if (v[i].webkitDisplayingFullscreen) {");
        jsCode.append("video = v[i];");
        jsCode.append("console.log('VideoJsHack.init, get from webkitDisplayingFullscreen, '+video.id);");
        jsCode.append("}");
        jsCode.append("}");
        jsCode.append("}");
        jsCode.append("}");
        // The result is cached even when null, and a null cache makes the next call search again.
        jsCode.append(jsInterfaceName + ".fullScreenVideo = video;");
        jsCode.append("if(video != null) {");
        jsCode.append("var vURL = video.currentSrc;");
        // A video whose source is set through a child element may report an empty currentSrc, so
        // the first child's src is used instead.
        jsCode.append("if(!vURL && video.childElementCount > 0) {");
        jsCode.append("vURL = video.children[0].src");
        jsCode.append("}");
        // Only a newly found video is reported here, and the Java side drops sources that do not
        // begin with "http".
        jsCode.append(jsInterfaceName + ".onFullscreenVideoDetected(window.location.href, document.title, vURL)");
        jsCode.append("}");
        jsCode.append("return video;");
        jsCode.append("};");
        jsCode.append(jsInterfaceName + ".getFullScreenVideo = getFullScreenVideo;");
        jsCode.append("getFullScreenVideo();");
        jsCode.append("}());\n");

        JsEngine.loadUrlSafely(currentWebView, jsCode.toString());
    }

    /**
     * Sends the init notification through the page so onInitDone posts IndexHolder code 8 from a
     * page-side call.
     */
    public void injectInitDone(WebView currentWebView) {
        StringBuilder jsCode = new StringBuilder("javascript:");
        jsCode.append("(function() {");
        jsCode.append(jsInterfaceName + ".onInitDone();");
        jsCode.append("}());");

        JsEngine.loadUrlSafely(currentWebView, jsCode.toString());
    }

    public void playVideo(WebView currentWebView) {
        StringBuilder jsCode = new StringBuilder("javascript:");
        jsCode.append("(function(){");
        jsCode.append("var video = " + jsInterfaceName + ".getFullScreenVideo();");
        if (AppLog.enabled) {
            jsCode.append("console.log('VideoJsHack.play:'+video);");
        }
        // Both play and pause do nothing when no video is found.
        jsCode.append("if (video) {");
        jsCode.append("video.play();");
        jsCode.append("}");
        jsCode.append("}());\n");

        JsEngine.loadUrlSafely(currentWebView, jsCode.toString());
    }

    public void pauseVideo(WebView currentWebView) {
        StringBuilder jsCode = new StringBuilder("javascript:");
        jsCode.append("(function(){");
        jsCode.append("var video = " + jsInterfaceName + ".getFullScreenVideo();");
        if (AppLog.enabled) {
            jsCode.append("console.log('VideoJsHack.pause:'+video);");
        }
        jsCode.append("if (video) {");
        jsCode.append("video.pause();");
        jsCode.append("}");
        jsCode.append("}());\n");

        JsEngine.loadUrlSafely(currentWebView, jsCode.toString());
    }

    /**
     * Static, so it relies on the static interface name rather than an instance.
     */
    public static void skipVideo(WebView view, int offset) {
        StringBuilder jsCode = new StringBuilder("javascript:");
        jsCode.append("(function(){\n");
        jsCode.append("var video = " + jsInterfaceName + ".getFullScreenVideo();");
        if (AppLog.enabled) {
            jsCode.append("console.log('VideoJsHack.skipVideo:'+video+' offset:").append(offset).append(" sec');\n");
        }
        jsCode.append("if (video) {\n");
        // The seeking handler is cleared first so a skip made from native code is not reported
        // back as a user seek.
        jsCode.append("video.onseeking = null;");
        // The offset is wrapped in parentheses so a negative value such as -10 yields currentTime
        // + (-10).
        jsCode.append("var time = video.currentTime + (").append(offset).append(");\n");
        // Example: at 50 s of a 60 s video, offset 30 gives 80, clamped to 60; offset -70 gives
        // -20, clamped to 0.
        jsCode.append("if (time > video.duration) {\n");
        if (AppLog.enabled) {
            jsCode.append("console.log('VideoJsHack.skipVideo, target time '+time+'s is out of range, set to tail');\n");
        }
        jsCode.append("time = video.duration;\n");
        jsCode.append("} else if (time < 0) {");
        if (AppLog.enabled) {
            jsCode.append("console.log('VideoJsHack.skipVideo, target time '+time+'s is out of range, set to head');\n");
        }
        jsCode.append("time = 0;\n");
        jsCode.append("}");
        jsCode.append("video.currentTime = time;");
        jsCode.append("}\n");
        jsCode.append("}());\n");

        JsEngine.loadUrlSafely(view, jsCode.toString());
    }

    /**
     * If no video info has arrived yet, the handler is passed to eventBus.register and gets its values
     * later in onResult. Otherwise it is filled in right away from the last reported values.
     */
    public synchronized VideoTouchHandler getVideoGestureHandler(MotionEvent e) {
        VideoTouchHandler  videoTouchHandler = new VideoTouchHandler(e, eventBus);

        // While no values are known, the handler is registered on the bus to receive them later;
        // once values exist, it is filled at once and never registered.
        if (!hasVideoInfo) {
            eventBus.register(videoTouchHandler);
        } else {
            videoTouchHandler.setVideoInfo(currentTime, duration);
        }

        if (AppLog.enabled) {
            AppLog.log("VideoControl", "getVideoGestureHandler:" + videoTouchHandler);
        }
        return videoTouchHandler;
    }

    /**
     * The handler is passed to eventBus.unregister before it receives the values stored by the latest
     * setVideoInfo.
     */
    @Override
    public void onResult(VideoTouchHandler visitable) {
        eventBus.unregister(visitable);
        visitable.setVideoInfo(currentTime, duration);
    }


    // Hooks play/ended/canplay listeners onto every video element and rescans after DOM changes.
    void injectVideoListener(WebView currentWebView) {
        // When the platform cannot provide a JavaScript interface, nothing is injected and no
        // video events come from the page.
        if (!JsEngine.supportsJsInterface()) {
            return;
        }

        StringBuilder jsCode = new StringBuilder("javascript:");
        jsCode.append("(function(){");
        if (AppLog.enabled)
            jsCode.append("console.log('inject VideoPlayEventListener injected='+ document._lbs_injected);");
        // The flag lives on the document, so repeated injections into the same page add no
        // duplicate listeners, while a new document starts unflagged.
        jsCode.append("if(document._lbs_injected) return;");
        jsCode.append("document._lbs_injected = true;");
        if (AppLog.enabled)
            jsCode.append("console.log('readyState='+document.readyState);");
        // These listeners call through getName() from the base class, while the other scripts use
        // jsInterfaceName.
        jsCode.append("var onplay = function() { ").append(getName()).append(".notifyVideoPlay(); };");
        jsCode.append("var onend = function() { ").append(getName()).append(".notifyVideoEnd(); };");
        jsCode.append("var oncanplay = function() { ").append(getName()).append(".canPlay(window.location.href, document.title, this.currentSrc); };");
        jsCode.append("var inject = function() { ");
        if (AppLog.enabled)
            jsCode.append("console.log('search new video elements');");
        jsCode.append("var videos = document.querySelectorAll('video');");
        jsCode.append("for(var idx=0; idx<videos.length; idx++) { ");
        jsCode.append("var video = videos[idx];");
        // A per-element flag limits each rescan to videos not yet hooked.
        jsCode.append("if(!video._data_inject) {");
        jsCode.append("video._data_inject = true;");
        jsCode.append("video.addEventListener('play', onplay, false);");
        jsCode.append("video.addEventListener('ended', onend, false);");
        if (AppLog.enabled)
            jsCode.append("console.log(video);");
        // When no source is known yet, the canplay listener reports this.currentSrc once the element can
        // play.
        jsCode.append("var vURL = video.src || video.currentSrc;");
        jsCode.append("if(!vURL && video.childElementCount > 0) {");
        jsCode.append("vURL = video.children[0].src");
        jsCode.append("}");
        jsCode.append("if(vURL) {").append(getName()).append(".canPlay(window.location.href, document.title, vURL);");
        jsCode.append("} else {");
        jsCode.append("video.addEventListener('canplay', oncanplay, false);");
        jsCode.append("}");
        if (AppLog.enabled)
            jsCode.append("console.log('inject-ed video src=' + vURL );");
        jsCode.append("}");
        jsCode.append("}");
        jsCode.append("};");
        jsCode.append("inject();");
        // Runs now and again at DOMContentLoaded, so elements parsed after the injection are also
        // hooked.
        jsCode.append("document.addEventListener('DOMContentLoaded', inject, false);");
        jsCode.append("var timer;");
        jsCode.append("var onDOMChanged = function() { ");
        if (AppLog.enabled)
            jsCode.append("console.log('onDOMChanged setTimer');");
        jsCode.append("if(timer) {");
        if (AppLog.enabled)
            jsCode.append("console.log('cancel timer');");
        jsCode.append("clearTimeout(timer);");
        jsCode.append("}");
        // Each DOM change restarts a 1000 ms timer, so changes at 0, 400 and 900 ms lead to a
        // single rescan at about 1900 ms.
        jsCode.append("timer = setTimeout(function() {timer=0; inject();}, 1000);");
        jsCode.append("};");
        jsCode.append("document.addEventListener('DOMSubtreeModified', onDOMChanged, false);");
        jsCode.append("}());");

        JsEngine.loadUrlSafely(currentWebView, jsCode.toString());
    }
}
