/*
 * Base for list screens that fill a ScanTree selection through a ProgressTask. initLayout binds
 * the shared header, list and empty views, calls initContent, and then asks for storage
 * permission; in initContent a subclass must set adapter, selection and task. Each poll shows the
 * spinner until task.cancelled is set and then switches to the result state. refreshList redraws
 * the icons and chooses between the list and the empty layout.
 */
package clean.antivirus.ui.base;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import clean.antivirus.adapter.PhotoWallAdapter;
import clean.antivirus.model.ScanTree;
import clean.antivirus.task2.ProgressTask;
import clean.antivirus.util.PermissionUtil;
import clean.antivirus.util.ThemeColor;
import com.pnikosis.materialishprogress.ProgressWheel;

import com.phone.cleaner.browser.free.app.R;

public abstract class BaseListActivity extends PeriodicTaskActivity {
    protected LinearLayout optionsLayout;
    protected LinearLayout emptyLayout;
    protected BaseAdapter adapter;
    protected BaseAdapter selectedAdapter;
    protected ScanTree selection;
    protected ProgressTask task;
    protected TextView optText;
    protected ImageView foldIcon;
    protected ImageView checkIcon;
    protected ListView listView;
    protected ProgressWheel progress;
    protected String optLabel = "";
    protected String emptyMessage;
    protected TextView emptyTipView;


    @Override
    protected void initLayout(String title, int layoutResID) {
        super.initLayout(title, layoutResID);
        this.emptyLayout = findView(R.id.lay_empty);
        // emptyMessage is read here, so a subclass must assign it before this call runs.
        this.emptyTipView = setTextValue(R.id.tv_empty_tip, this.emptyMessage);
        this.optText = findView(R.id.tv_opt);
        bindClick(R.id.lay_back);
        setViewVisibility(R.id.lay_header_opt, View.GONE);
        this.progress = findView(R.id.v_progress);
        this.foldIcon = bindClick(R.id.iv_fold);
        this.checkIcon = bindClick(R.id.iv_check);
        this.optionsLayout = bindClick(R.id.lay_opt);
        this.listView = findView(R.id.lv);
        setBackgroundRes(R.id.v_shawdow_down, R.mipmap.i_shadow_down);
        setBackgroundRes(R.id.v_shawdow_up, R.mipmap.i_shadow_up);
        initContent();
        PermissionUtil.requestStoragePermission(this);
    }

    protected abstract void initContent();

    @Override
    public void poll() {
        super.poll();
        // A null task is shown as still running.
        if (this.task == null || !this.task.cancelled) {
            this.progress.setVisibility(View.VISIBLE);
            this.foldIcon.setVisibility(View.INVISIBLE);
            this.checkIcon.setVisibility(View.GONE);
        } else {
            this.progress.setVisibility(View.GONE);
            this.foldIcon.setVisibility(View.VISIBLE);
            this.checkIcon.setVisibility(View.VISIBLE);
            this.optText.setText(this.optLabel);
            // Once results are shown, the options bar takes the cached theme colour.
            this.optionsLayout.setBackgroundColor(ThemeColor.getCachedColor(this));
        }

        this.refreshList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both buttons change the selection and then redraw, so that the icons and label match
            // it.
            case R.id.iv_check:
                this.selection.updateFlags();
                this.refreshList();
                break;
            case R.id.iv_fold:
                this.selection.toggleAll();
                this.refreshList();
                break;
            case R.id.lay_back:
                this.finish();
                break;
            default:
                break;
        }
    }
    /**
     * selection is dereferenced unconditionally, so initContent must set it before the first poll.
     * getState must stay within the bounds of PhotoWallAdapter.checkIcons.
     */
    public void refreshList() {
        foldIcon.setImageResource(selection.isComplete() ? R.mipmap.i_arrow_u : R.mipmap.i_arrow_d);
        checkIcon.setImageResource(PhotoWallAdapter.checkIcons[selection.getState()]);

        // In the result state the label gets the selected size in brackets, formatted with a
        // decimals argument of 1, and a fileCount of zero swaps the list for the empty layout.
        // While the task runs, only the adapter is refreshed, and only if it is set.
        if (this.task != null && this.task.cancelled) {
            this.optText.setText(this.optLabel + "(" + this.selection.stats.formatSelectedBytes(1) + ")");
            if (this.selection.stats.fileCount == 0) {
                this.listView.setVisibility(View.GONE);
                this.emptyLayout.setVisibility(View.VISIBLE);
            } else {
                this.emptyLayout.setVisibility(View.GONE);
                this.listView.setVisibility(View.VISIBLE);
                this.adapter.notifyDataSetChanged();
            }
        } else if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDestroy() {
        // Stops the task and clears the image loader's memory cache before the base teardown.
        ProgressTask.stopTask(this.task);
        ImageLoader.getInstance().clearMemoryCache();
        System.gc();
        super.onDestroy();
    }
}
