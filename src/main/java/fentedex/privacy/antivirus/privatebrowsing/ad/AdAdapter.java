/*
 * Shows native ads in a RecyclerView, one row per AdItem, with the item's type choosing the row
 * layout. setItems replaces the list and clears the recorded visible range. The owner then reports
 * visible positions through updateVisibleRange, which registers ad views only for rows newly on
 * screen. Binding passes the image-blocking flag from the AdController.PageInfo given at
 * construction, and recycling a row destroys its ad.
 */
package fentedex.privacy.antivirus.privatebrowsing.ad;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.privatebrowsing.ResIds;
import com.ralrilin.security.ads.api.AdViewBinder;

import java.util.List;

import fentedex.privacy.antivirus.privatebrowsing.ad.nativead.NativeAdHolder;

public class AdAdapter extends RecyclerView.Adapter<AdAdapter.AdViewHolder>
{
    private static final String TAG = "a";
    /**
     * Backing list held by the adapter; setItems clears and refills it in place, so the list
     * passed to the constructor must be mutable.
     */
    private final List<AdItem> items;
    private boolean[] itemsLoaded = null;

    /**
     * Last reported visible range, inclusive at both ends; -1 for both means no range is recorded,
     * so the next update loads its whole range.
     */
    int visibleStart = -1;
    int visibleEnd = -1;

    /**
     * Read at bind time for isBlockingImages; when null, images are never treated as blocked.
     */
    private final AdController.PageInfo listener;

    public AdAdapter(List<AdItem> items, AdController.PageInfo listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * A null list only empties the adapter; a non-null one also resets the visible range, so the
     * next updateVisibleRange call registers every visible row.
     */
    public void setItems(List<AdItem> inputItems) {
        items.clear();
        if (inputItems != null) {
            items.addAll(inputItems);
            itemsLoaded = new boolean[inputItems.size()];
            visibleStart = visibleEnd = -1;
        }

        notifyDataSetChanged();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if(AppLog.enabled) AppLog.d(TAG, "onDetachedFromRecyclerView");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        AdViewHolder adHolder = null;
        switch(viewType) {
            case 1:{
                View admobAppInstall = inflater.inflate(ResIds.LayoutIds.intl_private_browsing_admob_app_install_ad,parent, false);
                adHolder = new NativeAdHolder(admobAppInstall, 1);
                break;
            }
            case 2:{
                View admobContent = inflater.inflate(ResIds.LayoutIds.intl_private_browsing_admob_content_ad,parent, false);
                adHolder = new NativeAdHolder(admobContent, 2);
                break;
            }
            case 0: {
                View facebookAd = inflater.inflate(ResIds.LayoutIds.intl_private_browsing_facebook_ad, parent, false);
                adHolder = new NativeAdHolder(facebookAd, 0);
                break;
            }
        }
        return adHolder;
    }

    @Override
    public void onBindViewHolder(AdViewHolder holder, int position) {
        if(AppLog.enabled) AppLog.d(TAG, "onBindViewHolder pos=" + position);

        final boolean blocked = (listener != null && listener.isBlockingImages());
        AdItem item = items.get(position);
        if(holder instanceof NativeAdHolder) {
            if(!(item instanceof AdDataHolder)) return;
            final AdDataHolder adItem = (AdDataHolder)item;
            if(item.getType() != holder.getItemViewType()) return;
            NativeAdHolder.bindAd((NativeAdHolder) holder, item, blocked);
        } else if(AppLog.enabled) {
            new RuntimeException("Unknown viewholder type");
        }
    }

    @Override
    public void onViewRecycled(AdViewHolder holder) {
        super.onViewRecycled(holder);
        if(AppLog.enabled) AppLog.d(TAG, "onViewRecycled adapter pos="+holder.getAdapterPosition()+", layout pos="+holder.getLayoutPosition());
        if(holder instanceof NativeAdHolder) {
            NativeAdHolder.destroyAd((NativeAdHolder)holder);
        }else if(AppLog.enabled) {
            throw new RuntimeException("Unknown viewholder type");
        }
    }

    /**
     * Walks adapter positions from start up to end, exclusive. Positions without an attached view
     * holder are skipped, so only rows currently on screen are touched.
     */
    private void loadAdsInRange(RecyclerView parent, int start, int end) {
        for(; start < end; ++start) {
            RecyclerView.ViewHolder viewHolder = parent.findViewHolderForAdapterPosition(start);
            if(viewHolder != null) { // in screen
                if(viewHolder instanceof NativeAdHolder) {
                    final NativeAdHolder holder = (NativeAdHolder) viewHolder;
                    int position = viewHolder.getAdapterPosition();
                    if (position < 0 || position >= items.size()) continue; // invalid

                    // The item is cast to AdDataHolder, so every item shown in a NativeAdHolder
                    // row must be one.
                    final AdDataHolder ad = (AdDataHolder)items.get(position);
                    if(ad != null) {
                        // The earlier registration is destroyed before this row's itemView and
                        // clickable views are registered again; the callback handed to
                        // registerViews sets the icon resource id.
                        final AdViewBinder binder = ad.getNativeAd();
                        binder.destroy();
                        binder.registerViews(holder.itemView, holder.getClickableViews(), new Runnable() {
                            @Override
                            public void run() {
                                binder.setIconResId(1);
                            }
                        });
                        binder.setImageResId( 1);
                    }
                }
            }
        }
    }

    /**
     * Start and end are inclusive. Example: with 3..7 recorded and 1..9 reported, rows 1..2 and
     * 8..9 are loaded and 3..7 are not touched again. Reporting -1, -1 loads nothing but clears
     * the recorded range, so the call after it loads its whole range.
     */
    public void updateVisibleRange(RecyclerView parent, int start, int end) {
        if (visibleStart == start && visibleEnd == end) return;

        if (visibleStart == -1 && visibleEnd == -1) {
            loadAdsInRange(parent, start, end + 1);
        } else if (start != -1 || end != -1) {
            if(AppLog.enabled) AppLog.d(TAG, "updateVisibleItemRange "
                                               +visibleStart+","+visibleEnd+" -> "+start+","+end);
            // Only the parts that reach past the old range are loaded; a range that shrinks loads
            // nothing.
            if (start < visibleStart) {
                loadAdsInRange(parent, start, visibleStart);
            }
            if (end > visibleEnd) {
                loadAdsInRange(parent, visibleEnd + 1, end + 1);
            }
        }

        visibleStart = start;
        visibleEnd = end;
    }

    /**
     * adView is the same view as itemView; adType is the view type the holder was created for.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        public final View adView; //itemView
        public final int adType;

        public AdViewHolder(View adView, int type) {
            super(adView);
            this.adView = adView;
            this.adType = type;
        }
    }
}
