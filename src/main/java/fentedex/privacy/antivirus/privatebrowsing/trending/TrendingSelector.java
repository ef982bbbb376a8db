/*
 * Holds a list of AdInfo items and picks from it, either a random subset without repeats or the
 * item with the shortest title. The list starts null. initItems replaces it with a new empty list,
 * and ensureInitialized, selectRandom and findShortest call initItems lazily. size needs one of
 * them to have run first.
 */
package fentedex.privacy.antivirus.privatebrowsing.trending;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.ads.api.AdInfo;

import java.util.ArrayList;
import java.util.Random;

public class TrendingSelector {
    private ArrayList<AdInfo> items;

    public void initItems() {
        items = new ArrayList<AdInfo>();

        if (AppLog.enabled) {
            AppLog.debug("TrendingHelper", "initBackground:" + items.size());
        }
    }

    /**
     * Returns false when this call had to create the list and true when it already existed.
     */
    public boolean ensureInitialized() {
        if (items == null) {
            initItems();
            return false;
        }

        return true;
    }

    public int size() {
        return items.size();
    }

    /**
     * Returns at most count items in random order. When the list is shorter than count, every item
     * is returned in list order.
     */
    public AdInfo[] selectRandom(int count) {
        if (this.items == null) {
            initItems();
        }
        ArrayList<AdInfo> items = this.items;
        int[] ids = randomIndices(items, count);
        int len = ids.length;
        AdInfo[] tgts = new AdInfo[len];
        if (AppLog.enabled) {
            AppLog.debug("TrendingHelper", "selectTrendingRandomly:" + len + ", mSize:" + count);
        }
        for (int i = 0; i < len; i++)
            tgts[i] = items.get(ids[i]);
        return tgts;
    }

    private static int[] indexRange(int len) {
        int[] r = new int[len];
        for (int i = 0; i < len; i++)
            r[i] = i;
        return r;
    }

    // Picks count distinct indices by swapping each pick out of the remaining range.
    private static int[] randomIndices(ArrayList<AdInfo> items, int count) {
        int len = items.size();
        // Asking for more indices than exist returns all of them in order instead of failing.
        if (len < (count))
            return indexRange(len);

        int[] result = new int[count];
        int[] indices = indexRange(len);
        Random random = new Random();
        // Each pick moves the last live slot into the picked slot and shrinks len, so no index can
        // be chosen twice. Example: with indices [0,1,2,3] and ridx 1, index 1 is picked, the
        // array becomes [0,3,2,3] with len 3, and the next pick comes from 0, 3 or 2.
        for (int i = 0; i < count; i++, len--) {
            int ridx = random.nextInt(len);
            result[i] = indices[ridx];
            indices[ridx] = indices[len - 1];
        }
        return result;
    }

    /**
     * Returns null for a null or empty list, and in that case replaces the list with a new empty
     * one. Because the comparison is strict, a tie keeps the earliest item.
     */
    public AdInfo findShortest() {
        AdInfo shortest = null;
        if (items == null || items.isEmpty()) {
            initItems();
            return shortest;
        }
        shortest = items.get(0);
        for (AdInfo item : items) {
            if (item.getTitle().length() < shortest.getTitle().length())
                shortest = item;
        }
        return shortest;
    }
}
