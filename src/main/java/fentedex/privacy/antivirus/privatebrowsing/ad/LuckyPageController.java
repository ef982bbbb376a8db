/*
 * Drives a full-screen native ad page inside the private browser: showing it loads an ad when the
 * network is available or shows an unavailable panel otherwise, and hiding it resets the views and
 * destroys the held ad. setAdLayoutVisibility and setUnavailableVisibility keep the ad layout and
 * the unavailable panel from showing together. Retry controls and the continue title are arranged
 * by orientation and screen width, reapplied on every reset and whenever a ConfigHolder event
 * arrives on the host's event bus. The exit button gets a pressed highlight that fades out over
 * 200 ms.
 */
package fentedex.privacy.antivirus.privatebrowsing.ad;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.fentedex.common.log.AppLog;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import com.ralrilin.security.ads.R;
import com.ralrilin.security.ads.api.AdViewBinder;
import com.ralrilin.security.ads.api.NativeAdListener;
import com.ralrilin.security.ads.impl.NativeAdLoader;
import com.ralrilin.security.util.BitmapOptionsUtils;
import com.ralrilin.security.util.NetworkUtils;

import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.event.ConfigHolder;
import com.ralrilin.security.util.ViewFinder;

public class LuckyPageController implements NativeAdListener {

            /**
             * Static, so it is shared by all instances and overwritten by each constructor; 240
             * holds only until the first controller is built. It is compared against 600 to choose
             * the narrow or wide layout.
             */
            private static int screenWidth = 240;
			protected static final DisplayImageOptions displayOptions;
				
