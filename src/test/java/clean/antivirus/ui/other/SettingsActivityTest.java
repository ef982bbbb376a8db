package clean.antivirus.ui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import clean.antivirus.LaunchApp;
import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.util.TemperatureUtil;
import clean.antivirus.view.notification.ToolNotifier;

import com.phone.cleaner.browser.free.app.R;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private Context app;

    @Before
    public void setDeviceState() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LaunchApp.freshProcess();
        app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 400));
    }

    private static void runClock(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** From the launcher to Home (which starts the guard and notification services), then the side menu's Settings row. */
    private SettingsActivity openSettings() throws Exception {
        Activity home = LaunchApp.acceptTermsAndOpenHome(1);
        LaunchApp.runStartedServices();
        runClock(2);
        LaunchApp.runStartedServices();
        ListView menu = home.findViewById(R.id.lv_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            menu.getChildAt(i).findViewById(R.id.lay_item).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            if (started != null && started.getComponent().getClassName().equals(SettingsActivity.class.getName())) {
                return (SettingsActivity) LaunchApp.follow(started, 1);
            }
        }
        throw new AssertionError("no Settings row in the side menu");
    }

    /** The row of the settings list titled with the string, bound as the list binds it. */
    private View row(Activity settings, int title) {
        ListView list = settings.findViewById(R.id.lv);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (((TextView) row.findViewById(R.id.tv_name)).getText().toString().equals(settings.getString(title))) {
                return row;
            }
        }
        throw new AssertionError("no row " + settings.getString(title));
    }

    private String toolbarTemperature() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        View toolbar = shadowOf(manager).getNotification(999).contentView.apply(app, new FrameLayout(app));
        return ((TextView) toolbar.findViewById(R.id.tv_cpu_battery)).getText().toString();
    }

    /** The list of the popup the settings screen shows last (language, frequency or theme). */
    private ListView popupList() {
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        return views.get(views.size() - 1).findViewById(R.id.lv);
    }

    private static void choose(ListView popup, int position) {
        popup.getAdapter().getView(position, null, popup).findViewById(R.id.lay_item).performClick();
    }

    @Test
    public void switchesPostTheToolbarAndChangeItsUnit() throws Exception {
        SettingsActivity settings = openSettings();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(999));
        row(settings, R.string.show_notifytoolbar).findViewById(R.id.tbtn_check).performClick();
        assertNull(shadowOf(manager).getNotification(999));
        // nor does NotificationService, started again by the guard, post it while the switch is off
        runClock(2);
        LaunchApp.runStartedServices();
        assertNull(shadowOf(manager).getNotification(999));
        row(settings, R.string.show_notifytoolbar).findViewById(R.id.tbtn_check).performClick();
        assertNotNull(shadowOf(manager).getNotification(999));

        int celsius = ToolNotifier.cpuTemp > 0 ? ToolNotifier.cpuTemp : 40;
        for (int i = 0; i < 2; i++) {
            row(settings, R.string.temp_show_format).findViewById(R.id.tbtn_check).performClick();
            runClock(2);
            LaunchApp.runStartedServices();
            String expected = PrefManager.instance.getInt("temp_show_format") == 1
                    ? TemperatureUtil.celsiusToFahrenheit(celsius) + "℉" : celsius + "℃";
            assertEquals(expected, toolbarTemperature());
        }

        for (int title : new int[] {R.string.kill_screen_off, R.string.screen_lock, R.string.send_anonymous_data}) {
            View toggle = row(settings, title).findViewById(R.id.tbtn_check);
            boolean on = ((ToggleButton) toggle).isChecked();
            toggle.performClick();
            assertEquals(!on, ((ToggleButton) row(settings, title).findViewById(R.id.tbtn_check)).isChecked());
        }
    }

    @Test
    public void frequencyLanguageAndThemeRowsStoreTheChoice() throws Exception {
        SettingsActivity settings = openSettings();
        row(settings, R.string.reminder_freq).findViewById(R.id.lay_item).performClick();
        choose(popupList(), 2);
        assertEquals(604800000, PrefManager.instance.getInt("remind_freq"));
        assertEquals(settings.getString(R.string.freq_every_7day),
                ((TextView) row(settings, R.string.reminder_freq).findViewById(R.id.tv_info)).getText().toString());

        row(settings, R.string.lang_settings).findViewById(R.id.lay_item).performClick();
        choose(popupList(), 0);
        Activity restarted = LaunchApp.follow(shadowOf(settings).getNextStartedActivity(), 1);
        assertEquals(Locale.GERMAN, restarted.getResources().getConfiguration().locale);

        row(restarted, R.string.theme_settings).findViewById(R.id.lay_item).performClick();
        choose(popupList(), 3);
        assertEquals(3, PrefManager.instance.getInt("theme_index"));
        Activity themed = LaunchApp.follow(shadowOf(restarted).getNextStartedActivity(), 1);
        TypedValue main = new TypedValue();
        themed.getTheme().resolveAttribute(R.attr.main, main, true);
        assertEquals(themed.getColor(R.color.zi), main.data);
    }
}
