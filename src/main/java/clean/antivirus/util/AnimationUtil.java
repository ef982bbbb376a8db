/*
 * Static helpers that move and fade a View with property animators on translationY, translationX
 * and alpha, or build a repeating view TranslateAnimation. Each call creates and starts its own
 * animators and keeps no state between calls. slideHorizontalAndFinish ties the end of its slide
 * to closing the Activity.
 */
package clean.antivirus.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 动画效果工具类
 */
public class AnimationUtil {

	/**
	 * 垂直滑动和渐显或者渐隐
	 * @param v View
	 * @param startY
	 * @param delay 延时
	 * @param isApper 是否显示 (false为消失，动画效果一样，最后一帧调换）
	 */
	public static void slideFade(View v, float startY, int delay, int duration,
			boolean isApper) {
		// Both animators share delay and duration, so slide and fade run in step. For example,
		// startY 100 moves the view from -100 down to 0 while alpha goes from 0 to 1.
		if (isApper) {
			ObjectAnimator trans = ObjectAnimator.ofFloat(v, "translationY",
					new float[] { -startY, 0 });
			trans.setStartDelay(delay);
			trans.setDuration(duration).start();
			ObjectAnimator fade = ObjectAnimator.ofFloat(v, "alpha",
					new float[] { 0, 1 });
			fade.setStartDelay(delay);
			fade.setDuration(duration).start();
			v.setVisibility(View.VISIBLE);
		} else {
			// Disappearing moves the view downward from 0 to +startY while alpha goes from 1 to 0.
			// Visibility is not changed, so the view stays VISIBLE at alpha 0 and keeps its layout
			// space.
			ObjectAnimator trans = ObjectAnimator.ofFloat(v, "translationY",
					new float[] { 0, startY });
			trans.setStartDelay(delay);
			trans.setDuration(duration).start();
			ObjectAnimator fade = ObjectAnimator.ofFloat(v, "alpha",
					new float[] { 1, 0 });
			fade.setStartDelay(delay);
			fade.setDuration(duration).start();
		}
	}

	/**
	 * 瞬时隐藏
	 * @param v 要隐藏的
	 * @param startY
	 */
	public static void hideInstantly(View v, float startY) {
		// A single-value ofFloat animates from the current value to the given one. With duration 0
		// the view jumps at once to translationY -startY and alpha 0, which is the start state of
		// slideFade with isApper true.
		ObjectAnimator.ofFloat(v, "translationY", new float[] { -startY })
				.setDuration(0).start();
		ObjectAnimator.ofFloat(v, "alpha", new float[] { 0 }).setDuration(0)
				.start();
	}

	/**
	 * 垂直滑动
	 * @param v
	 * @param startY
	 * @param endY
	 * @param duration
	 */
	public static void slideVertical(View v, float startY, float endY,
			int duration) {
		ObjectAnimator trans = ObjectAnimator.ofFloat(v, "translationY",
				new float[] { startY, endY });
		// A tension of 1.1 makes the view pull back briefly before moving, then pass endY and
		// settle back.
		trans.setInterpolator(new AnticipateOvershootInterpolator(1.1f));
		trans.setDuration(duration);
		trans.start();
	}

	/**
	 * 水平滑动，结束后关闭Activity
	 * @param a Activity
	 * @param v 移动的view
	 * @param startX
	 * @param endX
	 * @param duration
	 */
	public static void slideHorizontalAndFinish(final Activity a, View v,
			float startX, float endX, int duration) {
		// slideY animates translationX, from startX to endX.
		ObjectAnimator slideY = ObjectAnimator.ofFloat(v, "translationX",
				new float[] { startX, endX });
		slideY.setDuration(duration);
		// finish() runs from onAnimationEnd, which the platform also calls after a cancel, so a
		// cancelled slide still closes the Activity.
		slideY.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				a.finish();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		slideY.start();
	}

	/**
     * 生成一个重复的平移动画
     
     * @param dur
     * @param y1
     * @param y2
     * @return
     */
    
    public static TranslateAnimation createRepeatTranslate(int dur,float y1,float y2) {  
         
           
        // Only Y changes, from offset y1 to y2. A repeat count of -1 (INFINITE) with REVERSE plays
        // y1→y2→y1 without end. fillAfter keeps the last applied frame once the animation stops.
        TranslateAnimation translateAnimation=new TranslateAnimation( 0,0,y1,y2);  
        translateAnimation.setDuration(dur);  
        translateAnimation.setFillAfter(true);  
        translateAnimation.setRepeatCount(-1);  
        translateAnimation.setRepeatMode(Animation.REVERSE);
       
    	return translateAnimation;  
    }  				  
}
