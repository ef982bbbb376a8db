package fentedex.privacy.antivirus.privatebrowsing.ad;

/**
 * Entry in the ad list. getType is used as the RecyclerView view type (0, 1 or 2).
 */
public interface AdItem
{
    int getType();

    /**
     * Called once the item has been bound into its list row.
     */
    void onBound();
}
