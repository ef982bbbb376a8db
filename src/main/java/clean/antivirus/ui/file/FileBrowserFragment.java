/*
 * Browses directories one level at a time. loadDirectory stops any running DirectoryListTask,
 * clears the shared entries list and starts a new task that fills it. The same list backs the
 * FileListAdapter. poll refreshes the adapter on every tick and hides the loading wheel once the
 * task's cancelled flag is set.
 */
package clean.antivirus.ui.file;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import clean.antivirus.adapter.FileListAdapter;
import clean.antivirus.model.ScanItem;
import clean.antivirus.task.DirectoryListTask;
import clean.antivirus.task2.ProgressTask;
import clean.antivirus.ui.base.PeriodicTaskFragment;
import clean.antivirus.util.StoragePaths;
import com.pnikosis.materialishprogress.ProgressWheel;

import com.phone.cleaner.browser.free.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileBrowserFragment extends PeriodicTaskFragment {

    private ListView listView;
    private FileListAdapter fileAdapter;
    private ProgressWheel loadingWheel;
    private TextView pathText;
    /**
     * Emptied in onStopLoading, along with stopping the listing task.
     */
    public HashMap<String, Long> pathSizes = new HashMap<String, Long>();
    private DirectoryListTask loadTask;
    private String currentPath = "/";
    private List<ScanItem> entries = new ArrayList<>();

    @Override
    protected void initLayout(String tag, int layoutId) {
        super.initLayout("FileBrowser", R.layout.frag_file_list);

        bindClick(R.id.lay_back);
        bindClick(R.id.iv_parent);
        loadingWheel = (ProgressWheel) findView(R.id.v_progress);
        pathText = (TextView) findView(R.id.tv_parent);
        listView = (ListView) findView(R.id.lv);
        // The first listing starts before the adapter is attached; this works because the adapter
        // is given the same entries list that the task fills.
        loadDirectory(StoragePaths.getPath(0), 0);
        listView.setAdapter(fileAdapter = new FileListAdapter(this, activity, entries));
    }

    @Override
    public void onStopLoading() {
        pathSizes.clear();
        ProgressTask.stopTask(loadTask);
        super.onStopLoading();
    }

    @Override
    public void poll() {
        if (loadTask.cancelled)
            loadingWheel.setVisibility(View.INVISIBLE);
        fileAdapter.notifyDataSetChanged();
    }

    // type 3 moves up to the parent of the current directory
    public void loadDirectory(String path, int type) {
        // A null path keeps the current directory, which is how parent navigation (type 3) calls
        // this method.
        currentPath = path == null ? currentPath : path;
        ProgressTask.stopTask(loadTask);
        entries.clear();
        loadingWheel.setVisibility(View.VISIBLE);
        pathText.setText(currentPath);

        if (type == 3 && currentPath != null) {
            File f = new File(currentPath);
            f = f.getParentFile();
            // getParentFile returns null at the root, for example for "/", so moving up from the
            // root closes the activity instead of listing a directory.
            if (f == null)
                activity.finish();
            else {
                currentPath = f.getAbsolutePath();
                pathText.setText(currentPath);
                ProgressTask.executeTask(loadTask = new DirectoryListTask(activity, this, entries), currentPath);
            }
        } else {
            ProgressTask.executeTask(loadTask = new DirectoryListTask(activity, this, entries), path);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_back:
                activity.finish();
                break;
            case R.id.iv_parent:
                loadDirectory(null, 3);
                break;
        }
    }
}
