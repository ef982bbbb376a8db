/*
 * Adds deletion to the options button of list screens. While the task runs, the button cancels it
 * quietly. Afterwards it shows a confirmation with the selected count and size, and then
 * ScanController removes the selected items. During removal the list is hidden and switched to
 * selectedAdapter until removal completes.
 */
package clean.antivirus.ui.base;

import android.view.View;

import clean.antivirus.model.FolderNode;
import clean.antivirus.model.ScanTree;
import clean.antivirus.scan.FileDeleter;
import clean.antivirus.util.ScanController;
import clean.antivirus.util.SizeFormatter;
import clean.antivirus.view.dialog.DeleteConfirmHelper;

import com.phone.cleaner.browser.free.app.R;

public abstract class SelectionListActivity extends BaseListActivity {
    private ScanController deleteHelper;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lay_opt) {
            if (this.task.cancelled) {
                // totals[0] is the selected item count, cast to int for the dialog, and totals[1]
                // is the selected bytes.
                final long[] totals = this.selection.getSelectionTotals();
                DeleteConfirmHelper.show(0, this, (int) totals[0], SizeFormatter.formatSize(totals[1], 1), new DeleteConfirmHelper.Callback() {
                    @Override
                    public void onResult(final boolean confirmed) {
                        // Created on first use and reused afterwards; onDestroy stops it.
                        if (SelectionListActivity.this.deleteHelper == null) {
                            SelectionListActivity.this.deleteHelper = new ScanController();
                        }

                        SelectionListActivity.this.listView.setAdapter(SelectionListActivity.this.selectedAdapter);
                        SelectionListActivity.this.listView.setVisibility(View.GONE);
                        SelectionListActivity.this.deleteHelper.removeSelected(SelectionListActivity.this, SelectionListActivity.this.selection, SelectionListActivity.this.getString(R.string.remove_format), new ScanTree.RemovalCallback() {
                            @Override
                            public void onItemRemoved(FolderNode removedItem) {
                                // onResult runs for either answer. Files are deleted only when
                                // confirmed is true, while the removal pass itself runs in both
                                // cases.
                                if (confirmed) {
                                    FileDeleter.delete(removedItem.name);
                                }

                            }

                            @Override
                            public void onComplete() {
                                // Shows the list again with the main adapter once removal
                                // finishes.
                                SelectionListActivity.this.listView.setVisibility(View.VISIBLE);
                                SelectionListActivity.this.listView.setAdapter(SelectionListActivity.this.adapter);
                            }
                        });
                    }
                });
            } else {
                this.task.cancelQuietly();
            }
        } else {
            super.onClick(v);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.deleteHelper != null) {
            this.deleteHelper.stopScan();
        }

    }
}
