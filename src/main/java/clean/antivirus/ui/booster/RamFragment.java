/*
 * Scans memory use, lets the user pick entries, then starts a boost. initLayout hangs ramTask
 * under ramInfo's roots, shows ramTask in a RamProcessAdapter and starts a MemoryTask on it. poll
 * reads stats from ramInfo to update the size labels and the select-all icon. After the scan is
 * cancelled, poll also updates the clean button and a deep-boost tip. Tapping clean then does one
 * of three things: it shows a DeepBoostWindow when the accessibility service is on, asks the user
 * to enable it, or sends ramInfo to the "DOING" fragment. AuthReceiver listens for an auth
 * broadcast from creation until onDestroyView unregisters it.
 */
package clean.antivirus.ui.booster;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.phone.cleaner.browser.free.app.R;

import clean.antivirus.adapter.RamProcessAdapter;
import clean.antivirus.model.FileList;
import clean.antivirus.model.FileNode;
import clean.antivirus.model.FileResults;
import clean.antivirus.model.FormattedSize;
import clean.antivirus.model.SizeStats;
import clean.antivirus.service.access.AccessibilityHelper;
import clean.antivirus.service.assist.KillAccessibilityService;
import clean.antivirus.task.MemoryTask;
import clean.antivirus.task2.ProgressTask;
import clean.antivirus.ui.HomeActivity;
import clean.antivirus.ui.base.PeriodicTaskFragment;
import clean.antivirus.view.dialog.AccessTipHelper;
import clean.antivirus.view.dialog.DeepBoostWindow;
import clean.antivirus.view.dialog.TipDialog;
import clean.antivirus.view.other.RippleBg;

import java.util.Random;

public class RamFragment extends PeriodicTaskFragment {

    private RamProcessAdapter ramAdapter;

    private LinearLayout cleanLayout;

    private TextView checkLenView;

    private TextView checkUnitView;

    private TextView checkTipView;

    private TextView scanLenView;

    private TextView toCleanView;

    private ListView listView;

    private ImageView checkIcon;

    private ImageView iconView;

    private TextView deepBoostTip;

    private MemoryTask checkTask;

    private RippleBg rippleBg;

    private AuthReceiver authReceiver;

    /**
     * ramTask is added here as ramInfo's root. Stats over ramInfo therefore cover the same nodes
     * that the adapter lists and the MemoryTask fills.
     */
    private FileList ramInfo = new FileList();
    private FileNode ramTask = new FileNode();

    /**
     * -1 means not chosen yet. The number is picked once, on the first poll after the scan ends,
     * and then kept.
     */
    private int deepBoostIndex = -1;

    @Override
    protected void initLayout(String title, int layoutId) {

        ramInfo.getRootNodes().add(ramTask.ensureChildren());
        super.initLayout("Ram", R.layout.frag_ram);

        setTextRes(R.id.tv_header_title, R.string.ramboost);
        bindClick(R.id.lay_back);
        bindClick(R.id.lay_header_opt);
        bindClick(R.id.lay_deepboost);

        deepBoostTip = (TextView) findView(R.id.tv_deep_boost_tip);

        iconView = setImageRes(R.id.iv_header_opt, R.mipmap.i_ignorelist);

        rippleBg = (RippleBg) findView(R.id.ripple_bg);
        rippleBg.startRippleAnimation();
        checkLenView = (TextView) findView(R.id.tv_checkLen);
        checkUnitView = (TextView) findView(R.id.tv_checkUnit);
        checkTipView = (TextView) findView(R.id.tv_checkTip);
        scanLenView = (TextView) findView(R.id.tv_scanLen);
        cleanLayout = (LinearLayout) findView(R.id.lay_to_clean);
        cleanLayout.setOnClickListener(this);
        toCleanView = (TextView) findView(R.id.tv_to_clean);
        checkIcon = (ImageView) findView(R.id.iv_check);
        bindClick(R.id.lay_check);

        listView = (ListView) findView(R.id.lv);
        ramAdapter = new RamProcessAdapter((this), activity, ramTask);
        listView.setAdapter(ramAdapter);

        // The constructor registers the receiver at once, so it must be paired with the unregister
        // in onDestroyView.
        authReceiver = new AuthReceiver(activity);
        ProgressTask.executeTask(checkTask = new MemoryTask(activity, ramTask));
    }

