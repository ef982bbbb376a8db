/*
 * Hosts the file browser fragment and turns the back key into a move to the parent directory.
 */
package clean.antivirus.ui.file;

import android.view.KeyEvent;
import android.view.View;

import clean.antivirus.ui.base.FileNavigator;
import clean.antivirus.ui.base.PageEntry;

import com.phone.cleaner.browser.free.app.R;

public class FileMgerActivity extends FileNavigator {

    @Override
    protected void initLayout(String tag, int layoutId) {
        super.initLayout(null, R.layout.activity_file_manager);
        findFragment("FILE_LIST");
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            PageEntry entry = pages.get("FILE_LIST");
            if (entry != null)
                ((FileBrowserFragment) entry.fragment).loadDirectory(null, 3);
            // Back is always consumed, even when there is no FILE_LIST page. The activity closes
            // only when the fragment, already at the root, finishes it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
