/*
 * Runs the same polling loop for fragments, but only while the fragment is visible, its view has
 * been created and paused is false. Every visibility change posts message 0, and a message that
 * arrives when those conditions fail ends the chain. Subclasses override poll and may change
 * interval or set paused.
 */
package clean.antivirus.ui.base;

import android.os.Handler;
import android.os.Message;

public abstract class PeriodicTaskFragment extends BaseFragment {
    private Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (visible && viewCreated && !paused) {
                poll();
                this.removeMessages(0);
                this.sendEmptyMessageDelayed(0, interval);
            }
        }
    };
    protected int interval = 450;
    protected boolean paused = false;

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        this.pollHandler.sendEmptyMessage(0);
    }

    public void poll() {
    }
}
