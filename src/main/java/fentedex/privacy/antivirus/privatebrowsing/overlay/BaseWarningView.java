/*
 * Base for full-screen warning overlays built on a ScanScreenView. A subclass inflates its layout
 * and calls bindView, which styles the gradient, tightens the title margins on narrow screens and
 * wires the continue and back buttons. Each button, like a back press, runs the subclass hook
 * onContinue or onBack and then hides the view. hide only sets the view GONE and reports the
 * change through onVisibilityChanged.
 */
package fentedex.privacy.antivirus.privatebrowsing.overlay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import com.ralrilin.security.privatebrowsing.ResIds;
import com.ralrilin.security.util.ViewFinder;

import fentedex.privacy.antivirus.common.ui.ScanScreenView;
import fentedex.privacy.antivirus.common.util.GradientColorAnimator;

public class BaseWarningView implements DialogView {
    /**
     * Set by bindView; hide and onBackPressed need bindView to have run first.
     */
    protected ScanScreenView scanView;

    protected void bindView(View view) {
        bindView(view, 3);
    }
    /**
     * The view is cast, so it must be a ScanScreenView. It must contain textView_continue and
     * btn_back, and also textView_title and textView_subtitle with margin layout params when the
     * narrow-screen branch runs.
     */
    protected void bindView(View view, int gradientType) {
        scanView = (ScanScreenView) view;
        setupGradient(gradientType);

        // Narrow screens get tighter margins around the title texts
        if (ViewFinder.getScreenWidth(PrivateBrowsingController.getInstance().getContext()) <= 480) {
            TextView titleText =scanView.findViewById(ResIds.IdIds.textView_title);
            TextView contentTitle = scanView.findViewById(ResIds.IdIds.textView_subtitle);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleText.getLayoutParams();
            params.setMargins(25, 0, 25, 5);
            titleText.setLayoutParams(params);

            ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) contentTitle.getLayoutParams();
            params2.setMargins(25, 0, 25, 5);
            contentTitle.setLayoutParams(params2);
        }

        View continueButton = scanView.findViewById(ResIds.IdIds.textView_continue);
        View backButton = scanView.findViewById(ResIds.IdIds.btn_back);
        // The hook runs first, while the view is still visible, and the view is hidden after it.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinue();
                hide(false);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
                hide(false);
            }
        });
    }


    /**
     * Sets the view's center to (0, 26 dp in pixels) and lets the animator push each new pair of
     * colors into the view; gradientType selects the animator's style.
     */
    private void setupGradient(int gradientType) {
        Context context = PrivateBrowsingController.getInstance().getContext();
        scanView.updateCenter(0.0F, ViewFinder.dpToPx(context, 26.0F));

        GradientColorAnimator gradientColorAnimator = new GradientColorAnimator(context);
        gradientColorAnimator.setListener(new GradientColorAnimator.ColorListener() {
            @Override
            public void onColorsChanged(int color1, int color2) {
                scanView.applyGradient(color1, color2);
            }
        });

        gradientColorAnimator.setStyle(gradientType);
    }

    /**
     * Hides at once, whatever the animation flag says.
     */
    public void hide(boolean animation) {
        scanView.setVisibility(View.GONE);
        onVisibilityChanged(false);
    }

    /**
     * Hook run after the view is shown or hidden; hide reports false.
     */
    public void onVisibilityChanged(boolean isVisible) {
    }

    @Override
    public boolean onBackPressed() {
        onBack();
        hide(false);
        return true;
    }

    @Override
    public View createView(ViewGroup parent) {
        return null;
    }

    @Override
    public void setDialogListener(DialogListener listener) {

    }

    @Override
    public void onDestroy() {

    }

    protected void onContinue() {
    }

    protected void onBack() {
    }
}
