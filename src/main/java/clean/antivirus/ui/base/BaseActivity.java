/*
 * Base for the app's activities. onCreate prepares app-wide preferences and applies the saved
 * theme and locale before super.onCreate, then calls initLayout once per instance. Subclasses
 * override initLayout and use the id-based helpers, each of which returns the found view cast to
 * the caller's type. onResume compares the theme index and language with the preferences and
 * restarts the activity when either has changed. App.initCount rises in onResume and falls in
 * onStop.
 */
package clean.antivirus.ui.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import clean.antivirus.App;
import clean.antivirus.util.ThemeColor;
import clean.antivirus.view.dialog.LanguageDialog;
import clean.antivirus.view.dialog.ThemePickerDialog;

public abstract class BaseActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {
    protected LayoutInflater inflater;
    protected boolean resumed = false;
    protected String title = null;

    private boolean initialized = false;
    private String savedLang;
    private int themeIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppInitializer.initPrefs(getApplicationContext());
        AppInitializer.initApp(getApplicationContext());

        // Theme and locale are applied before super.onCreate so that the views created afterwards
        // pick them up.
        themeIndex = PrefManager.instance.getIntOrDefault("theme_index", -1);
        setTheme(ThemePickerDialog.getThemeStyle(themeIndex));

        savedLang = PrefManager.instance.getString("lang");
        // With no saved language the system locale is kept, and onResume later skips the language
        // comparison.
        if (savedLang != null) {
            LanguageDialog.applyLocale(this, LanguageDialog.localeByName.get(savedLang));
        }

        super.onCreate(savedInstanceState);
        if (!initialized) {
            initialized = true;
            inflater = getLayoutInflater();
            // This is called with null and 0, so an override must supply its own title and layout
            // id to the super call.
            initLayout(null, 0);
        }

        // Portrait is locked on every SDK level except Android 8.0 (API 26).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    protected void initLayout(String title, int layoutResID) {
        this.title = title;
        setContentView(layoutResID);
    }

    /**
     * Unlike setBackgroundRes, these helpers throw NullPointerException when the id is not in the
     * content view.
     */
    protected <T extends View> T setViewVisibility(int id, int visibility) {
        View view = findViewById(id);
        view.setVisibility(visibility);
        return (T) view;
    }

    protected <T extends View> T findView(int id) {
        return findViewById(id);
    }

    protected <T extends TextView> T setTextRes(int id, int resId) {
        TextView v = findViewById(id);
        v.setText(resId);
        return (T) v;
    }

    protected <T extends TextView> T setTextValue(int id, String value) {
        TextView v = findViewById(id);
        v.setText(value);
        return (T) v;
    }

    protected <T extends TextView> T setSpannedText(int id, Spanned value) {
        TextView v = findViewById(id);
        v.setText(value);
        return (T) v;
    }

    protected <T extends ImageView> T setImageRes(int id, int resId) {
        ImageView v = findViewById(id);
        v.setImageResource(resId);
        return (T) v;
    }

    /**
     * Any exception from setting the background is swallowed, including the one from a missing id,
     * in which case null is returned.
     */
    protected <T extends View> T setBackgroundRes(int id, int resId) {
        View v = findViewById(id);
        try {
            v.setBackgroundResource(resId);
        } catch (Exception ignored) {
        }

        return (T) v;
    }

    protected <T extends View> T bindClick(int id) {
        View v = findViewById(id);
        v.setOnClickListener(this);
        return (T) v;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.resumed = true;
        App.initCount++;
        int newIndex = PrefManager.instance.getInt("theme_index");
        // A changed theme clears the ThemeColor cache before the activity is recreated, so colours
        // are read again for the new theme.
        if (themeIndex != newIndex) {
            themeIndex = newIndex;
            ThemeColor.resetCache();
            restartActivity();
        } else {
            String log = this.title;
            String lang = PrefManager.instance.getString("lang");
            if (savedLang != null && !savedLang.equals(lang)) {
                restartActivity();
            }
        }
    }

    public BaseFragment findFragment(String tag) {
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.resumed = false;
        String log = this.title;
    }

    @Override
    protected void onStop() {
        super.onStop();
        App.initCount--;
    }

    public void restartActivity() {
        // The activity restarts with the same intent, so the extras it was launched with are kept.
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        // Restart without a transition animation
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle onRestoreInstanceState) {
        // Any exception from restoring saved view state is swallowed, which leaves the views in
        // their fresh state.
        try {
            super.onRestoreInstanceState(onRestoreInstanceState);
        } catch (Exception ignored) {
        }
    }
}
