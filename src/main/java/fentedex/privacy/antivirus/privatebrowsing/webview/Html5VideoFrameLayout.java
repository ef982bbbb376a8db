/*
 * Frame layout that stops an exception thrown while dispatching a window visibility change from
 * propagating to its caller; the dispatch is abandoned and the message is logged only when AppLog
 * is enabled.
 */
package fentedex.privacy.antivirus.privatebrowsing.webview;

import android.content.Context;
import android.widget.FrameLayout;

import com.fentedex.common.log.AppLog;

public class Html5VideoFrameLayout extends FrameLayout {
    public Html5VideoFrameLayout(Context context) {
        super(context);
    }
    @Override
    public void dispatchWindowVisibilityChanged(int visibility) {
        try {
            super.dispatchWindowVisibilityChanged(visibility);
        } catch (Exception e) {
            if (AppLog.ENABLED) {
                AppLog.log("HTML5VideoCrash", e.getMessage());
            }
        }
    }
}
