/*
 * Lists video files for removal. initLayout sets the empty-list text and the remove label before
 * the shared list setup runs, and initContent titles the page and starts a VideoScanTask.
 */
package clean.antivirus.ui.file;

import clean.antivirus.adapter.FileWallAdapter;
import clean.antivirus.model.ScanTree;
import clean.antivirus.task.VideoScanTask;
import clean.antivirus.task2.ProgressTask;
import clean.antivirus.ui.base.SelectionListActivity;

import com.phone.cleaner.browser.free.app.R;

public class FVideoActivity extends SelectionListActivity {

    @Override
    protected void initLayout(String tag, int layoutId) {
        emptyMessage = getString(R.string.videos_empty);
        optLabel = getString(R.string.rm);
        super.initLayout("Video", R.layout.activity_file_wall);
    }

    @Override
    protected void initContent() {
        setTextRes(R.id.tv_header_title, R.string.videos);
        // The adapter and the scan task get the same ScanTree, so whatever the task records is
        // what the list shows.
        selection = new ScanTree(1, 1);
        listView.setAdapter(adapter = new FileWallAdapter(this, selection));
        ProgressTask.executeTask(task = new VideoScanTask(this, selection));
    }
}
