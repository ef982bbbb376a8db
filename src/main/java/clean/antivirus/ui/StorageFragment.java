/*
 * Shows a storage breakdown that is fed by the static StorageService.junkCache. initLayout binds
 * every label, loads the format strings and then calls startScan. startScan starts StorageService
 * when forced or when the cache reports that a scan is needed, then copies the cache into the
 * views through updateViews. Each time the fragment is reported visible, a forced scan is
 * requested and a Handler loop redraws from the cache once a second, until a later visibility
 * report turns visible off. Clicks open one activity per category or switch the host's tab.
 */
package clean.antivirus.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import clean.antivirus.service.StorageService;
import clean.antivirus.ui.app.AppMgerActivity;
import clean.antivirus.ui.base.BaseFragment;
import clean.antivirus.ui.base.ViewPagerFragment;
import clean.antivirus.ui.file.FAudioActivity;
import clean.antivirus.ui.file.FBigActivity;
import clean.antivirus.ui.file.FImgActivity;
import clean.antivirus.ui.file.FPhotoActivity;
import clean.antivirus.ui.file.FPhotoSimActivity;
import clean.antivirus.ui.file.FVideoActivity;
import clean.antivirus.ui.file.FileMgerActivity;
import clean.antivirus.util.PermissionUtil;
import clean.antivirus.util.SizeFormatter;
import clean.antivirus.view.notification.ToolNotifier;
import com.pnikosis.materialishprogress.ProgressWheel;
import clean.antivirus.view.progress.StageProgress;

import com.mopub.mobileads.MoPubView;
import com.phone.cleaner.browser.free.app.R;

import java.text.DateFormat;
import java.util.Date;

public class StorageFragment extends BaseFragment {
    private ProgressWheel progressWheel;
    private StageProgress stageProgress;
    private TextView usedRateText;
    private TextView sizeImages;
    private TextView countImages;
    private TextView tipImages;
    private TextView countPhotos;
    private TextView tipPhotos;
    private TextView countSimilarPics;
    private TextView tipSimilarPics;
    private TextView sizeVideos;

    private TextView countVideos;
    private TextView tipVideos;
    private TextView sizeMusics;
    private TextView countMusics;
    private TextView tipMusics;
    private TextView sizeBigFiles;
    private TextView countBigFiles;
    private TextView tipBigFiles;
    private TextView sizeApps;

    private TextView countApps;
    private TextView tipApps;
    private TextView scanTip;
    private MoPubView adView;
    /**
     * Format strings are loaded once in initLayout with getStringSafe, and updateViews passes each
     * count to them as the single argument.
     */
    private String imagesFormat;
    private String photosFormat;
    private String videosFormat;
    private String audiosFormat;
    private String bigFilesFormat;
    private String appsFormat;
    private String scanFormat;
    /**
     * Medium date and medium time in the default locale, used only to render lastScanTime.
     */
    private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

    private boolean scanRunning = false;
    /**
     * Makes the permission request in onVisibilityChanged happen only on the first visible report
     * of this instance.
     */
    private boolean firstResume = true;

