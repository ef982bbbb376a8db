/*
 * Shows a full-screen overlay while the apps named in FileResults.resultNames are stopped one by
 * one through KillAccessibilityService. messageHandler drives the run. Message 1 starts the next
 * app and schedules itself again after 1800 ms, while FinishReceiver brings that step forward to
 * 200 ms when a "com.clean.one.finish" broadcast arrives. Message 2 calls close(), which opens
 * DeepBoostResultActivity, clears the results and schedules message 3; message 3 unregisters the
 * receiver, broadcasts "com.clean.all.finish", removes the overlay and finishes the host activity.
 * The static isShowing flag stops a second instance from adding its own overlay while one is up.
 */
package clean.antivirus.view.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import clean.antivirus.model.FileNode;
import clean.antivirus.model.FileResults;
import clean.antivirus.scan.IconCache;
import clean.antivirus.service.assist.KillAccessibilityService;
import clean.antivirus.ui.booster.DeepBoostResultActivity;
import clean.antivirus.util.ActivityLauncher;
import clean.antivirus.util.DisplayUtil;
import clean.antivirus.util.ThemeColor;
import clean.antivirus.view.drawable.ShapeFactory;

import com.phone.cleaner.browser.free.app.R;

public class DeepBoostWindow implements View.OnClickListener {
    /**
     * Static, so it is shared by all instances; show() sets it and close() resets it.
     */
    public static boolean isShowing = false;
    private Activity activity;
    private ImageView iconFirst;
    private ImageView iconSecond;
    private LinearLayout appIconLayout;
    private LinearLayout layBack;
    // 1: stop the next app in the queue, 2: finish boosting, 3: tear down the window
    private Handler messageHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int appCount;
            String appName;
            switch (msg.what) {
                case 1:
                    // Once close() has run, step messages that are still queued or arrive from the
                    // receiver do nothing, so no further app is started.
                    if (DeepBoostWindow.this.closing) {
                        return;
                    }
                    // The list is read again on every step because close() empties it.
                    appCount = FileResults.resultNames.size();
                    // The queue is exhausted. The in-progress flag is cleared and the old close
                    // message and step timeout dropped, so exactly one close follows.
                    if (DeepBoostWindow.this.queueIndex < 0 || appCount <= DeepBoostWindow.this.queueIndex) {
                        KillAccessibilityService.killInProgress = false;
                        DeepBoostWindow.this.messageHandler.removeMessages(1);
                        DeepBoostWindow.this.messageHandler.removeMessages(2);
                        DeepBoostWindow.this.messageHandler.sendEmptyMessage(2);
                        return;
                    }
                    // Example with three names: the steps use indexes 0, 1 and 2 and show 1/3, 2/3
                    // and 3/3; the fourth step finds queueIndex 3, which is not below appCount 3,
                    // and goes to close.
                    appName = FileResults.resultNames.get(DeepBoostWindow.this.queueIndex);
                    DeepBoostWindow.this.queueIndex = DeepBoostWindow.this.queueIndex + 1;
                    KillAccessibilityService.startKill(DeepBoostWindow.this.activity, appName);
                    DeepBoostWindow.this.showCurrentApp(appName, appCount, DeepBoostWindow.this.queueIndex);
                    // Replacing any pending step with a fresh 1800 ms one lets the queue advance
                    // even if no finish broadcast comes back for this app.
                    DeepBoostWindow.this.messageHandler.removeMessages(1);
                    DeepBoostWindow.this.messageHandler.sendEmptyMessageDelayed(1, 1800);
                    return;
                case 2:
                    // Teardown (message 3) follows one second later.
                    DeepBoostWindow.this.close(1000);
                    return;
                case 3:
                    // Each teardown step has its own try, so a failure in one, for example
                    // removeView on a view that was never added, does not skip the others.
                    DeepBoostWindow.this.unregisterFinishReceiver();
                    try {
                        DeepBoostWindow.this.activity.sendBroadcast(new Intent("com.clean.all.finish"));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    try {
                        DeepBoostWindow.this.windowManager.removeView(DeepBoostWindow.this.rootView);
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                    try {
                        DeepBoostWindow.this.activity.finish();
                        return;
                    } catch (Exception e4) {
                        e4.printStackTrace();
                        return;
                    }
                default:
                    return;
            }
        }
    };
    /**
     * Index of the next name to stop; it is incremented before the name is displayed, so it equals
     * the 1-based position shown in the progress label.
     */
    private int queueIndex = 0;
    /**
     * Set by close(); from then on message 1 is ignored.
     */
    private boolean closing = false;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View rootView;
    private FinishReceiver finishReceiver;
    private TextView currentAppLabel;
    private TextView progressLabel;
    private LinearLayout stopLayout;
    private int total;
    private int current;
    /**
     * One fifth of the screen width, e.g. 216 px on a 1080 px wide screen; this is how far the
     * icons slide in and out.
     */
    private int slideDistance;

