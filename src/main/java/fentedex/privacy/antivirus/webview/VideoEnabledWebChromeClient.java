/*
 * Switches between the normal layout and a full-screen video layout when the page shows or hides a
 * custom view, and reports each switch to an optional listener. onShowCustomView stores the
 * FrameLayout and callback, hands the container to FullscreenVideoController and swaps the
 * visibility of the two activity views. onHideCustomView reverses these steps. The fullscreen
 * flag, container and callback are set together and cleared together. Playback completion and
 * exitFullscreen both end full screen through onHideCustomView.
 */
package fentedex.privacy.antivirus.webview;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.fentedex.common.log.AppLog;
import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.video.FullscreenVideoController;

/**
 * WebChromeClient that shows a page's video in a full-screen container and tells a listener when full screen mode changes.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{

    public static interface FullscreenListener
    {
        public void onFullscreenChanged(boolean fullscreen);
    }

    private View activityNonVideoView;
    private ViewGroup activityVideoView;
    private View loadingView;
    private VideoEnabledWebView webView;

    private boolean fullscreen;

    private FrameLayout customViewContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;

    private FullscreenListener fullscreenListener;

    private FullscreenVideoController fullscreenHelper;

    /**
     * No views or controller are set here; the show and hide callbacks use fields that only the
     * five-argument constructor prepares.
     */
    public VideoEnabledWebChromeClient()
    {
    }

    public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView, View loadingView, VideoEnabledWebView webView, BrowserController browserController)
    {
        this.activityNonVideoView = activityNonVideoView;
        this.activityVideoView = activityVideoView;
        this.loadingView = loadingView;
        this.webView = webView;
        this.fullscreen = false;
        this.fullscreenHelper = new FullscreenVideoController(activityVideoView, webView, browserController, this);

    }

    public boolean isFullscreen()
    {
        return fullscreen;
    }

    @Override
    public void onConsoleMessage(String tag, int lineNumber, String level)
    {
        if (AppLog.debugEnabled)
        {
            AppLog.debug("VideoEnabledWebChromeClient", tag + " -- From line " + lineNumber + " of " + level);
        }
    }

    public void setFullscreenListener(FullscreenListener listener)
    {
        this.fullscreenListener = listener;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback)
    {
        // Non-FrameLayout views are ignored: no state changes and the listener is not told.
        if (view instanceof FrameLayout)
        {
            FrameLayout frameLayout = (FrameLayout) view;
            View focusedChild = frameLayout.getFocusedChild();

            this.fullscreen = true;
            this.customViewContainer = frameLayout;
            this.customViewCallback = callback;

            fullscreenHelper.showCustomView(customViewContainer);

            activityNonVideoView.setVisibility(View.INVISIBLE);
            activityVideoView.setVisibility(View.VISIBLE);

            // When the focused child is a VideoView, this client becomes its prepared, completion
            // and error listener, so onPrepared hides the loading view and onCompletion ends full
            // screen.
            if (focusedChild instanceof android.widget.VideoView)
            {
                android.widget.VideoView videoView = (android.widget.VideoView) focusedChild;
                videoView.setOnPreparedListener(this);
                videoView.setOnCompletionListener(this);
                videoView.setOnErrorListener(this);
            } else
            {
                if (webView != null && webView.getSettings() != null && webView.getSettings().getJavaScriptEnabled())
                {
                }
            }
            if (fullscreenListener != null)
            {
                fullscreenListener.onFullscreenChanged(true);
            }
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback)
    {
        onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView()
    {
        // Calls made while not in full screen, such as a second exitFullscreen, do nothing.
        if (this.fullscreen)
        {
            try
            {
                // Exceptions from the WebView callback are swallowed so the layout is still
                // restored.
                customViewCallback.onCustomViewHidden();
            } catch (Exception e)
            {
            }

            // Visibility is restored before the container is handed back and the fields are
            // cleared.
            activityVideoView.setVisibility(View.INVISIBLE);
            activityNonVideoView.setVisibility(View.VISIBLE);

            fullscreenHelper.hideCustomView(customViewContainer);

            this.fullscreen = false;
            this.customViewContainer = null;
            this.customViewCallback = null;

            if (fullscreenListener != null)
            {
                fullscreenListener.onFullscreenChanged(false);
            }
        }
    }

    @Override
    public View getVideoLoadingProgressView()
    {
        // The supplied loading view is made visible each time WebView asks for it; onPrepared
        // hides it again.
        if (loadingView != null)
        {
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        } else
        {
            return super.getVideoLoadingProgressView();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i2)
    {
        // Returning false reports the error as not handled here.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer)
    {
        if (loadingView != null)
        {
            loadingView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer)
    {
        onHideCustomView();
    }

    public boolean exitFullscreen()
    {
        // The state is read before hiding, so the result is true only if full screen was actually
        // left.
        boolean result = this.fullscreen;

        onHideCustomView();

        return result;
    }

    public void onPageEvent(String event)
    {
    }

    @Override
    public Bitmap getDefaultVideoPoster(){
        // Above API 23 the poster is a 1x1 RGB_565 bitmap; a failed creation or an older version
        // uses the default poster.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.M){
            try{
                return Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
            }catch(Exception e){
                return super.getDefaultVideoPoster();
            }
        }else{
            return super.getDefaultVideoPoster();
        }
    }
}
