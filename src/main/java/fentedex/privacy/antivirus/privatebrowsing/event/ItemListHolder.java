/*
 * Mutable holder of a LinkData list, null until set, and a loaded flag that starts false.
 */
package fentedex.privacy.antivirus.privatebrowsing.event;

import java.util.List;

import fentedex.privacy.antivirus.privatebrowsing.landing.LinkData;

public class ItemListHolder
{
    public boolean loaded;
    public List<LinkData> items;

    public ItemListHolder() {
        this.loaded = false;
    }
}