    /**
     * Registers itself on the given activity from its own constructor; each "com.clean.one.finish"
     * broadcast schedules the next queue step 200 ms later.
     */
    private class FinishReceiver extends BroadcastReceiver {
        public FinishReceiver(Activity context) {
            register(context);
        }

        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.clean.one.finish":
                    DeepBoostWindow.this.messageHandler.sendEmptyMessageDelayed(1, 200);
                    return;
                default:
                    return;
            }
        }

        public void register(Activity activity) {
            activity.registerReceiver(this, new IntentFilter("com.clean.one.finish"));
        }
    }

    /**
     * Builds the overlay without showing it, and registers the finish receiver at once; it is
     * unregistered again by show() when the window cannot be shown, or by the teardown message.
     */
    public DeepBoostWindow(Activity activity) {
        this.activity = activity;
        this.windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.layoutParams.format = PixelFormat.RGBA_8888;
        this.layoutParams.gravity = Gravity.CENTER;
        // FLAG_NOT_FOCUSABLE means key input such as the back key does not reach this window; the
        // lay_back and lay_to_stop views are the ways to stop from inside the overlay.
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_BLUR_BEHIND | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // TYPE_TOAST is refused for overlays from Android O on.
        this.layoutParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST;
        this.rootView = LayoutInflater.from(this.activity).inflate(R.layout.deepboost_win_tip, null);
        this.rootView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.layBack = this.rootView.findViewById(R.id.lay_back);
        this.layBack.setOnClickListener(this);
        this.appIconLayout = this.rootView.findViewById(R.id.lay_app_ico);
        this.stopLayout = this.rootView.findViewById(R.id.lay_to_stop);
        this.stopLayout.setBackgroundColor(ThemeColor.getCachedColor(this.activity));
        this.stopLayout.setOnClickListener(this);
        this.appIconLayout.setBackgroundDrawable(ShapeFactory.createRoundedDrawable(ContextCompat.getColor(this.activity, R.color.trans), ThemeColor.getCachedColor(this.activity), DisplayUtil.dpToPx(200.0f), DisplayUtil.dpToPx(4.0f)));
        this.iconFirst = this.rootView.findViewById(R.id.iv_app_ico1);
        this.iconSecond = this.rootView.findViewById(R.id.iv_app_ico2);
        this.currentAppLabel = this.rootView.findViewById(R.id.tv_cur_app);
        this.progressLabel = this.rootView.findViewById(R.id.tv_cur_progress);
        // Uses the display width of the activity's resources.
        this.slideDistance = this.activity.getResources().getDisplayMetrics().widthPixels / 5;
        this.finishReceiver = new FinishReceiver(activity);
    }

    /**
     * If adding the overlay throws, the exception is swallowed and the queue still starts with
     * message 1.
     */
    public void show() {
        if (!isShowing) {
            if (this.activity == null) {
                return;
            }
            try {
                if (this.activity.isFinishing()) {
                    unregisterFinishReceiver();
                    return;
                }
            } catch (Exception e) {
            }
            isShowing = true;
            try {
                this.windowManager.addView(this.rootView, this.layoutParams);
            } catch (Exception e2) {
            }
            this.messageHandler.sendEmptyMessage(1);
        } else {
            unregisterFinishReceiver();
        }
    }

    private void unregisterFinishReceiver() {
        try {
            this.activity.unregisterReceiver(this.finishReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the progress label to "current/total", e.g. "2/5". The two icon views take turns. On
     * even steps the second icon slides in from the left and fades in while the first slides right
     * and fades out, and on odd steps the roles are swapped; each animation lasts 200 ms. The view
     * that slides in then gets the new icon. If pkg has no entry in resultsByName, only the label
     * changes, to the raw name, and the icons keep their last state.
     */
    public void showCurrentApp(String pkg, int total, int current) {
        ObjectAnimator objectAnimator;
        ObjectAnimator objectAnimator2;
        FileNode node = FileResults.resultsByName.get(pkg);
        this.total = total;
        this.current = current;
        this.progressLabel.setText(this.current + "/" + this.total);
        if (node != null) {
            // The label shows the node's path, while the icon lookup below uses the node's name.
            this.currentAppLabel.setText(node.getPath());
            if (this.current % 2 == 0) {
                objectAnimator = ObjectAnimator.ofFloat(this.iconSecond, "translationX", new float[]{(float) (-this.slideDistance), 0.0f});
                objectAnimator.setDuration(200);
                objectAnimator.start();
                objectAnimator2 = ObjectAnimator.ofFloat(this.iconSecond, "alpha", new float[]{0.0f, 1.0f});
                objectAnimator2.setDuration(200);
                objectAnimator2.start();
                objectAnimator = ObjectAnimator.ofFloat(this.iconFirst, "translationX", new float[]{0.0f, (float) this.slideDistance});
                objectAnimator.setDuration(200);
                objectAnimator.start();
                objectAnimator2 = ObjectAnimator.ofFloat(this.iconFirst, "alpha", new float[]{1.0f, 0.0f});
                objectAnimator2.setDuration(200);
                objectAnimator2.start();
                IconCache.display(this.iconSecond, node.getName(), true);
                return;
            }
            objectAnimator = ObjectAnimator.ofFloat(this.iconFirst, "translationX", new float[]{(float) (-this.slideDistance), 0.0f});
            objectAnimator.setDuration(200);
            objectAnimator.start();
            objectAnimator2 = ObjectAnimator.ofFloat(this.iconFirst, "alpha", new float[]{0.0f, 1.0f});
            objectAnimator2.setDuration(200);
            objectAnimator2.start();
            objectAnimator = ObjectAnimator.ofFloat(this.iconSecond, "translationX", new float[]{0.0f, (float) this.slideDistance});
            objectAnimator.setDuration(200);
            objectAnimator.start();
            objectAnimator2 = ObjectAnimator.ofFloat(this.iconSecond, "alpha", new float[]{1.0f, 0.0f});
            objectAnimator2.setDuration(200);
            objectAnimator2.start();
            IconCache.display(this.iconFirst, node.getName(), true);
            return;
        }
        this.currentAppLabel.setText(pkg);
    }

    /**
     * Both views end the run early through message 2. Any earlier pending message 2 is dropped
     * first, so one tap leads to a single close. Pending step messages stay queued, but the
     * closing flag set by close() makes them no-ops.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_back:
            case R.id.lay_to_stop:
                this.messageHandler.removeMessages(2);
                this.messageHandler.sendEmptyMessage(2);
                return;
            default:
                return;
        }
    }

    /**
     * Marks the window as no longer showing and as closing, then launches the result activity in a
     * new task. It clears the shared results and leaves the overlay removal and activity finish to
     * message 3, which runs delay ms later.
     */
    public void close(int delay) {
        isShowing = false;
        this.closing = true;
        try {
            Intent intent = new Intent(this.activity, DeepBoostResultActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            ActivityLauncher.startActivity(this.activity, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Empties the lists the queue reads.
        FileResults.clearResults();
        this.messageHandler.sendEmptyMessageDelayed(3, (long) delay);
    }
}
