/*
 * Shows an animated tutorial for making this app the default browser. The layout depends on two
 * flags: the one-more-step preference, read when the activity is constructed, and whether the
 * device is an LG device. Each onStart hides the animated views and starts an animation chain. A
 * single listener advances animStep on each animation end, revealing hints and launching the
 * second animation, and onStop ends the chain. Timings come from a remote setting picked by the
 * extra_event intent extra, and the OK button closes the screen.
 */
package fentedex.privacy.antivirus.privatebrowsing.browserutils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralrilin.framework.base.ui.LockedOrientationActivity;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import com.ralrilin.security.app.R;
import com.ralrilin.security.util.DeviceInfo;
import com.ralrilin.security.util.ScreenMetrics;
import com.ralrilin.security.util.ViewFinder;

import fentedex.privacy.antivirus.privatebrowsing.BrowsingPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultBrowserGuideActivity extends LockedOrientationActivity implements View.OnClickListener {

    private View pressCircleOuter;
    private View pressCircleInner;
    private TextView handView;
    private TextView hand2View;
    private View tutorialText;
    private View arrowView;
    private View arrow2View;
    private View step2Text;
    private View okButton;

    /**
     * Timings in milliseconds; these defaults equal the built-in normal profile and may be
     * overwritten by loadAnimConfig.
     */
    private int handFadeInDuration = 150;
    private int handSlideInDuration = 300;
    private int handSlideOutDuration = 400;
    private int secondAnimDelay = 600;
    private AnimatorSet animatorSet;
    /**
     * Stage read by animatorListener: 1 and 2 belong to the entrance animation, 3 to the second
     * animation, 4 means finished and 0 means cancelled.
     */
    private int animStep = 0;
    private View clickEffectView;
    private View appIconMask;
    /**
     * Evaluated once when the activity is constructed, so a later change to the preference applies
     * only to a new instance.
     */
    private boolean oneMoreStep = (BrowsingPrefs.getInstance().getOneMoreStep() > 1);
    private TextView confirmedCheckBox;

    private void initViews() {
        // handView is looked up only in the normal mode below, so it stays null in one-more-step
        // mode and the code using it checks for that.
        if (oneMoreStep) {
            if(DeviceInfo.isLgDevice()) {
                setContentView(R.layout.pb_activity_default_browser_lg_one_more_step);
            }else{
                setContentView(R.layout.pb_activity_default_browser_one_more_step_guide);
            }
        } else {
            if(DeviceInfo.isLgDevice()) {
                setContentView(R.layout.pb_activity_default_browser_lg_guide);
            }else{
                setContentView(R.layout.pb_activity_default_browser_guide);
            }
        }
        // Vertical gradient over the first 250 dp: semi-transparent white up to 40% of that
        // height, fading to transparent by 80% and clamped beyond. It is painted onto the text of
        // the hand views.
        LinearGradient gradient = new LinearGradient(0, 0, 0,
                ScreenMetrics.dpToPx(250),
                new int[]{0xaaffffff, 0x00000000},
                new float[]{0.4f, 0.8f}, Shader.TileMode.CLAMP);
        if (!oneMoreStep) {
            handView = findViewById(R.id.hand);
            handView.getPaint().setShader(gradient);
        }
        hand2View = findViewById(R.id.hand2);
        tutorialText = findViewById(R.id.tutorial_text);
        step2Text = findViewById(R.id.step2_text);
        arrowView = findViewById(R.id.arrow);
        arrow2View = findViewById(R.id.arrow2);
        pressCircleOuter = findViewById(R.id.press_circle_outer);
        pressCircleInner = findViewById(R.id.press_circle_inner);
        okButton = findViewById(R.id.ok_btn);
        clickEffectView = findViewById(R.id.default_browser_click_effect);
        appIconMask = findViewById(R.id.app_icon_mask);
        // The check box is looked up only on LG devices; stage 3 repeats the same device check
        // before using it.
        if(DeviceInfo.isLgDevice()){
            confirmedCheckBox = findViewById(R.id.confirmed_check_box);
        }
        hand2View.getPaint().setShader(gradient);

        // Only the OK button gets this click listener, and onClick finishes for any view.
        if (okButton != null) {
            okButton.setOnClickListener(this);
        }
    }

    /**
     * optInt keeps the current value for a missing or unconvertible key, so a partial profile
     * overrides only the timings it names. An absent profile leaves all four unchanged.
     */
    private void parseAnimConfig(JSONObject config, String key) {
        if (config.has(key)) {
            try {
                JSONObject animConfig = config.getJSONObject(key);
                handFadeInDuration = animConfig.optInt("hand_fade_in", handFadeInDuration);
                handSlideInDuration = animConfig.optInt("hand_slide_in", handSlideInDuration);
                handSlideOutDuration = animConfig.optInt("hand_slide_out", handSlideOutDuration);
                secondAnimDelay = animConfig.optInt("second_ani_delay", secondAnimDelay);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadAnimConfig(int type) {
        // An empty or missing remote setting falls back to built-in JSON with two profiles.
        // on_exit differs from normal by a longer fade-in (250 ms) and a longer slide-out (500
        // ms).
        String animVal = PrivateBrowsingController.getInstance().getAdSettings().getStringSetting("private_browsing", "cube_key_default_browser_anim", null);
        if(TextUtils.isEmpty(animVal)){
            animVal = "{"+
                    "\"normal\": {"+
                        "\"hand_fade_in\": 150,"+
                        "\"hand_slide_in\": 300,"+
                        "\"hand_slide_out\": 400,"+
                        "\"second_ani_delay\": 600"+
                    "},"+
                    "\"on_exit\": {"+
                        "\"hand_fade_in\": 250,"+
                        "\"hand_slide_in\": 300,"+
                        "\"hand_slide_out\": 500,"+
                        "\"second_ani_delay\": 600"+
                    "}"+
                "}";
        }
        // type 0 picks normal and 1 picks on_exit; any other value, or malformed JSON, leaves the
        // field defaults in place.
        try {
            JSONObject config = new JSONObject(animVal);
            switch (type) {
                case 0:
                    parseAnimConfig(config, "normal");
                    break;
                case 1:
                    parseAnimConfig(config, "on_exit");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without the extra_event extra the remote setting is never read and the field defaults
        // apply.
        if (intent != null && intent.hasExtra("extra_event")) {
            int type = intent.getIntExtra("extra_event", 0);
            loadAnimConfig(type);
        }
        // Views are inflated after the timings are loaded; no animation starts until onStart.
        initViews();
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    /**
     * Sets alpha while tolerating views that only some layouts contain.
     */
    private void setViewAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    /**
     * Hides every animated view so each run started from onStart begins blank; the first-stage
     * views exist only outside one-more-step mode.
     */
    private void resetViews() {
        if (!oneMoreStep) {
            setViewAlpha(handView, 0f);
            setViewAlpha(tutorialText, 0f);
            setViewAlpha(arrowView, 0f);
            setViewAlpha(clickEffectView, 0f);
            setViewAlpha(appIconMask, 0f);
        }
        hand2View.setAlpha(0f);
        step2Text.setAlpha(0f);
        arrow2View.setAlpha(0f);
        pressCircleInner.setAlpha(0f);
        pressCircleOuter.setAlpha(0f);
        okButton.setAlpha(0f);
    }

    private void startEntranceAnimation() {
        // ObjectAnimator and AnimatorSet need API level 11, so older systems skip the animation.
        if (Build.VERSION.SDK_INT < 11) {
            return;
        }
        // The hand starts 20 dp below its place (60 px at density 3) and slides up to 0. It then
        // drifts back by half that offset (30 px) while fading out.
        int translationY = ViewFinder.dpToPx(this, 20);
        ObjectAnimator handAlphaAnim = null, handTransAnim = null, handOutAnim = null;
        if (handView != null) {
            handView.setTranslationY(translationY);
            handAlphaAnim = ObjectAnimator.ofFloat(handView, "alpha", 1f);
            handAlphaAnim.setDuration(handFadeInDuration);
            handTransAnim = ObjectAnimator.ofFloat(handView, "translationY", 0);
            handTransAnim.setDuration(handSlideInDuration);
            // This listener fires stage 1 when the hand reaches its place, revealing the arrow,
            // tutorial text and click effect before the hand leaves.
            handTransAnim.addListener(animatorListener);
            PropertyValuesHolder translation = PropertyValuesHolder.ofFloat("translationY", translationY / 2);
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0f);
            handOutAnim = ObjectAnimator.ofPropertyValuesHolder(handView, translation, alpha);
            handOutAnim.setDuration(handSlideOutDuration);
        }

        // The app icon mask pulses to 70% opacity and back, over 250 + 250 ms, in parallel with
        // the hand leaving.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(appIconMask, "alpha", 0.7f);
        fadeIn.setDuration(250);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(appIconMask, "alpha", 0f);
        fadeOut.setDuration(250);
        AnimatorSet fadeInOut = new AnimatorSet();
        fadeInOut.playSequentially(fadeIn, fadeOut);

        AnimatorSet handOutWithAppIconFadeInOut = new AnimatorSet();
        if (handOutAnim != null) {
            handOutWithAppIconFadeInOut.playTogether(handOutAnim, fadeInOut);
        } else {
            handOutWithAppIconFadeInOut.play(fadeInOut);
        }

        animatorSet = new AnimatorSet();
        // Without a hand view only the mask pulse plays.
        if (handAlphaAnim != null && handTransAnim != null) {
            animatorSet.playSequentially(handAlphaAnim, handTransAnim, handOutWithAppIconFadeInOut);
        } else {
            animatorSet.play(handOutWithAppIconFadeInOut);
        }
        // The whole set waits 400 ms before starting; its end fires stage 2.
        animatorSet.setStartDelay(400);
        animatorSet.addListener(animatorListener);
        animatorSet.start();
    }

    // Moves the guide on to its next stage each time an animation ends
    private AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Each stage acts and then sets the next value. The same listener is attached to each
            // hand slide-in and to each whole set, so ends walk the stages from 1 to 4. At 4 or 0
            // an end does nothing.
            switch (animStep) {
                case 1:
                    setViewAlpha(arrowView, 1f);
                    setViewAlpha(tutorialText, 1f);
                    setViewAlpha(clickEffectView, 1f);
                    animStep = 2;
                    break;
                case 2:
                    // Stage 2 is the end of the entrance set; startSecondAnimation replaces
                    // animatorSet with the new chain before the stage becomes 3.
                    startSecondAnimation();
                    animStep = 3;
                    break;
                case 3:
                    // Stage 3 is the end of hand2's slide-in: it shows the step-two text, arrow
                    // and OK button, and on LG draws the check box as ticked in the primary green.
                    setViewAlpha(step2Text, 1f);
                    setViewAlpha(arrow2View, 1f);
                    setViewAlpha(okButton, 1f);
                    if(DeviceInfo.isLgDevice()){
                        confirmedCheckBox.setSelected(true);
                        confirmedCheckBox.setText(R.string.iconfont_checkbox_marked);
                        confirmedCheckBox.setTextColor(PrivateBrowsingController.getInstance().getContext().getResources().getColor(R.color.gen_primarygreen));
                    }
                    animStep = 4;
                    break;
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Every return to the foreground restarts from hidden views, because onStop ended the
        // previous run.
        resetViews();
        if (!oneMoreStep) {
            startEntranceAnimation();
            // Setting the stage after start is enough, since end callbacks only arrive on later
            // frames, after the start delay.
            animStep = 1;
        } else {
            startSecondAnimation();
            animStep = 3;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        cancelAnimation();
    }

    /**
     * Second stage: the second hand fades in and slides up, then presses. During the press two
     * circles grow from zero while the hand slides out, and afterwards the circles fade away one
     * after the other.
     */
    private void startSecondAnimation() {
        if (Build.VERSION.SDK_INT < 11) {
            return;
        }
        // The circles become opaque but are scaled to zero just below, so nothing shows until the
        // press grows them.
        pressCircleInner.setAlpha(1f);
        pressCircleOuter.setAlpha(1f);

        int translationY = ViewFinder.dpToPx(this, 20);

        ObjectAnimator handAlphaAnim = null;
        ObjectAnimator handTransAnim = null;
        hand2View.setTranslationY(translationY);
        pressCircleInner.setScaleX(0f);
        pressCircleInner.setScaleY(0f);
        pressCircleOuter.setScaleX(0f);
        pressCircleOuter.setScaleY(0f);
        handAlphaAnim = ObjectAnimator.ofFloat(hand2View, "alpha", 1f);
        handAlphaAnim.setDuration(handFadeInDuration);
        handTransAnim = ObjectAnimator.ofFloat(hand2View, "translationY", 0);
        handTransAnim.setDuration(handSlideInDuration);
        handTransAnim.addListener(animatorListener);
        PropertyValuesHolder translation = PropertyValuesHolder.ofFloat("translationY", translationY / 2);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0f);
        ObjectAnimator handOutAnim = ObjectAnimator.ofPropertyValuesHolder(hand2View, translation, alpha);
        handOutAnim.setDuration(handSlideOutDuration);

        int outerSize = ViewFinder.dpToPx(this, 65);
        int innerSize = ViewFinder.dpToPx(this, 39);
        int duration = 400;

        // Durations scale with circle size so both edges grow at the same speed. The outer circle
        // always takes 400 ms. The inner one takes 39/65 of that, e.g. 78 px * 400 / 130 px = 240
        // ms at density 2, truncated by integer division.
        int outerDuration = outerSize * duration / outerSize;
        int innerDuration = innerSize * duration / outerSize;

        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f);
        ObjectAnimator pressCenterAnim = ObjectAnimator.ofPropertyValuesHolder(pressCircleInner, scaleX, scaleY);
        pressCenterAnim.setDuration(innerDuration);
        pressCenterAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private boolean first = true;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation.getAnimatedFraction() >= 0.5f && first) {
                    first = false;
                }
            }
        });
        ObjectAnimator pressOutsideAnim = ObjectAnimator.ofPropertyValuesHolder(pressCircleOuter, scaleX, scaleY);
        pressOutsideAnim.setDuration(outerDuration);

        AnimatorSet pressAnimSet = new AnimatorSet();
        // Both circles grow and the hand slides out together, forming the press.
        pressAnimSet.playTogether(pressCenterAnim, pressOutsideAnim, handOutAnim);


        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(pressCircleInner, "alpha", 0);
        fadeOut.setDuration(250);
        ObjectAnimator fadeOut2 = ObjectAnimator.ofFloat(pressCircleOuter, "alpha", 0);
        fadeOut2.setDuration(250);
        animatorSet = new AnimatorSet();
        // Order: fade in, slide in (stage 3 fires here), press, inner fade-out, outer fade-out.
        // The set first waits secondAnimDelay, and its own end arrives at stage 4.
        animatorSet.playSequentially(handAlphaAnim, handTransAnim, pressAnimSet, fadeOut, fadeOut2);
        animatorSet.setStartDelay(secondAnimDelay);

        animatorSet.addListener(animatorListener);
        animatorSet.start();
    }

    private void cancelAnimation() {
        if (Build.VERSION.SDK_INT < 11) {
            return;
        }
        // end jumps the views to their final values and raises end callbacks. animStep is zeroed
        // first so those callbacks fall through the switch without advancing, and the listeners
        // are removed afterwards.
        if (animatorSet != null && animatorSet.isStarted()) {
            animStep = 0;
            animatorSet.end();
            animatorSet.removeAllListeners();
            animatorSet = null;
        }
    }

}
