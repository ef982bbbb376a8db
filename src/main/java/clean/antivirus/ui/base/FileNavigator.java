/*
 * Registers the file browser fragment under the tag FILE_LIST before the parent setup, so
 * findFragment can open it by that tag.
 */
package clean.antivirus.ui.base;

import clean.antivirus.ui.file.FileBrowserFragment;

public abstract class FileNavigator extends FragmentNavigator {
    @Override
    protected void initLayout(String name, int layoutId) {
        pages.put("FILE_LIST", new PageEntry(FileBrowserFragment.class));
        super.initLayout(name, layoutId);
    }
}