					private View adLayout, adUnavailableLayout, exitButton, tryAgainButton, exitButtonBg, refreshLayout, refreshButton, loadingLayout,  
					closeButton;
            private ImageView titleImage, adIcon, adImage, loadingImage;
            private TextView adTitle, adBody, adCallToAction, sponsoredText;
			private RatingBar adRating;
            	private final View rootView;
				private final BrowserController pageHost;
					private ViewGroup adChoiceHolder;
            private ValueAnimator exitAnimator;
					protected static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
					static {  
						BitmapOptionsUtils.applyDefaults(decodeOptions);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							decodeOptions.inMutable = true;
						}  
						displayOptions = 
							new DisplayImageOptions.Builder().cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).showImageOnLoading(R.drawable.pb_ad_loading).cacheOnDisk(true).decodingOptions(decodeOptions)
							.displayer(new SimpleBitmapDisplayer()).build();
					}   

				private AdViewBinder nativeAd = null;  
				  
            /**
             * Fields are assigned before bindViews because its closing resetViews reads pageHost;
             * the root view's context must be an Activity for the width cast to succeed.
             * Registering on the host bus lets onEventMainThread receive layout updates.
             */
            public LuckyPageController(final View root, final BrowserController parent) {
            	rootView = root; 
            	pageHost = parent;
				screenWidth = ViewFinder.getScreenWidth((Activity) rootView.getContext());
				pageHost.getEventBus().register(this);
                bindViews();
            }      
      
            /**
             * Exit and close both hide the page through setVisibility, and the try-again button
             * starts a new load; ending with resetViews puts the retry controls in the state for
             * the current orientation.
             */
            public void bindViews() {
            adLayout = rootView.findViewById(R.id.ad_layout);
            adUnavailableLayout = rootView.findViewById(R.id.ad_unavailable_layout);  
            titleImage = rootView.findViewById(R.id.title_img);
            exitButtonBg = rootView.findViewById(R.id.exit_button_bg);
            exitButton = rootView.findViewById(R.id.exit_button);
            exitButton.setOnClickListener(new View.OnClickListener() {
               public void onClick(View v) {
                  setVisibility(View.GONE);
               }
            });
            exitButton.setOnTouchListener(exitTouchListener);
            adIcon = rootView.findViewById(R.id.nativeAdIcon);
            adTitle = rootView.findViewById(R.id.nativeAdTitle);
				 sponsoredText = rootView.findViewById(R.id.sponsoredText);
            adBody = rootView.findViewById(R.id.nativeAdBody);
            adRating = rootView.findViewById(R.id.nativeAdStarRating);
            adImage = rootView.findViewById(R.id.nativeAdImage);
            adCallToAction = rootView.findViewById(R.id.nativeAdCallToAction);
				 adChoiceHolder = rootView.findViewById(R.id.ad_choice_holder);

            loadingLayout = rootView.findViewById(R.id.layout_loading);
            loadingImage = rootView.findViewById(R.id.loading_img);
            tryAgainButton = rootView.findViewById(R.id.try_again_btn);
            tryAgainButton.setOnClickListener(retryClickListener);
            refreshButton = rootView.findViewById(R.id.pb_refresh_bth);
            refreshLayout = rootView.findViewById(R.id.pb_refresh_layout);
            closeButton = rootView.findViewById(R.id.close_btn);
            closeButton.setOnClickListener(new View.OnClickListener() {
               public void onClick(View v) {
                  setVisibility(View.GONE);
               }
            });

            resetViews();
         }	
      
         /**
          * VISIBLE shows the ad layout if the network is up and the unavailable panel if not; any
          * other value hides whichever panel is not already GONE. The root view takes the
          * requested value last, so INVISIBLE hides both panels but keeps the root's space.
          */
         public void setVisibility(int visible) {
            if (visible == View.VISIBLE)
            {
               if (NetworkUtils.isAvailable(pageHost.getActivity())) {
                  setAdLayoutVisibility(View.VISIBLE);
               } else {
                  setUnavailableVisibility(View.VISIBLE);
               }
            }
            else
            {
               if (adLayout.getVisibility() != View.GONE) {
                  setAdLayoutVisibility(View.GONE);
               }
               if (adUnavailableLayout.getVisibility() != View.GONE) {
                  setUnavailableVisibility(View.GONE);
               }
            }
            this.rootView.setVisibility(visible);
         }
      
         /**
          * Sets visibility only on change, avoiding redundant calls on views toggled at every
          * reset.
          */
         private void setViewVisibility(View view, int visibility) {
            if (view.getVisibility() != visibility) {
               view.setVisibility(visibility);
            }
         }
      
         /**
          * Landscape always uses the refresh layout as the retry target; below 600 px width, say
          * 480, the continue text and title image become INVISIBLE and keep their space.
          */
         private void applyLandscapeLayout() {
            updateRetryState(false);
            if (screenWidth < 600) {
               setContinueVisibility(View.INVISIBLE);
            } else {
               setContinueVisibility(View.VISIBLE);
            }
         }
      
         // Shows either the try-again button or the refresh layout as the retry target.
         private void updateRetryState(boolean retry) {
            // Without network neither retry control is shown. With network the unused one stays
            // INVISIBLE and loses its click listener, so only one control can trigger loadAd.
            if (!NetworkUtils.isAvailable(pageHost.getActivity())) {
               setViewVisibility(refreshLayout, View.GONE);
               setViewVisibility(tryAgainButton, View.GONE);
            } else {
               setViewVisibility(refreshLayout, retry ? View.INVISIBLE : View.VISIBLE);
               setViewVisibility(tryAgainButton, retry ? View.VISIBLE : View.INVISIBLE);
               if (retry) {
                  tryAgainButton.setOnClickListener(retryClickListener);
                  refreshLayout.setOnClickListener(null);
               } else {
                  tryAgainButton.setOnClickListener(null);
                  refreshLayout.setOnClickListener(retryClickListener);
               }
            }
         }
      
         /**
          * Portrait always shows the continue views; a narrow screen, say 480 px, uses the
          * try-again button, while 600 px or wider uses the refresh layout.
          */
         private void applyPortraitLayout() {
            setContinueVisibility(View.VISIBLE);
            if (screenWidth < 600) {
               updateRetryState(true);
            } else {
               updateRetryState(false);
            }
         }
     
         private void setContinueVisibility(int visibility) {
            // Looked up inside adLayout and null-checked, so layouts without these views are
            // tolerated.
            View textViewContinue = adLayout.findViewById(R.id.textView_continue);
            if (textViewContinue != null) {
               setViewVisibility(textViewContinue, visibility);
            }
            View titleImage = adLayout.findViewById(R.id.title_img);
            if (titleImage != null) {
               setViewVisibility(titleImage, visibility);
            }
         }
   
         /**
          * Showing closes the unavailable panel first and starts a load; hiding stops the title
          * animation, which requires the title image background to be an AnimationDrawable, and
          * resets the views, destroying any held ad.
          */
         public void setAdLayoutVisibility(int visibility) {
            this.adLayout.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
               if (adUnavailableLayout.getVisibility() != View.GONE) {
                  setUnavailableVisibility(View.GONE);
               }
               Math.random();
               loadAd();
            } else {
               ((AnimationDrawable) titleImage.getBackground()).stop();
               titleImage.clearAnimation();
               resetViews();
            }
         }
      
         /**
          * Showing this panel first hides a visible ad layout, which also stops its animation and
          * resets it.
          */
         private void setUnavailableVisibility(int visibility) {
            if (visibility == View.VISIBLE && adLayout.getVisibility() != View.GONE) {
               setAdLayoutVisibility(View.GONE);
            }
            adUnavailableLayout.setVisibility(visibility);
         }
         
         /**
          * refreshLayout is set GONE here, but applyOrientation may make it VISIBLE again when the
          * network is up, e.g. in landscape. The held ad is released last, so the next load starts
          * with no binder.
          */
         private void resetViews() {
            adTitle.setText("");
            adBody.setText("");
            adCallToAction.setText("");
            sponsoredText.setVisibility(View.GONE);
            adRating.setVisibility(View.GONE);
            adImage.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
				if (null != adChoiceHolder) {
					adChoiceHolder.setVisibility(View.INVISIBLE);
				}
            applyOrientation(pageHost.getActivity().getResources().getConfiguration().orientation);
            releaseAd();
         }
         
         private void releaseAd() {
            // Nulling after destroy makes a second call a no-op.
            if (nativeAd != null) {
               nativeAd.destroy();
               nativeAd = null;
            }
         }
         
         public boolean isAdVisible() {
            return rootView.getVisibility() == View.VISIBLE;
         }
         
         /**
          * The loading indicator is shown before the settings check, so it stays visible when no
          * ad settings exist and no request is made. Otherwise a native ad is requested with this
          * controller as its listener.
          */
         private void loadAd() {
				resetViews();
            setLoadingVisible(true);
       
            if (PrivateBrowsingController.getInstance().getAdSettings() == null) return;
            NativeAdLoader.requestNativeAd(2, 1, this); 
         }
        
         /**
          * The loading image background must be an AnimationDrawable, or the cast throws.
          */
         private void setLoadingVisible(boolean visible)
         {
            if (visible) {
               loadingLayout.setVisibility(View.VISIBLE);
               ((AnimationDrawable) loadingImage.getBackground()).start();
            } else {
                ((AnimationDrawable) loadingImage.getBackground()).stop();
                loadingLayout.clearAnimation();
               loadingLayout.setVisibility(View.GONE);
            }
         }
				
         /**
          * Called through the host event bus registered in the constructor; reapplies the retry
          * and continue layout for the delivered configuration's orientation.
          */
         public void onEventMainThread(ConfigHolder cfgHolder) {
 				 if (AppLog.DEBUG) AppLog.d("LuckyPageController", "On event main thread");
				 applyOrientation(cfgHolder.getConfiguration().orientation);
         }

			/**
			 * Shared by the try-again button and the refresh layout; updateRetryState decides
			 * which of them holds it.
			 */
			private View.OnClickListener retryClickListener = new View.OnClickListener() {
            public void onClick(View v) {
               loadAd();
            }
         };
      
         // Highlights the exit button background on press and fades it out on release or cancel.
         private View.OnTouchListener exitTouchListener = new View.OnTouchListener()
         {
            public boolean onTouch(View view, MotionEvent event) {
               if (view.getId() == R.id.exit_button) {
					// Release or cancel fades the background alpha from 1 to 0 over 200 ms; the
					// end and cancel callbacks both drop the animator, so a later press finds none
					// running.
					if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
						exitAnimator = ValueAnimator.ofFloat(new float[] { 1.0F, 0.0F });
						exitAnimator.addListener(new Animator.AnimatorListener() {
							public void onAnimationStart(Animator animation) {
							}

							public void onAnimationRepeat(Animator animation) {
							}

							public void onAnimationEnd(Animator animation) {
								LuckyPageController.this.exitAnimator.removeAllListeners();
								LuckyPageController.this.exitAnimator = null;
							}

							public void onAnimationCancel(Animator animation) {
								LuckyPageController.this.exitButtonBg.setAlpha(0.0F);
								LuckyPageController.this.exitAnimator.removeAllListeners();
								LuckyPageController.this.exitAnimator = null;
							}
						});
						exitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							public void onAnimationUpdate(ValueAnimator animation) {
								float value = ((Float) animation.getAnimatedValue()).floatValue();
								LuckyPageController.this.exitButtonBg.setAlpha(value);
							}
						});
						exitAnimator.setDuration(200L);
						exitAnimator.start();
					} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// Cancelling a running fade fires its cancel callback, which zeroes alpha
						// and clears the field, before full alpha is set for the new press.
						if (exitAnimator != null) {
							exitAnimator.cancel();
						}
						exitButtonBg.setAlpha(1.0f);
					}
				} 
               // Returning false leaves the event unconsumed, so the click listener still hides
               // the page.
               return false;
            }
         };

			/**
			 * Any orientation other than landscape, including undefined, takes the portrait
			 * layout.
			 */
			private void applyOrientation(int orientation) {
				if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					applyLandscapeLayout();
				} else {
					applyPortraitLayout();
				}
			}

   }
