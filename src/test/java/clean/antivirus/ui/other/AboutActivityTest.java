package clean.antivirus.ui.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import clean.antivirus.LaunchApp;

import com.phone.cleaner.browser.free.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Before
    public void start() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LaunchApp.freshProcess();
    }

    private static Intent clickRow(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.lv);
        list.getAdapter().getView(position, null, list).findViewById(R.id.lay_item).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aboutSharesAndRatesThisApp() throws Exception {
        Activity about = PhoneinfoActivityTest.openFromDrawer(R.string.about_screen_title);
        assertEquals(AboutActivity.class, about.getClass());
        String market = "market://details?id=" + about.getPackageName();

        Intent chooser = clickRow(about, 0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(market, share.getStringExtra(Intent.EXTRA_TEXT));

        Intent rate = clickRow(about, 1);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(market, rate.getDataString());
    }

    @Test
    public void rateUsOpensTheMarketPage() throws Exception {
        Activity rateus = PhoneinfoActivityTest.openFromDrawer(R.string.rate_at);
        assertEquals(RateusActivity.class, rateus.getClass());
        rateus.findViewById(R.id.btn_gp).performClick();
        Intent rate = shadowOf(rateus).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + rateus.getPackageName(), rate.getDataString());
    }
}
