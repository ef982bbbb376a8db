/*
 * Swaps pages into the flay_body container by string tag. The pages map creates each fragment once
 * and reuses it afterwards, and prepareTransaction lets subclasses adjust each transaction before
 * the replace.
 */
package clean.antivirus.ui.base;

import com.phone.cleaner.browser.free.app.R;

import java.util.HashMap;

public abstract class FragmentNavigator extends FragmentHost {
    protected HashMap<String, PageEntry> pages = new HashMap<String, PageEntry>();

    @Override
    public BaseFragment findFragment(String tag) {
        androidx.fragment.app.FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        PageEntry entry = this.pages.get(tag);

        try {
            // The fragment is created by reflection on the first request. Any failure, including
            // an unknown tag whose entry is null, is logged and returns null with currentTag
            // unchanged.
            if (entry.fragment == null) {
                entry.fragment = (BaseFragment) entry.pageClass.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        try {
            this.prepareTransaction(transaction);
            transaction.replace(R.id.flay_body, entry.fragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Updated even when the commit threw.
        this.currentTag = tag;
        return entry.fragment;
    }

    protected void prepareTransaction(androidx.fragment.app.FragmentTransaction transaction) {
    }
}
