/*
 * One ValueAnimator drives the reveal, with its integer value moving from 0 to the summed heights
 * of the header and both images. Each frame derives every translation, the particle spawns and the
 * top image's alpha from that value. A running flag blocks a second start until the animation ends
 * and a 400 ms pause passes, or until the reveal is cancelled. If the reveal view is not visible,
 * the start waits for a global layout pass before reading heights. A screenshot of the content
 * view is handed to the particle view for the run and cleared on end or cancel.
 */
package fentedex.privacy.antivirus.privatebrowsing.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.fentedex.common.log.AppLog;

import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.PrivateBrowsingActivity;

/**
 * Runs the reveal: the header and both images slide down together while particles spawn along the
 * top image, which fades out near the end. All views passed to the setters must be set before
 * addAnimationListener, which starts the reveal.
 */
public class RevealAnimator {
   private static final String TAG = "b";
   private final BrowserController browser;
   private View contentView;
   private View revealView;
   private View headerView;
   private View footerView;
   private ParticleEffectView particleView;
   private ImageView topImage;
   private ImageView bottomImage;
   private ValueAnimator animator;
   /**
    * Set when addAnimationListener accepts a start and cleared when the delayed end callback runs
    * or the reveal is cancelled; while set, further start requests return false.
    */
   private boolean running = false;
   /**
    * Non-null only while a start is waiting for layout; cancel uses it to tell that case apart
    * from a running animator.
    */
   private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

   public RevealAnimator(BrowserController browser) {
      this.browser = browser;
   }

   public void setNonVideoView(View contentView) {
      this.contentView = contentView;
   }

   public void setExitView(View revealView) {
      this.revealView = revealView;
   }

   public void setExitBackgroundView(View headerView) {
      this.headerView = headerView;
   }

   public void setExitItemSetView(View footerView) {
      this.footerView = footerView;
   }

   public void setParticleEffectView(ParticleEffectView particleView) {
      this.particleView = particleView;
   }

   public void setBroomIcon(ImageView topImage) {
      this.topImage = topImage;
   }

   public void setScrapIcon(ImageView bottomImage) {
      this.bottomImage = bottomImage;
   }

