/*
 * The main menu red point, with id 1, owns a MenuGroup of child points and lights up when that
 * group has a child not yet recorded as seen. Child changes reach it through its listener, which
 * makes the group store the currently visible children in the persisted mask.
 */
package fentedex.privacy.antivirus.privatebrowsing.redpoint;

import fentedex.privacy.antivirus.privatebrowsing.BrowsingPrefs;

public class MainMenuItem extends RedPointItem implements RedPointItem.RedPointListener, RedPointRegistry.RedPointHost {
    private MenuGroup menuGroup;

    public static void attachTo(RedPointRegistry registry, double priority) {
        // Id 1 is the id this class gives itself, so repeat calls update the existing entry's
        // priority instead of adding a duplicate.
        RedPointItem mainMenu = registry.getItem(1);
        if (mainMenu == null) {
            registry.addItem(new MainMenuItem(priority));
        } else {
            mainMenu.setPriority(priority);
        }
    }

    private static void setupChildren(MenuGroup group) {
        // Two children: a plain item with id 3, and item 4, which shows the bookmark count and
        // passes its policy only while there is at least one bookmark.
        group.addItem(new RedPointItem(3, 1));
        group.addItem(new CountRedPoint(4, 3, new CountProvider() {
            @Override // fentedex.privacy.antivirus.privatebrowsing.redpoint.CountProvider
            public int getCount() {
                return BrowsingPrefs.getInstance().getBookmarkCount();
            }
        }));
    }

    private MainMenuItem(double priority) {
        // A priority of Double.MAX_VALUE is replaced by 101.0, the same value
        // RedPointUtils.addMainMenu passes.
        super(1, Double.MAX_VALUE == priority ? 101.0d : priority, 1);
        this.menuGroup = new MenuGroup();
        setupChildren(this.menuGroup);
        setPolicy(new MenuPolicy());
        setListener(this);
    }

    @Override // fentedex.privacy.antivirus.privatebrowsing.redpoint.RedPointRegistry.RedPointHost
    public RedPointRegistry getRegistry() {
        return this.menuGroup;
    }

    @Override // fentedex.privacy.antivirus.privatebrowsing.redpoint.RedPointItem.RedPointListener
    public void onItemNotify(int type, RedPointItem item) {
        // Every notification type is handled the same way: visible children are recorded in the
        // mask, which stops them counting as new for MenuPolicy.
        this.menuGroup.notifyChanged();
    }

    private class MenuPolicy implements RedPointCondition {
        private MenuPolicy() {
        }

        @Override // fentedex.privacy.antivirus.privatebrowsing.redpoint.RedPointCondition
        public boolean check(RedPointItem item, RedPointDataHelper helper) {
            return MainMenuItem.this.menuGroup.hasNewItems(helper);
        }

        @Override
        public String toString() {
            return "Menu Policy";
        }
    }
}
