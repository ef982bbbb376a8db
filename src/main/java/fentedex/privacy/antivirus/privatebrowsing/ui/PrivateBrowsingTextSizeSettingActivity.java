package fentedex.privacy.antivirus.privatebrowsing.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralrilin.security.app.R;

import fentedex.privacy.antivirus.privatebrowsing.BrowsingPrefs;
import fentedex.privacy.antivirus.privatebrowsing.PbSecuredActivity;

/**
 * Settings screen for the web text zoom. The slider runs from MIN_ZOOM to MAX_ZOOM percent in
 * steps of ZOOM_STEP; each change is stored at once and previewed on a sample text.
 */
public class PrivateBrowsingTextSizeSettingActivity extends PbSecuredActivity implements SeekBar.OnSeekBarChangeListener {
    private static final int MIN_ZOOM = 50;
    private static final int MAX_ZOOM = 200;
    private static final int ZOOM_STEP = 10;
    private static final float PREVIEW_TEXT_SP = 16f;

    private TextView valueView;
    private TextView previewView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView titleView = new TextView(this);
        titleView.setText(R.string.pb_setting_text_size_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        root.addView(titleView);

        valueView = new TextView(this);
        valueView.setGravity(Gravity.END);
        root.addView(valueView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        SeekBar seekBar = new SeekBar(this);
        seekBar.setMax((MAX_ZOOM - MIN_ZOOM) / ZOOM_STEP);
        root.addView(seekBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        previewView = new TextView(this);
        previewView.setText(R.string.pb_setting_text_size_preview);
        previewView.setPadding(0, pad, 0, 0);
        root.addView(previewView);

        setContentView(root);

        int zoom = clampZoom(BrowsingPrefs.getInstance().getWebviewTextZoom());
        seekBar.setProgress((zoom - MIN_ZOOM) / ZOOM_STEP);
        showZoom(zoom);
        seekBar.setOnSeekBarChangeListener(this);
    }

    private static int clampZoom(int zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private void showZoom(int zoom) {
        valueView.setText(zoom + "%");
        previewView.setTextSize(TypedValue.COMPLEX_UNIT_SP, PREVIEW_TEXT_SP * zoom / 100f);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int zoom = MIN_ZOOM + progress * ZOOM_STEP;
        showZoom(zoom);
        if (fromUser) {
            BrowsingPrefs.getInstance().setWebviewTextZoom(zoom);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onBackPressed() {
        // Set before super, which finishes the activity.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }
}
