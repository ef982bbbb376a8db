/*
 * Shows a full-screen charging lock screen with the clock, battery percentage, time left and
 * current charging stage. It opens only while power is connected, the screen_lock setting is
 * non-zero and a lock password is set; otherwise it finishes before inflating. While resumed, a
 * handler refreshes the display every three seconds from BatteryReceiver's static fields. Dragging
 * the content right past half the screen width finishes the activity, and the disable text turns
 * the setting off.
 */
package clean.antivirus.ui.other;

import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import clean.antivirus.service.BatteryReceiver;
import clean.antivirus.ui.base.BaseActivity;
import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.util.AnimationUtil;
import clean.antivirus.util.LockPasswordUtil;

import com.phone.cleaner.browser.free.app.R;

import java.util.Calendar;

public class ScreenLockActivity extends BaseActivity {

    /**
     * downX is -1 when no drag is in progress, and ACTION_UP and ACTION_CANCEL reset it to that
     * value.
     */
    private float downX = -1, downY;
    private int screenWidth,screenHeight;
    private int halfScreenWidth;

    protected ScrollView scrollView;
    protected ViewGroup adContainer;

    private View contentView;
    private View chargeStatusView;
    private TextView timeView;
    private TextView disableView;
    private TextView chargePercentView;
    private TextView chargeTimeLeftView;
    private TextView chargeTimeLeftTipView;
    private TextView chargeSpeedView;
    private TextView chargeContinuousView;
    private TextView chargeTrickleView;

