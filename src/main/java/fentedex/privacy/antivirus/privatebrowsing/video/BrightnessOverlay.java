/*
 * Shows the brightness layout and its progress bar while a vertical video drag runs: onStart sets
 * the value and reveals the layout, onUpdate moves the bar, and onFinish hides it with GONE so it
 * takes no space.
 */
package fentedex.privacy.antivirus.privatebrowsing.video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ralrilin.security.privatebrowsing.ResIds;

public class BrightnessOverlay implements VideoTouchHandler.VideoControlListener {
    private View layout;
    private ProgressBar progressBar;
    public BrightnessOverlay(ViewGroup topView) {
        layout = topView.findViewById(ResIds.IdIds.brightness_layout);
        progressBar = topView.findViewById(ResIds.IdIds.brightness_value);
    }

    @Override
    public void onStart(int curVal) {
        progressBar.setProgress(curVal);
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUpdate(int curVal) {
        progressBar.setProgress(curVal);
    }

    @Override
    public void onFinish() {
        layout.setVisibility(View.GONE);
    }

}