   public boolean addAnimationListener(final Animator.AnimatorListener listener) {
      // A call made while running is rejected, and its listener receives no callbacks.
      if (this.running) {
         return false;
      }
      this.running = true;
      if (revealView == null) {
          ((PrivateBrowsingActivity) this.browser.getActivity()).initExitAnimationViews();
          revealView.setClickable(true);
      }
      // The screenshot is taken before this method changes any visibility; it is null if capture
      // failed.
      this.particleView.setScreenShot(this.captureScreenshot(this.contentView));
      final int visibility = this.revealView.getVisibility();
      if (visibility == View.VISIBLE) {
         this.animateReveal(listener);
      } else {
         // A listener left from an earlier wait is removed first, so only one callback can start
         // the animation.
         if (this.layoutListener != null) {
            this.removeLayoutListener();
         }
         // Show the view so it gets laid out, then restore its visibility and animate.
         this.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
               RevealAnimator.this.removeLayoutListener();
               RevealAnimator.this.revealView.setVisibility(visibility);
               RevealAnimator.this.animateReveal(listener);
            }
         };
         // Registered before the visibility change, so the layout pass that change triggers is
         // observed.
         this.revealView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
         this.revealView.setVisibility(View.VISIBLE);
      }
      return true;
   }

   private void removeLayoutListener() {
      // removeGlobalOnLayoutListener is the pre-API-16 name of the same call; both detach the
      // listener.
      if (Build.VERSION.SDK_INT >= 16) {
         this.revealView.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
      } else {
         this.revealView.getViewTreeObserver().removeGlobalOnLayoutListener(this.layoutListener);
      }
      // Clearing the field marks that no start is waiting for layout.
      this.layoutListener = null;
   }

   /**
    * Copies the view's drawing cache into a new bitmap, turning the cache on only for the capture;
    * the finally block restores the earlier setting. A RuntimeException or OutOfMemoryError is
    * logged and yields null.
    */
   private Bitmap captureScreenshot(View captureView) {
      boolean wasEnabled = captureView.isDrawingCacheEnabled();
      captureView.setDrawingCacheEnabled(true);
      try {
         return Bitmap.createBitmap(captureView.getDrawingCache());
      } catch (RuntimeException e) {
         if (AppLog.enabled) {
            AppLog.error(TAG, "Get drawing cache fail, ", e);
         }
      } catch (OutOfMemoryError e2) {
         if (AppLog.enabled) {
            AppLog.error(TAG, "Get drawing cache fail, ", e2);
         }
      } finally {
         if (!wasEnabled) {
            captureView.setDrawingCacheEnabled(false);
         }
      }
      return null;
   }

   private void animateReveal(final Animator.AnimatorListener listener) {
      // For example, a header of 200, a bottom image of 100 and a top image of 80 give an animated
      // range of 0 to 380.
      final int headerHeight = this.headerView.getHeight();
      this.animator = ValueAnimator.ofInt(new int[]{0, this.headerView.getHeight() + this.bottomImage.getHeight() + this.topImage.getHeight()});
      this.animator.setDuration(1330L);
      // With factor 2 the interpolated fraction is the elapsed fraction to the fourth power, so
      // motion starts slowly and is fastest at the end of the 1330 ms.
      this.animator.setInterpolator(new AccelerateInterpolator(2.0f));
      this.animator.addListener(new Animator.AnimatorListener() {
         public void onAnimationStart(Animator animation) {
            // In the example the header starts at -300, the top image at -180 and the bottom image
            // at -100, and each then moves down by the animated value.
            RevealAnimator.this.headerView.setTranslationY(-(headerHeight + RevealAnimator.this.bottomImage.getHeight()));
            RevealAnimator.this.topImage.setTranslationY(-(RevealAnimator.this.bottomImage.getHeight() + RevealAnimator.this.topImage.getHeight()));
            RevealAnimator.this.topImage.setAlpha(1.0f);
            RevealAnimator.this.bottomImage.setTranslationY(-RevealAnimator.this.bottomImage.getHeight());
            RevealAnimator.this.revealView.setVisibility(View.VISIBLE);
            listener.onAnimationStart(animation);
         }

         public void onAnimationEnd(final Animator animation) {
            // Listeners and the field are cleared before the delayed callback, so a cancel after
            // this point finds no animator.
            RevealAnimator.this.animator.removeAllListeners();
            RevealAnimator.this.animator = null;
            RevealAnimator.this.particleView.setScreenShot(null);
            // The 400 ms delay keeps running set a little longer, so a new reveal cannot start
            // before the caller's end callback has been delivered.
            RevealAnimator.this.browser.getMainHandler().postDelayed(new Runnable() {
               public void run() {
                  RevealAnimator.this.running = false;
                  listener.onAnimationEnd(animation);
               }
            }, 400L);
         }

         public void onAnimationCancel(Animator animation) {
            // Removing the listeners here also stops the end callback that ValueAnimator sends
            // after a cancel from reaching this listener, so the caller sees only the cancel.
            RevealAnimator.this.animator.removeAllListeners();
            RevealAnimator.this.animator = null;
            RevealAnimator.this.running = false;
            RevealAnimator.this.particleView.setScreenShot(null);
            listener.onAnimationCancel(animation);
         }

         public void onAnimationRepeat(Animator animation) {
            listener.onAnimationRepeat(animation);
         }
      });
      this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
         public void onAnimationUpdate(ValueAnimator animation) {
            int transitionY = (Integer) animation.getAnimatedValue();
            RevealAnimator.this.topImage.setTranslationY(-(RevealAnimator.this.bottomImage.getHeight() + RevealAnimator.this.topImage.getHeight()) + transitionY);
            RevealAnimator.this.bottomImage.setTranslationY(-RevealAnimator.this.bottomImage.getHeight() + transitionY);
            // In the example the offset runs from -300 at value 0 to 0 at value 300. Up to that
            // point the header slides and particles spawn along the top image each frame; from 300
            // to 380 the header stays at rest while only the images keep moving.
            int offset = -(headerHeight + RevealAnimator.this.bottomImage.getHeight()) + transitionY;
            if (offset <= 0) {
               RevealAnimator.this.headerView.setTranslationY(offset);
               // The footer moves opposite to the header's offset and settles at half the header
               // height minus its own height once the header is at rest.
               RevealAnimator.this.footerView.setTranslationY(headerHeight / 2 - RevealAnimator.this.footerView.getHeight() - offset);
               RevealAnimator.this.particleView.spawnParticles((float) RevealAnimator.this.topImage.getX(), RevealAnimator.this.topImage.getWidth(), (float) RevealAnimator.this.topImage.getY(), RevealAnimator.this.topImage.getHeight(), 2);
            } else {
               RevealAnimator.this.headerView.setTranslationY(0.0f);
               RevealAnimator.this.footerView.setTranslationY(headerHeight / 2 - RevealAnimator.this.footerView.getHeight());
            }
            // The fade spans from 0.75 of the header height to the header height plus the top
            // image height. In the example progress is 1 - (v - 150) / 130: above 1 until 150, so
            // the alpha stays at the 1 set at start, then 0.5 at 215 and clamped to 0 from 280.
            float renderProgress = 1.0f - ((((float) transitionY) - (((float) headerHeight) * 0.75f)) / ((((float) headerHeight) * 0.25f) + RevealAnimator.this.topImage.getHeight()));
            if (renderProgress <= 1.0f) {
               if (renderProgress >= 0.0f) {
                  RevealAnimator.this.topImage.setAlpha(renderProgress);
               } else {
                  RevealAnimator.this.topImage.setAlpha(0.0f);
               }
            }
         }
      });
      this.animator.start();
   }

   /**
    * A start still waiting for layout is undone here, while a running animator is cancelled and
    * clears running through its cancel callback; the reveal view is hidden either way.
    */
   public void cancel() {
      if (this.layoutListener != null) {
         this.removeLayoutListener();
         this.running = false;
         this.particleView.setScreenShot(null);
      }
      if (this.animator != null) {
         this.animator.cancel();
         this.animator = null;
      }
      if (this.revealView != null) {
         this.revealView.setVisibility(View.GONE);
      }
   }
}
