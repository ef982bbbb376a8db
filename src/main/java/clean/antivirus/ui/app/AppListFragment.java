/*
 * Shows one tab's list of apps. The fragment owns a FileNode tree that the host AppMgerActivity
 * fills by forwarding events, and it hands that same tree to an AppListAdapter. Event type 1 adds
 * a node and updates the count-and-size line, and event type 2 marks loading finished and hides
 * the progress wheel. For tabs 0 and 3, an empty usage-stats list in the activity swaps the list
 * for a layout whose click opens the usage-access settings. On resume it rechecks the app the
 * adapter last stored in its static appInfo field, then clears that field.
 */
package clean.antivirus.ui.app;

import android.app.usage.UsageStats;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import clean.antivirus.adapter.AppListAdapter;
import clean.antivirus.model.FileNode;
import clean.antivirus.ui.base.BaseFragment;
import clean.antivirus.ui.base.EventListener;
import clean.antivirus.util.AppUtil;
import clean.antivirus.util.SizeFormatter;
import clean.antivirus.util.UsageAccessHelper;
import clean.antivirus.view.dialog.AccessGuideWindow;
import com.pnikosis.materialishprogress.ProgressWheel;

import com.phone.cleaner.browser.free.app.R;

import java.util.List;

public class AppListFragment extends BaseFragment implements EventListener {
    private LinearLayout openLimitLayout;
    private ProgressWheel progressWheel;
    private TextView tipView;
    /**
     * Must be set through setTabIndex before the layout is built, because the adapter captures it
     * when constructed; insertChild and the usage-access prompt check also use it.
     */
    private int tabIndex;
    private String countFormat;
    private ListView listView;
    private AppListAdapter adapter;
    private FileNode usageHelper;
    /**
     * Set by event type 2 so that onResumeUpdate hides the progress wheel again after loading has
     * finished.
     */
    private boolean loaded;

    public AppListFragment() {
        super();
        this.usageHelper = new FileNode();
        this.loaded = false;
    }

    /**
     * Returns this so the host can create and configure a tab in one expression, as in new
     * AppListFragment().setTabIndex(0).
     */
    public AppListFragment setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
        return this;
    }

    @Override
    protected void initLayout(String name, int layoutId) {
        // Inflates frag_app under the name AppManager whatever arguments arrive.
        super.initLayout("AppManager", R.layout.frag_app);
        this.openLimitLayout = (LinearLayout) this.bindClick(R.id.lay_open_limit);
        this.progressWheel = (ProgressWheel) this.findView(R.id.v_progress);
        this.tipView = (TextView) this.findView(R.id.tv_app_tip);
        this.openLimitLayout = (LinearLayout) this.findView(R.id.lay_open_limit);
        this.listView = (ListView) this.findView(R.id.lv);
        // The adapter shares the usageHelper tree, so nodes added in onEvent show up once
        // notifyDataSetChanged runs.
        this.listView.setAdapter(this.adapter = new AppListAdapter(this.activity, this.usageHelper, this.tabIndex));
        this.countFormat = this.getStringSafe(R.string.app_count);
        // Runs before any event arrives, so the tip first reports the still-empty tree.
        this.refreshList();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lay_open_limit) {
            new AccessGuideWindow(this.activity, 0);
            UsageAccessHelper.openUsageSettings(this.activity);
        }
    }

    @Override
    public void onResumeUpdate() {
        super.onResumeUpdate();
        if (this.adapter != null && AppListAdapter.appInfo != null) {
            // When the package stored in the adapter's static appInfo is no longer valid, that row
            // gets select state 3 and is redrawn; the field is cleared either way, so each stored
            // app is checked on one resume only.
            if (!AppUtil.isPackageValid(this.activity, AppListAdapter.appInfo.getName())) {
                AppListAdapter.appInfo.setSelectState(3);
                this.adapter.notifyDataSetChanged();
            }

            AppListAdapter.appInfo = null;
        }

        if (this.loaded && this.progressWheel != null) {
            this.progressWheel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEvent(int eventType, Object eventData) {
        // Type 1 carries a FileNode to add to this tab's tree, and type 2 only signals that
        // loading ended; other types just redraw.
        if (eventType == 1) {
            FileNode node = (FileNode) eventData;
            this.usageHelper.insertChild(node, this.tabIndex);
            this.refreshList();
        } else if (eventType == 2) {
            this.loaded = true;
            if (this.progressWheel != null) {
                this.progressWheel.setVisibility(View.GONE);
            }
        }

        // Runs for every event type, including types neither branch handles.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    private void refreshList() {
        if (this.activity != null) {
            // The host activity must be an AppMgerActivity; its usageStats list is the one its
            // UsageStatsTask fills.
            List<UsageStats> usageStatsList = ((AppMgerActivity) this.activity).usageStats;
            if (usageStatsList != null) {
                TextView tip = this.tipView;
                String format = this.countFormat;
                Object[] args = new Object[2];
                args[0] = this.usageHelper.getChildCount();
                // The tip is the app_count format string filled with the tree's child count and
                // its recursive size formatted by SizeFormatter.
                args[1] = SizeFormatter.formatSize(this.usageHelper.getRecursiveSize(), 1);
                tip.setText(String.format(format, args));
                // The list stays whenever the tab is 1 or 2 or usage stats exist; only tabs 0 and
                // 3 with an empty list show the prompt. For example, tab 3 with 0 stats falls
                // through to the prompt, while tab 1 with 0 stats returns with the list visible.
                if (this.tabIndex != 3 && this.tabIndex != 0 || usageStatsList.size() != 0) {
                    this.openLimitLayout.setVisibility(View.GONE);
                    this.listView.setVisibility(View.VISIBLE);
                    return;
                }

                this.openLimitLayout.setVisibility(View.VISIBLE);
                this.listView.setVisibility(View.GONE);
            }
        }
    }
}