    @Override
    protected void initLayout(String title, int layoutRes) {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The return skips super.initLayout, so none of the view fields are set on this path.
        if (BatteryReceiver.isPowerConnected && PrefManager.instance.getIntOrDefault("screen_lock",0) != 0
                && !"".equals(LockPasswordUtil.getPassword(this))) {

        } else {
            finish();
            return;
        }

        super.initLayout("ScreenLock", R.layout.activity_screen_lock);


        contentView = findView(R.id.v_screen);
        chargeStatusView = findView(R.id.lay_charge_status);

        timeView = (TextView) findView(R.id.tv_time);
        // bindClick returns the view, and it is kept so that onClick can toggle its visibility.
        disableView = (TextView) bindClick(R.id.tv_disable);
        bindClick(R.id.iv_disable);

        chargePercentView = (TextView) findView(R.id.tv_charge_current);
        chargeTimeLeftView = (TextView) findView(R.id.tv_charge_time_left);
        chargeTimeLeftTipView = (TextView) findView(R.id.tv_charge_time_left_tip);

        chargeSpeedView = (TextView) findView(R.id.tv_charge_speed);
        chargeContinuousView = (TextView) findView(R.id.tv_charge_continuous);
        chargeTrickleView = (TextView) findView(R.id.tv_charge_trickle);

        scrollView = (ScrollView) findView(R.id.sv_adbox);
        // Touches on the scroll box are forwarded to this activity's swipe handling, and returning
        // false lets the ScrollView still scroll.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchEvent(event);
                return false;
            }
        });

        // 获取的是像素
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        halfScreenWidth = screenWidth / 2;

        updateStatus();

        adContainer = (ViewGroup) findView(R.id.lay_native_ad);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first means repeated resumes never stack two refresh loops.
        refreshHandler.removeMessages(0);
        refreshHandler.sendEmptyMessage(0);

        // These flags let the activity show above the keyguard and dismiss it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        AnimationUtil.slideVertical(scrollView, screenHeight, 0f, 1500);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super leaves every key unhandled here, so the back key
        // is not tracked and the default back action does not run.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        refreshHandler.removeMessages(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float moveX = event.getRawX();
        float moveY = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = moveX;
                downY = moveY;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no recorded down starts the drag from the current point.
                if (downX == -1) {
                    downX = moveX;
                } else {
                    slideContent(downX - moveX);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settleSlide(downX - moveX);
                downX = -1;
                break;
        }

        return false;
    }

    /**
     * dx is the start x minus the current x, so a rightward drag is negative. Positive values are
     * clamped to 0, so the content never moves left. For example, a down at 100 and a move to 400
     * give dx = -300 and a content x of 300.
     */
    private void slideContent(float dx) {
        if (dx > 0) {
            dx = 0;
        }
        contentView.setX((int) -dx);
    }

    /**
     * With a 1080-pixel width, halfScreenWidth is 540. A 600-pixel rightward drag gives -dx = 600
     * and finishes, while a 400-pixel drag springs back.
     */
    private void settleSlide(float dx) {
        // Past half the width, the content animates to screenWidth and the screen finishes;
        // otherwise the content animates back to 0.
        if (halfScreenWidth < -dx) {
            AnimationUtil.slideHorizontalAndFinish(this, contentView, contentView.getX(), screenWidth, 300);
        } else {
            contentView.animate().x(0f).setDuration(300).start();
        }
    }

    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateStatus();
            // Each message re-posts itself, so updates continue every three seconds until onPause
            // removes the message.
            refreshHandler.sendEmptyMessageDelayed(0, 3 * 1000);
        }
    };

    private void updateStatus() {
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        // Single digits are padded with a leading zero, so 7:05 shows as 07:05.
        timeView.setText((hour > 9 ? hour : "0" + hour)
                + ":" +
                (minute > 9 ? minute : ("0" + minute)));

        chargePercentView.setText(BatteryReceiver.batteryLevel + "%");

        if (BatteryReceiver.isPowerConnected) {

            if (BatteryReceiver.remainingTime > 0) {
                // remainingTime is in milliseconds. For example, 5,400,000 ms is 5400 s, which
                // gives h = 1 and m = 30, shown as 01H : 30Min.
                long second = BatteryReceiver.remainingTime / 1000;
                int h = (int) (second / 60 / 60);
                int m = (int) ((second - (h * 60 * 60)) / 60);
                chargeTimeLeftView.setText((h > 9 ? h : "0" + h) + "H : " + (m > 9 ? m : ("0" + m)) + "Min");
            } else {
                // A zero or negative remaining time shows N/A.
                chargeTimeLeftView.setText("N/A");
            }

            // A full battery hides both the time left and the whole charging-stage row.
            if (BatteryReceiver.isFull) {
                chargeTimeLeftView.setVisibility(View.INVISIBLE);
                chargeTimeLeftTipView.setVisibility(View.INVISIBLE);
                chargeStatusView.setVisibility(View.INVISIBLE);
            } else {
                // At 100 percent but not yet full, only the time-left lines are hidden and the
                // stage row stays visible.
                if (BatteryReceiver.batteryLevel == 100) {
                    chargeTimeLeftView.setVisibility(View.INVISIBLE);
                    chargeTimeLeftTipView.setVisibility(View.INVISIBLE);
                } else {
                    chargeTimeLeftView.setVisibility(View.VISIBLE);
                    chargeTimeLeftTipView.setVisibility(View.VISIBLE);
                }
                chargeStatusView.setVisibility(View.VISIBLE);

                // full charge
                if (BatteryReceiver.batteryLevel == 100 && !BatteryReceiver.isFull) {
                    // Each branch gives w3 to exactly one of the three stage labels and h8 to the
                    // other two: trickle at 100 percent, speed on AC, and continuous otherwise.
                    chargeSpeedView.setTextColor(ContextCompat.getColor(this, R.color.h8));
                    chargeContinuousView.setTextColor(ContextCompat.getColor(this,R.color.h8));
                    chargeTrickleView.setTextColor(ContextCompat.getColor(this,R.color.w3));
                } else {
                    if (BatteryReceiver.isPluggedAc) {//ac : full speed charging
                        chargeSpeedView.setTextColor(ContextCompat.getColor(this,R.color.w3));
                        chargeContinuousView.setTextColor(ContextCompat.getColor(this,R.color.h8));
                        chargeTrickleView.setTextColor(ContextCompat.getColor(this,R.color.h8));
                    } else {
                        chargeSpeedView.setTextColor(ContextCompat.getColor(this,R.color.h8));
                        chargeContinuousView.setTextColor(ContextCompat.getColor(this,R.color.w3));
                        chargeTrickleView.setTextColor(ContextCompat.getColor(this,R.color.h8));
                    }
                }
            }
        } else {
            // Reached when power disconnects while the screen is already showing, since initLayout
            // requires a connection.
            chargeTimeLeftView.setVisibility(View.INVISIBLE);
            chargeTimeLeftTipView.setVisibility(View.INVISIBLE);
            chargeStatusView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.iv_disable:
                if (disableView.getVisibility() == View.VISIBLE) {
                    disableView.setVisibility(View.GONE);
                } else {
                    disableView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_disable:
                // Setting screen_lock to 0 makes the initLayout check finish any later launch at
                // once.
                PrefManager.instance.putInt("screen_lock", 0);
                finish();
                break;
        }
    }
}
