/*
 * Binds a native ad into a list row's views and releases it afterwards. The constructor looks up
 * the row's views once. The static bindAd copies the ad's headline, body and call-to-action text
 * into those views, records the ad as shown, loads the icon through Universal Image Loader with
 * options shared by every holder, and then calls onBound on the item. destroyAd frees the bound ad
 * binder, and getClickableViews returns the views that should react to taps.
 */
package fentedex.privacy.antivirus.privatebrowsing.ad.nativead;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.fentedex.common.log.AppLog;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import com.ralrilin.security.ads.R;
import com.ralrilin.security.ads.api.AdViewBinder;
import com.ralrilin.security.util.BitmapOptionsUtils;

import java.util.ArrayList;
import java.util.List;

import fentedex.privacy.antivirus.common.ui.TypefacedTextView;
import fentedex.privacy.antivirus.privatebrowsing.ad.AdDataHolder;
import fentedex.privacy.antivirus.privatebrowsing.ad.AdItem;
import fentedex.privacy.antivirus.privatebrowsing.ad.AdAdapter.AdViewHolder;

public class NativeAdHolder extends AdViewHolder {
    private static final String TAG = "a";
    static DisplayImageOptions displayOptions;

    static {
        BitmapFactory.Options options = new BitmapFactory.Options();
        BitmapOptionsUtils.applyDefaults(options);
        // Built once for all holders. Images are stretched to the view's exact size, and a loading
        // drawable shows while loading or when the URL is empty. Images are cached only on disk,
        // and RGB_565 uses two bytes per pixel with no alpha.
        displayOptions =
                new DisplayImageOptions.Builder()
                        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                        .showImageForEmptyUri(R.drawable.pb_ad_loading)
                        .showImageOnLoading(R.drawable.pb_ad_loading)
                        .considerExifParams(true)
                        .decodingOptions(options)
                        .cacheInMemory(false)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .displayer(new SimpleBitmapDisplayer())
                        .build();
    }

    static ImageLoadingListener imageLoadListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {}

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
            ImageView imageView = (ImageView) view;
            // Do the scaling to our liking.
            Matrix matrix = imageView.getImageMatrix();
            float[] values = new float[9];
            matrix.getValues(values);
            // Only the x scale is read, and setScale replaces the whole matrix, so translation and
            // any different y scale are dropped. For example, an x scale of 0.5 with a y scale of
            // 0.8 becomes 0.5 on both axes.
            float scale = values[Matrix.MSCALE_X];

            // The matrix's entry are as follows: 012 345 678. Abuse this fact and set
            // matrix[0] and matrix[4]. (same <-> MSCALE_X, MSCALE_Y)
            matrix.setScale(
                    scale,
                    scale);

            imageView.setImageMatrix(matrix);
            if (AppLog.DEBUG) {
                AppLog.debug(TAG, "onLoadingComplete. About to resize iamge=" + imageUri + " scale="
                        + scale);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };

    /**
     * notifyShown is called only when the holder has an ad view.
     */
    private static void dispatchAdShown(NativeAdHolder holder, final AdDataHolder adData) {
        if (holder.adView != null) {
            adData.notifyShown();
        }
    }

    public static void bindAd(NativeAdHolder holder, AdItem adData, boolean singleAd) {
        // Items that are not an AdDataHolder are ignored, so the holder keeps its earlier texts
        // and onBound is not called.
        if (!(adData instanceof AdDataHolder)) {
            return;
        }
        final AdDataHolder cadData = (AdDataHolder) adData;
        // The binder is stored on the holder so destroyAd can release it later; destroyAd releases
        // only the most recently bound binder.
        holder.adData = cadData.getNativeAd();

        String contentString = holder.adData.getHeadline();
        String covertUrl = holder.adData.getImageUrl();
        String iconUrl = holder.adData.getIconUrl();
        String contentBody = holder.adData.getBody();
        String ctaText = holder.adData.getCallToAction();

        holder.iconUrl = iconUrl;
        holder.coverUrl = covertUrl;
        PrivateBrowsingController.getInstance().getContext();

        dispatchAdShown(holder, cadData);

        holder.titleView.setText(contentString);
        holder.bodyView.setText(contentBody);
        holder.ctaView.setText(ctaText);
        try {
            // TextUtils.isEmpty treats null and "" alike, so a missing icon URL collapses the icon
            // view instead of showing the placeholder.
            if (TextUtils.isEmpty(iconUrl)) {
                holder.iconView.setVisibility(View.GONE);
            } else {
                holder.iconView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(iconUrl, holder.iconView, displayOptions, null);
            }
        } catch (OutOfMemoryError e) {
            if (AppLog.DEBUG) {
                AppLog.error(TAG, "display image fail, exception= ", e);
            }
        }
        adData.onBound();
    }

    public static void destroyAd(NativeAdHolder holder) {
        // adData stays null until bindAd has stored a binder on this holder.
        if (holder.adData != null) {
            holder.adData.destroy();
        }
    }
    public AdViewBinder adData;
    private ImageView iconView;
    private ImageView imageView;
    private TypefacedTextView titleView;
    private TypefacedTextView bodyView;
    private TypefacedTextView ctaView;

    private String iconUrl;

    private String coverUrl;

    private ViewGroup adChoiceHolder;

    public NativeAdHolder(View itemView, int type) {
        super(itemView, type);
        // findViewById yields null for any id the row layout lacks.
        iconView = itemView.findViewById(R.id.nativeAdIcon);
        imageView = itemView.findViewById(R.id.nativeAdImage);
        titleView = itemView.findViewById(R.id.nativeAdTitle);
        bodyView = itemView.findViewById(R.id.nativeAdBody);
        ctaView = itemView.findViewById(R.id.nativeAdCallToAction);
        adChoiceHolder = itemView.findViewById(R.id.ad_choice_holder);
    }

    /**
     * A new list is built on each call; the ad-choices container is not included.
     */
    public List<View> getClickableViews() {
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(iconView);
        clickableViews.add(imageView);
        clickableViews.add(titleView);
        clickableViews.add(bodyView);
        clickableViews.add(ctaView);
        return clickableViews;
    }
}
