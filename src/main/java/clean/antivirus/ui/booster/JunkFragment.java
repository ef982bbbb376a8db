/*
 * Shows a junk scan while it runs, then lets the user clean the selected junk. initLayout builds a
 * JunkReport over an empty FileList, binds its dataSource to the list adapter and starts a
 * CleanAllTask on the same report. poll reads size stats from that dataSource to refresh the
 * labels and the list. Once the task reports cancelled, poll puts the fragment into its cleaning
 * state. From then on the clean button hands the report to the "DOING" fragment; before that, a
 * tap on it cancels the scan.
 */
package clean.antivirus.ui.booster;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.phone.cleaner.browser.free.app.R;

import clean.antivirus.adapter.JunkListAdapter;
import clean.antivirus.model.FileList;
import clean.antivirus.model.FormattedSize;
import clean.antivirus.model.SizeStats;
import clean.antivirus.scan.JunkReport;
import clean.antivirus.task.CleanAllTask;
import clean.antivirus.task2.ProgressTask;
import clean.antivirus.ui.HomeActivity;
import clean.antivirus.ui.base.PeriodicTaskFragment;
import clean.antivirus.view.other.RippleBg;

public class JunkFragment extends PeriodicTaskFragment {

    private ListView listView;
    private TextView checkLenView;
    private TextView checkUnitView;
    private TextView checkTipView;
    private TextView scanLenView;
    private TextView toCleanView;
    private LinearLayout cleanLayout;
    private JunkListAdapter junkAdapter;
    private CleanAllTask junkCleaner;
    private RippleBg rippleBg;
    /**
     * The single report shared by the adapter (through dataSource), the CleanAllTask, poll and the
     * clean button.
     */
    private JunkReport model;
    /**
     * Set only by poll after the task is cancelled, and never reset. It decides whether the clean
     * button cancels the scan or starts the clean.
     */
    private boolean cleaning = false;

    @Override
    protected void initLayout(String title, int layoutId) {

        // The title and layoutId passed in are ignored. This fragment always uses its own tag and
        // layout.
        super.initLayout("Junk", R.layout.frag_junk);
        setTextRes(R.id.tv_header_title, R.string.junkclean);
        bindClick(R.id.lay_back);
        bindClick(R.id.lay_header_opt);
        setImageRes(R.id.iv_header_opt, R.mipmap.i_ignorelist);

        rippleBg = (RippleBg) findView(R.id.ripple_bg);
        rippleBg.startRippleAnimation();
        checkLenView = (TextView) findView(R.id.tv_checkLen);
        checkUnitView = (TextView) findView(R.id.tv_checkUnit);
        checkTipView = (TextView) findView(R.id.tv_checkTip);
        scanLenView = (TextView) findView(R.id.tv_scanLen);
        cleanLayout = (LinearLayout) bindClick(R.id.lay_to_clean);
        toCleanView = (TextView) findView(R.id.tv_to_clean);

        // The dataSource of this report is the same object the adapter shows and poll measures, so
        // all three stay in step without copying.
        model = new JunkReport(activity, new FileList());
        listView = (ListView) findView(R.id.lv);
        listView.setAdapter(junkAdapter = new JunkListAdapter(activity, model.dataSource, this));
        // The task is kept in junkCleaner so that poll can read its cancelled flag, onClick can
        // cancel it and onDestroyView can stop it.
        ProgressTask.executeTask(junkCleaner = new CleanAllTask(activity, model));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.lay_back:
                startActivity(new Intent(activity, HomeActivity.class));

                activity.finish();
                break;

            case R.id.lay_header_opt:
                startActivity(new Intent(activity, IgnoresActivity.class));

                activity.finish();
                break;

            case R.id.lay_to_clean:

                // cleaning only becomes true after the task is cancelled, so a tap during the scan
                // takes the else branch and ends the scan instead.
                if (cleaning) {
                    //清理
                    SizeStats stats = model.dataSource.computeStats();
                    // Records what stays behind after cleaning. For example, a total of 500 with
                    // 300 selected stores 200. This overwrites the full total that poll stored
                    // when the scan ended.
                    JunkActivity.junkFound = stats.totalSize - stats.selectedSize;
                    activity.findFragment("DOING").onEvent(model);

                } else {
                    //扫描中点击
                    junkCleaner.cancelQuietly();
                }
                break;

        }
    }

    @Override
    public void onDestroyView() {

        // Stops the task before the base class tears the view down.
        ProgressTask.stopTask(junkCleaner);
        super.onDestroyView();
    }

    @Override
    public void poll() {
        super.poll();
        SizeStats stats = model.dataSource.computeStats();
        // Stats are computed fresh from dataSource on each poll, so the labels follow the user's
        // selection changes as well as new scan results.
        FormattedSize formattedSize = stats.format(1);
        checkLenView.setText(formattedSize.selectedValue);
        checkUnitView.setText(formattedSize.selectedUnit);
        scanLenView.setText(getStringSafe(R.string.total) + formattedSize.sizeValue + formattedSize.sizeUnit);

        if (junkCleaner.cancelled) {
            // The !cleaning guard stores the full total only on the first poll after cancellation.
            // Later polls leave junkFound alone.
            if (!cleaning) {
                JunkActivity.junkFound = stats.totalSize;
            }
            visible = true;
            rippleBg.stopRippleAnimation();
            cleaning = true;
            toCleanView.setText(String.format(getStringSafe(R.string.clean_format), formattedSize.selectedValue + formattedSize.selectedUnit));
            cleanLayout.setBackgroundResource(R.drawable.lay_trans_lidrak_s);
        } else {
            cleanLayout.setBackgroundResource(R.color.hui0);
        }

        // Redraws the list on every poll so rows reflect both new entries and changed selections.
        junkAdapter.notifyDataSetChanged();
    }
}
