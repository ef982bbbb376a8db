/*
 * Shows a grid of site bricks in a RecyclerView with four columns and nested scrolling disabled.
 * An inner adapter caps how many items appear and sizes each cell from the total width and the
 * number of rows. Each view holder shows the item's label and an icon. The icon comes from one of
 * three sources: a bundled drawable for a known site label, an icon font, or an image downloaded
 * through Universal Image Loader using image options shared by all cards. A click calls the item's
 * clear() and then tells its red point item about the click. setSites swaps in a new list and
 * refreshes the grid.
 */
package fentedex.privacy.antivirus.privatebrowsing.landing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.privatebrowsing.ResIds;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import com.ralrilin.security.util.BitmapOptionsUtils;
import com.ralrilin.security.util.ScreenMetrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fentedex.privacy.antivirus.common.ui.IconFontTextView;
import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.config.ConfigLoader;
import fentedex.privacy.antivirus.privatebrowsing.redpoint.RedPointItem;
import fentedex.privacy.antivirus.privatebrowsing.ui.NestedGridLayoutManager;

public class SafeSiteCard {

    /**
     * Built once for all cards. Images are cached in memory and on disk, scaled exactly, decoded
     * as RGB_565, and EXIF orientation is respected.
     */
    private static DisplayImageOptions imageOptions;

    static {
        BitmapFactory.Options options = new BitmapFactory.Options();
        BitmapOptionsUtils.applyDefaults(options);
        // inMutable is available on BitmapFactory.Options only from Honeycomb on, so it is set
        // only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            options.inMutable = true;
        }
        // On screens 480px wide or narrower, images decode at half width and half height, which is
        // a quarter of the pixels.
        if (ScreenMetrics.getScreenWidth() <= 480) {
            options.inSampleSize = 2;
        }
        imageOptions = new DisplayImageOptions.Builder().considerExifParams(true).decodingOptions(options).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * Maps exact, case-sensitive site labels to bundled drawables; a label found here can skip the
     * icon download.
     */
    private static Map<String, Integer> siteIconResMap = new HashMap<>(6);
    private RecyclerView recyclerView;
    final BrowserController host;

    static {
        siteIconResMap.put("Google", ResIds.DrawableIds.pb_safewebsite_google);
        siteIconResMap.put("Facebook", ResIds.DrawableIds.pb_safewebsite_fb);
        siteIconResMap.put("YouTube", ResIds.DrawableIds.pb_safewebsite_youtube);
        siteIconResMap.put("Lucky", ResIds.DrawableIds.pb_safewebsite_lucky);
        siteIconResMap.put("News", ResIds.DrawableIds.pb_safewebsite_news);
        siteIconResMap.put("Shopping", ResIds.DrawableIds.pb_safewebsite_shopping);
        siteIconResMap.put("Yahoo", ResIds.DrawableIds.pb_safewebsite_yahoo);
    }

    private final SiteAdapter adapter;

