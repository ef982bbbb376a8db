/*
 * Pairs a page's fragment class with its instance, which FragmentNavigator creates lazily.
 */
package clean.antivirus.ui.base;

public class PageEntry {
    public Class pageClass;
    public BaseFragment fragment;

    public PageEntry(Class c) {
        this.pageClass = c;
    }
}