    @Override
    public void poll() {

        SizeStats stats = ramInfo.computeStats();
        FormattedSize formattedSize = stats.format(1);
        checkLenView.setText(formattedSize.selectedValue);
        checkUnitView.setText(formattedSize.selectedUnit);
        scanLenView.setText(getStringSafe(R.string.total) + formattedSize.sizeValue + formattedSize.sizeUnit);

        // The icon has three states: none selected, some selected, or all selected. For example, a
        // total of 10 with 4 selected shows the partial icon.
        if (stats.selectedSize > 0) {
            if (stats.totalSize > stats.selectedSize) {
                checkIcon.setImageResource(R.mipmap.i_checked_some);

            } else {
                checkIcon.setImageResource(R.mipmap.i_checked_all);
            }
        } else {

            checkIcon.setImageResource(R.mipmap.i_checked_un);
        }

        if (checkTask.cancelled) {
            // In this class paused also marks the scan as finished, and onClick checks it before
            // allowing a clean.
            paused = true;

            rippleBg.stopRippleAnimation();
            // Stored in a static field so that onClick can check it without recomputing stats.
            FileResults.selectedCount = stats.selectedCount;
            toCleanView.setText(String.format(getStringSafe(R.string.clean_format), FileResults.selectedCount));
            cleanLayout.setBackgroundResource(R.drawable.lay_trans_lidrak_s);

            if (deepBoostIndex == -1) {

                // Random.nextInt rejects a zero bound
                deepBoostIndex = stats.count > 0 ? (new Random()).nextInt(stats.count) : 0;
                if (stats.count > 0 && deepBoostIndex <= 0)
                    deepBoostIndex = 1;
            }

            deepBoostTip.setVisibility(View.VISIBLE);
            deepBoostTip.setText(Html.fromHtml(String.format(activity.getString(R.string.deepboost_tip_format), deepBoostIndex)));

        } else {

            cleanLayout.setBackgroundResource(R.color.hui0);
        }

        ramAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.lay_back:

                startActivity(new Intent(activity, HomeActivity.class));

                activity.finish();
                break;

            case R.id.lay_deepboost:
                startActivity(new Intent(activity, DeepBoostActivity.class));
                activity.finish();
                break;

            case R.id.lay_header_opt:
                startActivity(new Intent(activity, IgnoresActivity.class));

                activity.finish();
                break;

            case R.id.lay_check:
                // Toggles every child: from mode 1 it clears the selection, and from any other
                // mode it selects all. Calling poll directly updates the icon and labels right
                // away.
                ramTask.setSelected(ramTask.getSelectMode() == 1 ? 0 : 1);
                poll();
                break;

            case R.id.lay_to_clean:

                // Before the scan ends, a tap cancels the scan instead of cleaning.
                if (paused) {
                    // With nothing selected, the tap does nothing.
                    if (FileResults.selectedCount > 0) {
                        // Devices below API 16 skip the accessibility path and go straight to the
                        // ordinary boost.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                            // The shared FileResults are filled from ramTask's children before
                            // either the window or the dialog can appear.
                            FileResults.setResults(ramTask.getChildren());
                            FileResults.indexSelected();

                            // When the kill service is already enabled, the deep-boost window is
                            // shown and the return skips the tip dialog.
                            if (AccessibilityHelper.isServiceEnabled(activity, KillAccessibilityService.class.getCanonicalName())) {
                                new DeepBoostWindow(activity).show();
                                return;
                            }

                            AccessTipHelper.show(activity, new TipDialog.TipListener() {
                                @Override
                                public void onNo() {
                                    // Declining still runs the ordinary boost through the "DOING"
                                    // fragment.
                                    activity.findFragment("DOING").onEvent(ramInfo);
                                }

                                @Override
                                public void onYes() {
                                    // Only opens the settings screen. The window appears later
                                    // only if the auth broadcast reaches AuthReceiver.
                                    AccessibilityHelper.openAccessibilitySettings(activity);
                                }
                            });

                        } else {

                            activity.findFragment("DOING").onEvent(ramInfo);
                        }
                    }

                } else {

                    //扫描中点击
                    checkTask.cancelQuietly();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {

        ProgressTask.stopTask(checkTask);
        // unregisterReceiver throws if the receiver is not registered, so the error is caught and
        // logged and super.onDestroyView still runs.
        try {
            activity.unregisterReceiver(authReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    private class AuthReceiver extends BroadcastReceiver {

        public AuthReceiver(Activity activity) {
            register(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {

                // This is the only action the filter registers, so every delivered broadcast opens
                // the deep-boost window.
                case "com.clean.accessibility.auth":
                    new DeepBoostWindow(activity).show();
                    break;
            }
        }

        public void register(Activity activity) {

            // Registered on the host activity, which is why onDestroyView unregisters it from that
            // same activity.
            activity.registerReceiver(this, new IntentFilter("com.clean.accessibility.auth"));
        }
    }
}