    @Override
    protected void initLayout(String title, int layoutResID) {
        // The arguments are ignored and replaced by this layout. BaseFragment.onCreateView calls
        // this once, with null and 0, and the rest of this method searches the inflated root.
        super.initLayout("Storage", R.layout.frag_storage);
        // The wheel shown here is hidden by updateViews, which already runs through the startScan
        // call at the end of this method.
        this.progressWheel = (ProgressWheel) showView(R.id.v_progress, View.VISIBLE);
        setTextRes(R.id.tv_header_title, R.string.storage);
        setImageRes(R.id.iv_header_back, R.mipmap.i_sd);
        bindClick(R.id.lay_back);
        this.stageProgress = findView(R.id.stage_progress);
        this.usedRateText = findView(R.id.tv_used_rate);
        this.sizeImages = findView(R.id.tv_len_imgs);
        this.countImages = findView(R.id.tv_num_imgs);
        this.tipImages = findView(R.id.tv_tip_imgs);
        this.countPhotos = findView(R.id.tv_num_photos);
        this.tipPhotos = findView(R.id.tv_tip_photos);
        this.countSimilarPics = findView(R.id.tv_num_pics_similar);
        this.tipSimilarPics = findView(R.id.tv_tip_pics_similar);
        this.sizeVideos = findView(R.id.tv_len_videos);
        this.countVideos = findView(R.id.tv_num_videos);
        this.tipVideos = findView(R.id.tv_tip_videos);
        this.sizeMusics = findView(R.id.tv_len_musics);
        this.countMusics = findView(R.id.tv_num_musics);
        this.tipMusics = findView(R.id.tv_tip_musics);
        this.sizeBigFiles = findView(R.id.tv_len_bigfiles);
        this.countBigFiles = findView(R.id.tv_num_bigfiles);
        this.tipBigFiles = findView(R.id.tv_tip_bigfiles);
        this.sizeApps = findView(R.id.tv_len_apps);
        this.countApps = findView(R.id.tv_num_apps);
        this.tipApps = findView(R.id.tv_tip_apps);
        this.scanTip = findView(R.id.tv_scan_tip);
        setBackgroundRes(R.id.v_shawdow_down, R.mipmap.i_shadow_down);
        bindClick(R.id.lay_open_imgs);
        bindClick(R.id.lay_open_photos);
        bindClick(R.id.lay_open_pics_similar);
        bindClick(R.id.lay_open_videos);
        bindClick(R.id.lay_open_musics);
        bindClick(R.id.lay_open_bigfiles);
        bindClick(R.id.lay_open_apps);
        bindClick(R.id.lay_rescan_tip);
        bindClick(R.id.lay_all_rate);
        // The banner is requested at the 250 height size and destroyed in onDestroyView.
        this.adView = findView(R.id.ad_view);
        this.adView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
        this.adView.loadAd(MoPubView.MoPubAdSize.HEIGHT_250);
        // The formats must be loaded before startScan below, because updateViews passes them to
        // String.format, which throws on a null format.
        this.imagesFormat = getStringSafe(R.string.images_num_format);
        this.photosFormat = getStringSafe(R.string.photos_num_format);
        this.videosFormat = getStringSafe(R.string.videos_num_format);
        this.audiosFormat = getStringSafe(R.string.audios_num_format);
        this.appsFormat = getStringSafe(R.string.apps_num_format);
        this.bigFilesFormat = getStringSafe(R.string.bigfiles_num_format);
        this.scanFormat = getStringSafe(R.string.scan_format);
        // scanTip is already bound here, so this starts a scan only if the cache needs one, and it
        // fills the views once.
        startScan(false);
    }

    @Override
    public void onClick(View v) {
        // Each row opens its own activity. lay_back instead asks the host to select tab 0, which
        // requires the host activity to be a ViewPagerFragment, or the cast throws
        // ClassCastException.
        switch (v.getId()) {
            case R.id.lay_all_rate:
                startActivity(new Intent(this.activity, FileMgerActivity.class));
                return;
            case R.id.lay_back:
                ((ViewPagerFragment) this.activity).selectTab(0);
                return;
            case R.id.lay_open_apps:
                startActivity(new Intent(this.activity, AppMgerActivity.class));
                return;
            case R.id.lay_open_bigfiles:
                startActivity(new Intent(this.activity, FBigActivity.class));
                return;
            case R.id.lay_open_imgs:
                startActivity(new Intent(this.activity, FImgActivity.class));
                return;
            case R.id.lay_open_musics:
                startActivity(new Intent(this.activity, FAudioActivity.class));
                return;
            case R.id.lay_open_photos:
                startActivity(new Intent(this.activity, FPhotoActivity.class));
                return;
            case R.id.lay_open_pics_similar:
                startActivity(new Intent(this.activity, FPhotoSimActivity.class));
                return;
            case R.id.lay_open_videos:
                startActivity(new Intent(this.activity, FVideoActivity.class));
                return;
            case R.id.lay_rescan_tip:
                // Rescan only when no permission request had to be made
                if (!PermissionUtil.requestStoragePermission(this.activity)) {
                    startScan(true);
                    return;
                }
                return;
            default:
                return;
        }
    }


    /**
     * A force of true skips the junkCache.needsScan check, and no service starts while scanRunning
     * is set. The views are refreshed whether or not a scan starts, and nothing happens before
     * initLayout has bound scanTip.
     */
    public void startScan(boolean force) {
        if (this.scanTip != null) {
            if (!this.scanRunning) {
                if (force || StorageService.junkCache.needsScan()) {
                    this.activity.startService(new Intent(this.activity, StorageService.class));
                }
            }
            updateViews();
        }
    }

