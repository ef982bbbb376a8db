/*
 * Calls poll every interval milliseconds while the activity is resumed. onResume posts message 0,
 * and each handled message polls and reschedules itself, first removing any queued duplicate so
 * only one loop runs. Once resumed is false, the chain stops until the next onResume.
 */
package clean.antivirus.ui.base;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public abstract class PeriodicTaskActivity extends BaseActivity implements View.OnClickListener {
    private Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (resumed) {
                poll();
                this.removeMessages(0);
                this.sendEmptyMessageDelayed(0, interval);
            }
        }
    };
    protected int interval = 300;

    @Override
    protected void onResume() {
        super.onResume();
        this.pollHandler.sendEmptyMessage(0);
    }

    public void poll() {
    }
}