    /**
     * maxItemCount caps how many bricks appear and sets the row count, and totalWidth is divided
     * among those rows to size each cell.
     */
    public SafeSiteCard(final BrowserController host, @NonNull final View contentView,
                        final int maxItemCount, final int totalWidth) {
        this.host = host;
        this.recyclerView = contentView.findViewById(ResIds.IdIds.bricks_view);
        NestedGridLayoutManager recyclerLayoutManager = new NestedGridLayoutManager(contentView.getContext(), 4);
        recyclerView.setLayoutManager(recyclerLayoutManager);
        // With nested scrolling off, the grid does not scroll by itself inside its scrolling
        // parent.
        recyclerView.setNestedScrollingEnabled(false);
        this.adapter = new SiteAdapter(recyclerLayoutManager, maxItemCount, totalWidth);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The adapter keeps this list object as is; a null list would fail in getItemCount.
     */
    public void setSites(List<LinkData> sites) {
        this.adapter.setItems(sites);
    }

    private class SiteAdapter extends RecyclerView.Adapter<SiteViewHolder> {

        private List<LinkData> items = new ArrayList<>();
        GridLayoutManager layoutManager;
        private int maxCount = 0;
        private int itemSize = 0;

        SiteAdapter(GridLayoutManager layoutManager, int maxCount, int totalWidth) {
            this.layoutManager = layoutManager;
            this.maxCount = maxCount;
            // Computed once here, so later changes in width do not resize the cells.
            this.itemSize = computeItemSize(totalWidth, maxCount, layoutManager.getSpanCount());
        }

        /**
         * rows is the ceiling of size / columnCount, and the cell height is width / rows. For
         * example, width 1080 with 8 items in 4 columns gives 2 rows and cells of 540. A size of 0
         * gives (0 + 3) / 4 = 0 rows, which returns 0.
         */
        public int computeItemSize(int width, int size, int columnCount) {
            int rows = (size + columnCount - 1) / columnCount;
            // No item limit gives no row count, so no fixed height
            if (rows <= 0) {
                return 0;
            }
            return width / rows;
        }

        /**
         * getItemViewType returns 0 for every position, so this adapter only ever takes the
         * inflate branch.
         */
        public SiteViewHolder inflateTopItem(ViewGroup parent, int viewType) {
            View view;
            if (viewType == 0) {
                view = LayoutInflater.from(parent.getContext()).inflate(ResIds.LayoutIds.pb_safe_website_gridview_top_item, parent, false);
            } else {
                return null;
            }
            // The view type goes into the holder's position field.
            return new SiteViewHolder(view, viewType);
        }

        public SiteViewHolder createHolder(ViewGroup parent, int viewType) {
            return inflateTopItem(parent, viewType);
        }

        public void bindHolder(SiteViewHolder holder, int position) {
            // itemSize is passed on as the cell height; 0 leaves the brick at its layout height.
            holder.bind(items.get(position), position, layoutManager, itemSize);
        }

        /**
         * Nothing is released on recycling; the holder keeps its item until it is bound again.
         */
        public void unbindHolder(SiteViewHolder holder) {
            return;
        }

        @Override
        public int getItemCount() {
            // Applies the cap only when maxCount is positive. With 10 items and maxCount 8, the
            // count is 8 and items beyond it are never bound; with maxCount 0, all 10 appear.
            int count = items.size();
            if (maxCount > 0) {
                return count > maxCount ? maxCount : count;
            } else {
                return count;
            }
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        public void setItems(List<LinkData> items) {
            this.items = items;
            // Refreshes the whole grid, since no finer change information is kept.
            this.notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(SiteViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public SiteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onViewRecycled(SiteViewHolder holder) {
            unbindHolder(holder);
        }
    }

    class SiteViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        private LinkData item;
        private View brickLayout;
        private int position;
        private IconFontTextView iconFont;
        private ImageView siteIcon;
        private TextView titleView;

        public SiteViewHolder(View itemView, int type) {
            super(itemView);
            // Stores the view type passed in, which is 0 for every holder this adapter creates.
            this.position = type;
            this.iconFont = itemView.findViewById(ResIds.IdIds.iconfont_text);
            this.siteIcon = itemView.findViewById(ResIds.IdIds.web_site_icon);
            this.titleView = itemView.findViewById(ResIds.IdIds.textView);
            this.brickLayout = itemView.findViewById(ResIds.IdIds.pb_brick_layout);
            itemView.setOnClickListener(this);
        }

        /**
         * Clicks before the first bind are ignored. Otherwise the item's clear() runs its action,
         * such as SafeSiteItem loading a link or showing an ad, and then the red point item, if
         * any, is told about the click.
         */
        @Override
        public void onClick(View v) {
            if (item == null) {
                return;
            }
            item.clear();
            RedPointItem redPointItem = item.getTarget();
            if (redPointItem != null) {
                redPointItem.notifyItemClick(true);
            }
        }

        // 1 shows the icon font, any other mode shows the image icon
        private void setIconMode(int mode) {
            if (1 == mode) {
                iconFont.setVisibility(View.VISIBLE);
                siteIcon.setVisibility(View.INVISIBLE);
            } else {
                iconFont.setVisibility(View.INVISIBLE);
                siteIcon.setVisibility(View.VISIBLE);
            }
        }

        private boolean isKnownSite(@NonNull String siteName) {
            return siteIconResMap.containsKey(siteName);
        }

        /**
         * The item's title field holds the icon URL. With local config, the label "Google" always
         * gets the bundled drawable. With cloud config, "Google" gets the bundled drawable only
         * when the URL is empty; otherwise the icon is downloaded. Any unknown label first
         * switches to icon font mode, and a download is started only when a URL exists.
         */
        private void loadSiteIcon(LinkData item) {
            String url = item.title;
            // Known sites use the bundled icon, unless a cloud config provides an icon URL
            if (ConfigLoader.isCloudConfig && TextUtils.isEmpty(url) && isKnownSite(item.label) || !ConfigLoader.isCloudConfig && isKnownSite(item.label)) {
                showSiteResIcon(item);
            } else {
                setIconMode(1);
                if (!TextUtils.isEmpty(url)) {
                    if (AppLog.enabled) {
                        AppLog.debug("SafeSiteCard", "loadWebSiteIcon, url:" + url);
                    }
                    // The shared ImageLoader is set up on first use with the controller's context.
                    // LIFO processing runs the newest requests first.
                    if (!ImageLoader.getInstance().isInited()) {
                        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                                PrivateBrowsingController.getInstance().getContext());
                        builder.imageDownloader(new BaseImageDownloader(PrivateBrowsingController.getInstance().getContext()));
                        builder.tasksProcessingOrder(QueueProcessingType.LIFO);
                        ImageLoader.getInstance().init(builder.build());
                    }
                    SimpleImageLoadingListener imageListener = new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                      FailReason failReason) {
                            if (AppLog.enabled) {
                                AppLog.debug("SafeSiteCard", "onLoadingFailed");
                                setIconMode(1);
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
                            // Mode 2 hides the icon font and shows the image view once the bitmap
                            // has arrived.
                            setIconMode(2);
                        }
                    };
                    // The load runs asynchronously into siteIcon with the shared options; the
                    // listener switches the mode when it finishes.
                    ImageLoader.getInstance().displayImage(url, this.siteIcon, imageOptions,
                            imageListener);
                } else {
                    if (AppLog.enabled) {
                        AppLog.debug("SafeSiteCard", "use icon font");
                    }
                }
            }
        }


        private void showSiteResIcon(LinkData item) {
            // Called only for labels found in the map, so the lookup yields a drawable id.
            this.siteIcon.setImageDrawable(siteIcon.getResources().getDrawable(siteIconResMap.get(item.label)));
        }

        /**
         * The item is stored before its icon loads, so a click handled after this call acts on the
         * current item. The red point view is attached only when the item has a target.
         */
        void bind(LinkData item, int type, GridLayoutManager layoutManager, int cellHeight) {
            if (cellHeight > 0) {
                ViewGroup.LayoutParams layoutParams = brickLayout.getLayoutParams();
                layoutParams.height = cellHeight;
                brickLayout.setLayoutParams(layoutParams);
            }

            this.item = item;
            loadSiteIcon(item);
            titleView.setText(item.label);
            RedPointItem redItem = item.getTarget();
            if (redItem != null) redItem.setView(itemView, ResIds.IdIds.item_red_point);
        }
    }
}