    /**
     * Reads only static state, so it can run at any time after initLayout; the null check on
     * scanTip makes it a no-op before the layout exists.
     */
    private void updateViews() {
        if (this.scanTip != null) {
            // The used percentage comes from ToolNotifier.storageUsage with 0 passed as the
            // decimals argument, and a percent sign is appended.
            this.usedRateText.setText(SizeFormatter.convertDecimals(ToolNotifier.storageUsage, 0) + "%");
            // The Date constructor reads lastScanTime as epoch milliseconds.
            this.scanTip.setText(String.format(this.scanFormat, this.dateFormat.format(new Date(StorageService.junkCache.lastScanTime))));
            progressWheel.setVisibility(View.GONE);

            scanRunning = false;
            scanTip.setText(String.format(scanFormat, dateFormat.format(new Date(StorageService.junkCache.lastScanTime))));

            // Each stage is a share of totalSpace, in the order images, videos, audios, apps,
            // other. The 1.0f factor keeps the division in floating point, so 2 GB of images on a
            // 32 GB total gives 0.0625.
            stageProgress.setStages(new float[]{
                    StorageService.junkCache.firstTypeSize * 1.0f / StorageService.junkCache.totalSpace,
                    StorageService.junkCache.secondTypeSize * 1.0f / StorageService.junkCache.totalSpace,
                    StorageService.junkCache.thirdTypeSize * 1.0f / StorageService.junkCache.totalSpace,
                    StorageService.junkCache.totalSize * 1.0f / StorageService.junkCache.totalSpace,
                    StorageService.junkCache.otherRatio
            });

            sizeImages.setText(SizeFormatter.formatSize(StorageService.junkCache.firstTypeSize,1));
            // A count above zero is formatted; for example, 12 becomes the argument of
            // images_num_format. Zero or less shows the images_empty string resource instead. The
            // rows below follow the same pattern with their own counts and empty strings.
            if (StorageService.junkCache.firstTypeCount > 0) {
                countImages.setText(String.format(imagesFormat, StorageService.junkCache.firstTypeCount));
            } else {
                countImages.setText(R.string.images_empty);
            }
            // The photos row uses imageCount, a different counter from the firstTypeCount shown in
            // the images row, and it has no size label.
            if (StorageService.junkCache.imageCount > 0) {
                countPhotos.setText(String.format(photosFormat, StorageService.junkCache.imageCount));
            } else {
                countPhotos.setText(R.string.photos_empty);
            }


            sizeVideos.setText(SizeFormatter.formatSize(StorageService.junkCache.secondTypeSize,1));
            if (StorageService.junkCache.secondTypeCount > 0) {
                countVideos.setText(String.format(videosFormat, StorageService.junkCache.secondTypeCount));
            } else {
                countVideos.setText(R.string.videos_empty);
            }


            sizeMusics.setText(SizeFormatter.formatSize(StorageService.junkCache.thirdTypeSize, 1));
            if (StorageService.junkCache.thirdTypeCount > 0) {
                countMusics.setText(String.format(audiosFormat, StorageService.junkCache.thirdTypeCount));
            } else {
                countMusics.setText(R.string.audios_empty);
            }


            // The big-files row uses largeFileSize and largeFileCount, which are not among the
            // stage fractions above.
            sizeBigFiles.setText(SizeFormatter.formatSize(StorageService.junkCache.largeFileSize, 1));
            if (StorageService.junkCache.largeFileCount > 0) {
                countBigFiles.setText(String.format(bigFilesFormat, StorageService.junkCache.largeFileCount));
            } else {
                countBigFiles.setText(R.string.bigfiles_empty);
            }

            // Unlike the other size labels, the apps size is written only when totalSize is
            // positive, so a zero total leaves the text already in the layout.
            if (StorageService.junkCache.totalSize > 0) {
                sizeApps.setText(SizeFormatter.formatSize(StorageService.junkCache.totalSize, 1));
            }

            if (StorageService.junkCache.itemCount > 0) {
                countApps.setText(String.format(appsFormat, StorageService.junkCache.itemCount));
            } else {
                countApps.setText(R.string.apps_empty);
            }
        }
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            if (this.firstResume) {
                this.firstResume = false;
                PermissionUtil.requestStoragePermission(this.activity);
            }
            startScan(true);
            // Removing pending messages first keeps a single one-second chain running even when
            // visibility is reported several times in a row.
            this.refreshHandler.removeMessages(0);
            this.refreshHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment. Each
     * message redraws the views and reposts itself after 1000 ms, and the chain ends at the first
     * message that finds visible false; the message content is not read.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (StorageFragment.this.visible) {
                StorageFragment.this.updateViews();
                StorageFragment.this.refreshHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // adView was bound in initLayout, so this assumes the layout was created before the view
        // is torn down.
        this.adView.destroy();
    }
}
