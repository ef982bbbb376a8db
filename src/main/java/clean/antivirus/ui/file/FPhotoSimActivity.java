/*
 * Shows the results of a duplicate-image scan in a photo wall for removal. initLayout sets the
 * empty-list text and the remove label first, and initContent titles the page and starts a
 * DuplicateImageScanTask.
 */
package clean.antivirus.ui.file;

import clean.antivirus.adapter.PhotoWallAdapter;
import clean.antivirus.model.ScanTree;
import clean.antivirus.task.DuplicateImageScanTask;
import clean.antivirus.task2.ProgressTask;
import clean.antivirus.ui.base.SelectionListActivity;

import com.phone.cleaner.browser.free.app.R;

public class FPhotoSimActivity extends SelectionListActivity {

    @Override
    protected void initLayout(String tag, int layoutId) {
        emptyMessage = getString(R.string.photos_empty);
        optLabel = getString(R.string.rm);
        super.initLayout("PhotoSimliar", R.layout.activity_file_wall);
    }

    @Override
    protected void initContent() {
        setTextRes(R.id.tv_header_title, R.string.photos_similar);
        // The adapter and the scan task get the same ScanTree, so whatever the task records is
        // what the wall shows.
        selection = new ScanTree(3, 0);
        listView.setAdapter(adapter = new PhotoWallAdapter(this, selection, listView));
        ProgressTask.executeTask(task = new DuplicateImageScanTask(this, selection));
    }
}
