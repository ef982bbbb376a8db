/*
 * Hosts the app-manager screen as a ViewPager of AppListFragment tabs, three always plus a fourth
 * on API 21 and above, with four menu buttons whose view ids are found by reflection. initLayout
 * schedules an interstitial attempt after three seconds and also listens for interstitial loads;
 * the static checkPending flag stops both once a show succeeds. It then starts a UsageStatsTask
 * that fills usageStats and reports back through onEvent. onEvent passes each event to every page,
 * and while usage stats stay empty it marks the activity to restart on the next resume.
 */
package clean.antivirus.ui.app;

import android.app.usage.UsageStats;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import clean.antivirus.res.common.MenuViewIds;
import clean.antivirus.task.UsageStatsTask;
import clean.antivirus.task2.ProgressTask;
import clean.antivirus.ui.base.EventListener;
import clean.antivirus.ui.base.ViewPagerFragment;

import com.ads.AdConfig;
import com.ads.AdListenerRegistry;
import com.ads.AdManager;
import com.phone.cleaner.browser.free.app.R;

import java.util.ArrayList;
import java.util.List;

public class AppMgerActivity extends ViewPagerFragment implements EventListener {
    /**
     * Sized four to match the menu buttons, regardless of how many pages exist.
     */
    private ViewGroup[] menuLayouts = new ViewGroup[4];
    private TextView[] menuTitles = new TextView[4];
    private ImageView[] menuIcons = new ImageView[4];
    /**
     * Public so AppListFragment can read it; UsageStatsTask fills it.
     */
    public List<UsageStats> usageStats = new ArrayList<>();
    private boolean needsRefresh = false;
    private UsageStatsTask usageStatsTask;
    /**
     * Static, so after a successful show it stays false across later instances of this activity;
     * the delayed runnable and the load listener both check it.
     */
    public static boolean checkPending = true;
    private Handler handler = new Handler();

    private AdManager.InterstitialCallback licenseListener = new AdManager.InterstitialCallback() {

        @Override
        public void onInterstitialLoaded(String placementId) {
            if (checkPending && "YOUR_INTERSTITIAL_AD_UNIT_ID".equals(placementId)) {
                // showInterstitial returning true leaves checkPending false, so later loads are
                // ignored; false keeps waiting for another load or for the delayed attempt.
                AppMgerActivity.checkPending = !AdManager.getInstance(getApplicationContext()).showInterstitial(
                        AppMgerActivity.this, new AdConfig("YOUR_INTERSTITIAL_AD_UNIT_ID"));
            }
        }

        @Override
        public void onInterstitialShown(String placementId) {
        }

        @Override
        public void onInterstitialDismissed(String placementId) {
        }
    };

    @Override
    protected void initLayout(String name, int layoutId) {

        // Three seconds after layout, tries to show an interstitial if none has been shown yet.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (checkPending) {
                    AppMgerActivity.checkPending = !AdManager.getInstance(getApplicationContext()).showInterstitial(
                            AppMgerActivity.this, new AdConfig("YOUR_INTERSTITIAL_AD_UNIT_ID"));
                }
            }
        }, 3000);

        AdListenerRegistry.getInstance().addInterstitialListener(licenseListener);

        // Pages must be added before super.initLayout, which builds the PageAdapter over
        // pageFragments.
        this.pageFragments.add(new AppListFragment().setTabIndex(0));
        this.pageFragments.add(new AppListFragment().setTabIndex(1));
        this.pageFragments.add(new AppListFragment().setTabIndex(2));

        // UsageStats is available from API 21, so the fourth tab exists only there.
        if (Build.VERSION.SDK_INT >= 21) {
            this.pageFragments.add(new AppListFragment().setTabIndex(3));
        }

        super.initLayout(null, R.layout.activity_app_manager);
        int i = 0;

        try {
            // Menu view ids are looked up by name: rlay_menuN, tv_menuN, iv_menuN
            while (i < this.menuTitles.length) {
                this.menuLayouts[i] = (ViewGroup) this.findViewById(MenuViewIds.Ids.class.getField("rlay_menu" + i)
                        .getInt(null));
                this.menuTitles[i] = (TextView) this.findView(MenuViewIds.Ids.class.getField("tv_menu" + i).getInt(
                        null));
                this.menuIcons[i] = (ImageView) this.findView(MenuViewIds.Ids.class.getField("iv_menu" + i).getInt(
                        null));
                // Slots beyond the page count, such as the fourth below API 21, are hidden rather
                // than wired to a page.
                if (i < this.pageFragments.size()) {
                    // Each listener keeps its own copy of the slot number rather than the changing
                    // loop counter.
                    int index = i;
                    this.menuLayouts[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppMgerActivity.this.viewPager.setCurrentItem(index);
                        }
                    });
                } else {
                    this.menuLayouts[i].setVisibility(View.GONE);
                }

                ++i;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.bindClick(R.id.lay_back);
        // Keeps up to two pages on each side of the current one alive.
        this.viewPager.setOffscreenPageLimit(2);
        // Applies the selected colors to tab 0 and moves the pager there; because currentTab
        // starts at 0, the old and new tab are the same here.
        this.selectTab(0);
        // The task receives the shared usageStats list to fill and delivers its events to this
        // activity's onEvent.
        ProgressTask.executeTask(this.usageStatsTask = new UsageStatsTask(this, this,
                this.usageStats), new Object[0]);
    }

    @Override
    public void selectTab(int newTab) {
        // The old tab is restyled while currentTab still names it; super.selectTab then updates
        // currentTab, so this call must come last.
        this.menuIcons[this.currentTab].setVisibility(View.INVISIBLE);
        this.menuIcons[newTab].setVisibility(View.VISIBLE);
        this.menuTitles[this.currentTab].setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.w5));
        this.menuTitles[newTab].setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.w0));
        super.selectTab(newTab);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lay_back) {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The task is stopped before teardown. Pending delayed ad attempts are then dropped and
        // the listener removed, so neither can reach the destroyed activity.
        ProgressTask.stopTask(this.usageStatsTask);
        super.onDestroy();
        this.handler.removeCallbacksAndMessages(null);
        AdListenerRegistry.getInstance().removeInterstitialListener(licenseListener);
    }

    @Override
    public void onEvent(int eventType, Object eventData) {
        int index = 0;
        while (index < this.pageFragments.size()) {
            ((AppListFragment) this.pageFragments.get(index)).onEvent(eventType, eventData);
            ++index;
        }
        // Recomputed after each event: while the usage list is empty, the next onResume restarts
        // the activity, for example after the user returns from the usage-access settings a tab
        // opened.
        this.needsRefresh = this.usageStats.size() == 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.needsRefresh) {
            // Cleared before restarting, so one resume triggers at most one restart.
            this.needsRefresh = false;
            this.restartActivity();
        }
    }
}
