package clean.antivirus.ui.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import clean.antivirus.LaunchApp;
import clean.antivirus.model.WhiteEntry;
import clean.antivirus.model.WhiteListManager;

import com.phone.cleaner.browser.free.app.R;

import dao.DaoManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JunkActivityTest.ProcessMemory.class)
public class IgnoresActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private File log;

    @Before
    public void seedDevice() throws Exception {
        LaunchApp.freshProcess();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RamActivityTest.runProcesses("com.test.game", 4321);
        log = JunkActivityTest.write("notes/logs.txt", 8192);
    }

    /** The rows of the junk list, its Junk, Log and RAM groups opened. */
    private static List<String> junkRows(Activity junk) {
        ListView list = junk.findViewById(R.id.lv);
        for (String group : new String[] {"Junk(", "Log(", "RAM"}) {
            JunkActivityTest.tap(list, group, R.id.lay_box);
        }
        return JunkActivityTest.rows(list);
    }

    private static void confirm() {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lay_yes).performClick();
    }

    /** The header icon of the Junk page opens the ignore list; each tab's list. */
    private static List<ListView> ignoreTabs(Activity junk) throws Exception {
        junk.findViewById(R.id.lay_header_opt).performClick();
        IgnoresActivity ignores = (IgnoresActivity) LaunchApp.follow(shadowOf(junk).getNextStartedActivity(), 1);
        ViewPager pager = ignores.findViewById(R.id.viewpager);
        List<ListView> tabs = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            tabs.add(((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.lv));
        }
        return tabs;
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tv_name)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.tv_info)).getText());
        }
        return rows;
    }

    @Test
    public void appAndFileIgnoredFromTheJunkListAreListedLeftOutAndScannedAgainOnceRemoved() throws Exception {
        Activity home = JunkActivityTest.openHome();
        Activity junk = JunkActivityTest.scanJunk(home);
        List<String> found = junkRows(junk);
        ListView list = junk.findViewById(R.id.lv);
        for (String name : new String[] {"App com.test.game", "logs.txt"}) {
            JunkActivityTest.tap(list, name, R.id.lay_box);
            confirm();
        }
        List<ListView> tabs = ignoreTabs(junk);
        assertEquals(Collections.singletonList("App com.test.game | com.test.game"), rows(tabs.get(0)));
        assertEquals(Collections.singletonList("logs.txt | " + log.getAbsolutePath()), rows(tabs.get(1)));

        junk = JunkActivityTest.scanJunk(home);
        List<String> kept = junkRows(junk);
        assertFalse(kept.toString(), kept.toString().contains("com.test.game") || kept.toString().contains("logs.txt"));

        for (ListView tab : ignoreTabs(junk)) {
            tab.getAdapter().getView(0, null, tab).findViewById(R.id.lay_item).performClick();
            confirm();
            assertEquals(0, tab.getAdapter().getCount());
        }
        assertEquals(found, junkRows(JunkActivityTest.scanJunk(home)));
    }

    @Test
    public void entriesSurviveANewDatabaseSession() throws Exception {
        JunkActivityTest.openHome();
        WhiteListManager.addWhite("Game", "com.test.game", 2120);
        WhiteListManager.addWhite("logs.txt", log.getAbsolutePath(), 2100);
        DaoManager.instance = null;
        DaoManager.init(app);
        WhiteListManager.loadWhiteList(true);
        assertTrue(WhiteListManager.isWhite("com.test.game"));
        assertTrue(WhiteListManager.isProtected(log.getAbsolutePath()));
        List<WhiteEntry> apps = new ArrayList<>();
        List<WhiteEntry> files = new ArrayList<>();
        WhiteListManager.loadAppWhites(apps, files);
        assertEquals("Game com.test.game 2120", apps.get(0).getLabel() + " " + apps.get(0).getPackageName() + " "
                + apps.get(0).getType());
        assertEquals(1, files.size());

        WhiteListManager.removeWhite("com.test.game", 2120);
        DaoManager.instance = null;
        DaoManager.init(app);
        WhiteListManager.loadWhiteList(true);
        assertFalse(WhiteListManager.isWhite("com.test.game"));
        assertTrue(WhiteListManager.isProtected(log.getAbsolutePath()));
    }
}
