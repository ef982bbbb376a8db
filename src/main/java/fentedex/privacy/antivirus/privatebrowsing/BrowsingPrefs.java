/*
 * Keeps private-browsing settings, counters, flags and timestamps as key/value pairs in the store
 * returned by PrivateBrowsingController.getInstance().getPreferenceStore(), and holds none of them
 * in its own fields. Each accessor fetches that store again on every call and calls put or get
 * with a fixed string key. A getter and its setter are linked only by spelling the same literal.
 * The type of the default passed to get (0, 0L, true or null) matches the type the setter writes,
 * so if a key's value type changes, both sides must change together.
 */
package fentedex.privacy.antivirus.privatebrowsing;

import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;

/**
 * Provide sharedpreference for all associated code
 */
public class BrowsingPrefs {
    /**
     * Returns the same object on every call. The nested holder's static field is created the first
     * time this method reads it, and JVM class initialisation makes that creation happen once,
     * even when the first calls come from several threads at the same time.
     */
    public static BrowsingPrefs getInstance() {
        return BrowsingPrefs.InstanceHolder.instance;
    }

    /**
     * The holder class is loaded on first access from getInstance, not when BrowsingPrefs is
     * loaded, so the lazy creation needs no explicit locking.
     */
    private static class InstanceHolder {
        /* Wait until it's necessary */
        public static final BrowsingPrefs instance = new BrowsingPrefs();
    }

    /**
     * Stored as a boolean. Any reader must use a boolean default with this exact key.
     */
    public void setAppSessionStopped(boolean appSessionStopped) {
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("app_session_stopped", appSessionStopped);
    }

    public void setPbNewVideoDownloaded(boolean isDownloaded) {
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("pb_new_video_downloaded", isDownloaded);
    }

    /**
     * Writes a long, so readers must pass a long default such as 0L to reach the long overload of
     * get.
     */
    public void setStayTimeInOneDay(long ms) {
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("pb_stay_time_in_one_day", ms);
    }
    /**
     * The default 0L selects the long overload, which matches the long written by
     * setStayTimeInOneDay. It returns 0 before the first write.
     */
    public long getStayTimeInOneDay() {
        return PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .get("pb_stay_time_in_one_day", 0L);

    }

    /**
     * Stored as an int, separate from the active count and from the total that
     * incrementLaunchCount keeps.
     */
    public void setLaunchCountInOneDay(int count) {
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("pb_launch_count_in_one_day", count);
    }
    /**
     * Returns 0 until setLaunchCountInOneDay has written a value.
     */
    public int getLaunchCountInOneDay() {
        return PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .get("pb_launch_count_in_one_day", 0);
    }

    /**
     * Get the active launch count
     */
    public int getActiveLaunchCount() {
        // Uses an int default of 0, which matches the int that setActiveLaunchCount stores under
        // the same key.
        return PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .get("pb_active_launch_count", 0);

    }

    /**
     * Set the active launch count
     */
    public void setActiveLaunchCount(int count) {
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("pb_active_launch_count", count);
    }

    public void setMainFunctionUsed(boolean used) {
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("pb_main_function_used", used);
    }

    public void setCreateShortcutDialogShownThisTime(boolean shownThisTime) {
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("pb_create_shortcut_dialog_shown_this_time", shownThisTime);
    }

    /**
     * The key is also spelled out in isShowCreateShortcutRedPoint, and the two spellings must stay
     * identical.
     */
    public void setShowCreateShortcutRedPoint(boolean showRedPointForThisTime) {
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("show_private_browsing_create_shortcut_item_red_point", showRedPointForThisTime);
    }
    /**
     * The default is true, so the red point counts as shown until false is stored explicitly.
     */
    public boolean isShowCreateShortcutRedPoint() {
        return PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .get("show_private_browsing_create_shortcut_item_red_point", true);
    }

    /**
     * Save if APPLOCK is applied
     */
    public void setApplockApplied(boolean apply) {
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("private_browsing_apply_applock", apply);
    }
    /**
     * The default is false: before any write, the app lock counts as not applied.
     */
    public boolean isApplockApplied() {
        return PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .get("private_browsing_apply_applock", false);
    }

    /**
     * Returns 0L before the first write. A caller that subtracts this value from the current time
     * will get the whole epoch offset as the gap.
     */
    public long getLastUnlockTimestamp() {
        return PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .get("private_browsing_last_unlock_timestamp", 0L);

    }
    /**
     * Stored as a long in milliseconds, as the parameter name says, under the same key the getter
     * reads.
     */
    public void setLastUnlockTimestamp(long timeInMillis) {
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("private_browsing_last_unlock_timestamp", timeInMillis);
    }
    public void setScreenOnTime(long timestamp){
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("private_browsing_screen_on", timestamp);
    }
    /**
     * The long default 0L matches the long stored by setScreenOnTime.
     */
    public long getScreenOnTime(){
        return PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .get("private_browsing_screen_on", 0L);
    }
    /**
     * Set current search engine index, called when selected a search engine
     */
    public void setSelectedSearchEngineIndex(int currentSearchEngineId) {
        // Stores the int as given, with no range check.
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("private_browsing_selected_search_engine_idx", currentSearchEngineId);
    }

    /**
     * Get selected search engine index, -1 if none
     */
    public int getSelectedSearchEngineIndex() {
        // A fresh store returns -1, so callers have to test for it before using the result as a
        // list index.
        return PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .get("private_browsing_selected_search_engine_idx", -1);
    }

    public void setCleanAllDataCountDownTime(int countDown) {
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("private_browsing_set_clean_all_data_count_down_time", countDown);
    }

    /**
     * The default is 1, not 0, so a value is reported even if setCleanAllDataCountDownTime was
     * never called.
     */
    public int getCleanAllDataCountDownTime() {
        return PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .get("private_browsing_set_clean_all_data_count_down_time", 1);
    }

    /**
     * Stores the JSON text as an opaque String. Nothing here parses or validates it.
     */
    public void setDownloadingItemListJson(String itemList) {
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("private_browsing_downloading_item_list_json_string", itemList);
    }

    /**
     * Returns null when nothing was ever stored, so callers must handle null before they parse.
     */
    public String getDownloadingItemListJson() {
        return PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .get("private_browsing_downloading_item_list_json_string", null);
    }

    public void setWebviewTextZoom(int textZoom) {
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("private_browsing_webview_text_zoom", textZoom);
    }

    /**
     * The default is 100 when no zoom has been saved. Any int that setWebviewTextZoom writes is
     * returned as is.
     */
    public int getWebviewTextZoom() {
        return PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .get("private_browsing_webview_text_zoom", 100);
    }

    /**
     * Increment the total launch count
     */
    public void incrementLaunchCount() {
        // The total launch count takes two store calls: this read of the current value, then the
        // write below.
        int launchCountBefore = PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .get("private_browsing_launch_count", 0);
        // The pre-increment runs before put. For example, a stored 4 is read and 5 is written; a
        // post-increment would write 4 back unchanged.
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("private_browsing_launch_count", ++launchCountBefore);
    }

    /**
     * The default is false, which matches the boolean written by setShortcutDialogShow.
     */
    public boolean isShortcutDialogShow() {
        return PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .get("pb_shortcut_dialog_show", false);
    }

    public void setShortcutDialogShow(boolean show) {
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("pb_shortcut_dialog_show", show);
    }

    /**
     * Record the leaving timestamp
     */
    public void recordLeavingTime() {
        // Stores the current wall-clock time as epoch milliseconds, a long.
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("private_browsing_leaving_time", System.currentTimeMillis());
    }

    /**
     * Returns 0L both when the key was never set and after resetLuckDisplayTime.
     */
    public long getLuckDisplayTime() {
        return PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .get("pb_luck_display_time", 0L);
    }
    /**
     * Writes 0L instead of removing the key, so afterwards the getter cannot tell a reset from a
     * key that was never set.
     */
    public void resetLuckDisplayTime() {
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("pb_luck_display_time", 0L);
    }

    /**
     * The default is true, so the dialog counts as due until a false value is stored under this
     * key.
     */
    public boolean shouldShowDefaultBrowserDialog() {
        return PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .get("pb_should_show_default_browser_dlg", true);

    }

    /**
     * Pairs with setInterceptedMalicious through the shared key "pb_intercepted_malicious". The
     * default count is 0.
     */
    public int getInterceptedMaliciousCount() {
        return PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .get("pb_intercepted_malicious", 0);
    }
    public void setInterceptedMalicious(int count) {
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("pb_intercepted_malicious", count);
    }

    /**
     * Stored as a boolean flag.
     */
    public void setDisplayFavoriteHint(boolean display) {
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("pb_display_favorite_hint", display);
    }

    /**
     * The default is true: the seek hint counts as due until setDisplayVideoSeekHint(false) is
     * called.
     */
    public boolean shouldDisplayVideoSeekHint() {
        return PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .get("pb_display_video_seek_hint", true);
    }
    public void setDisplayVideoSeekHint(boolean display) {
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("pb_display_video_seek_hint", display);
    }

    /**
     * The default is true, and setDownloadVideoHint writes the boolean under the same key.
     */
    public boolean shouldDownloadVideoHint() {
        return PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .get("pb_download_video_hint", true);
    }
    public void setDownloadVideoHint(boolean display) {
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("pb_download_video_hint", display);
    }

    /**
     * Returns an int step, 0 before any call to setOneMoreStep.
     */
    public int getOneMoreStep() {
        return PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .get("pb_one_more_step", 0);
    }

    public void setOneMoreStep(int step) {
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("pb_one_more_step", step);
    }

    /**
     * Returns 0 until setBookmarkCount stores a value.
     */
    public int getBookmarkCount() {
        return PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .get("pb_bookmark_count", 0);
    }
    public void setBookmarkCount(int count) {
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("pb_bookmark_count", count);
    }
    /**
     * The default is false, unlike the hint flags, which default to true.
     */
    public boolean shouldShowBookmarkCount() {
        return PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .get("pb_show_bookmark_count", false);
    }
    public void setShowBookmarkCount(boolean show) {
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("pb_show_bookmark_count", show);
    }

    /**
     * Stored as a boolean that isNoImageModeEnabled reads back with a false default.
     */
    public void setNoImageModeEnabled(boolean enabled) {
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("pb_no_image_mode_enabled", enabled);
    }

    public boolean isNoImageModeEnabled() {
        return PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .get("pb_no_image_mode_enabled", false);
    }
    public void setNoImageModeShowHint(boolean show) {
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("pb_no_image_mode_show_hint", show);
    }

    /**
     * The default is false, so the hint counts as not due until setNoImageModeShowHint(true).
     */
    public boolean shouldShowNoImageModeHint() {
        return PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .get("pb_no_image_mode_show_hint", false);
    }

    /**
     * Stored as a long. The getter reads it with a 0L default.
     */
    public void setLastLaunchTimestamp(long timeStamp) {
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("pb_last_launch_time_stamp", timeStamp);
    }
    public long getLastLaunchTimestamp() {
        return PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .get("pb_last_launch_time_stamp", 0L);

    }

    /**
     * The default is true: before setDownloadVideoFirstTime(false) is stored, this reports a first
     * download.
     */
    public boolean shouldDownloadVideoFirstTime() {
        return PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .get("pb_download_video_first_time", true);

    }
    public void setDownloadVideoFirstTime(boolean first) {
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("pb_download_video_first_time", first);
    }

    /**
     * Stored as a long under a key without a private-browsing prefix.
     */
    public void setBookmarkEnterTime(long ts) {
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("bookmark_enter_time", ts);
    }

    /**
     * The default is true, so safe browsing counts as enabled until a false value is stored under
     * this key.
     */
    public boolean isSafeBrowsingEnabled() {
        return PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .get("intl_setting_safe_browsing", true);
    }

    /**
     * Get news open detail count.
     */
    public int getNewsOpenDetailCount() {
        // Returns 0 when the key has never been written.
        return PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .get("pb_news_open_detail_count", 0);
    }

    /**
     * Mark that a bookmark has been added
     */
    public void markBookmarkAdded() {
        // Only ever writes true. No method in this class writes false under this key.
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("pb_added_bookmark", true);
    }

    /**
     * @return true if a bookmark has been added.
     */
    public boolean hasAddedBookmark() {
        // The default is false, so this becomes true only after markBookmarkAdded has run.
        return PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .get("pb_added_bookmark", false);
    }

    public int getWireShortcutAddedCount() {
        return PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .get("lb_wire_shortcut_added", 0);
    }
    /**
     * Takes a count, not a flag, and stores it under the key that getWireShortcutAddedCount reads.
     */
    public void setWireShortcutAdded(int addCount) {
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("lb_wire_shortcut_added", addCount);
    }

    /**
     * Returns 0L before setWireShortcutPromoteLastShow has stored a long.
     */
    public long getWireShortcutPromoteLastShow() {
        return PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .get("lb_wire_shortcut_promote_last_show", 0L);
    }
    public void setWireShortcutPromoteLastShow(long lastShow) {
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("lb_wire_shortcut_promote_last_show", lastShow);
    }
    /**
     * The int total defaults to 0.
     */
    public int getWireShortcutPromoteTotal() {
        return PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .get("lb_wire_shortcut_promote_total", 0);
    }
    public void setWireShortcutPromoteTotal(int total) {
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("lb_wire_shortcut_promote_total", total);
    }

    /**
     * The loop count defaults to 0 and is stored as an int by the setter below.
     */
    public int getWireShortcutPromoteLoopCount() {
        return PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .get("lb_wire_shortcut_promote_loop_count", 0);
    }
    public void setWireShortcutPromoteLoopCount(int count) {
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("lb_wire_shortcut_promote_loop_count", count);


    }

    /**
     * Reset the interstitial ad show count to zero...
     */
    public void resetInterstitialAdShow() {
        // Writes an int 0, the same type as the int default in getInterstitialAdShowCount, so the
        // counter reads 0 afterwards.
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("pb_interstitial_ad_show", 0);
    }

    public int getInterstitialAdShowCount() {
        return PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .get("pb_interstitial_ad_show", 0);
    }
    public void incrementInterstitialAdShow() {
        // Reads through getInterstitialAdShowCount and writes that value plus one. For example, a
        // stored 2 becomes 3, or a missing key becomes 1.
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("pb_interstitial_ad_show", getInterstitialAdShowCount() + 1);
    }

    /**
     * Get interstitial ad show count for main activity
     */
    public int getInterstitialMainShowCount() {
        // The main-activity count defaults to 0 and is kept apart from the general interstitial
        // counter.
        return PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .get("pb_interstitial_main_show", 0);
    }
    public void setInterstitialMainShowCount(int count) {
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("pb_interstitial_main_show", count);
    }

    /**
     * Get the last show time of the interstitial ad for the main activity
     */
    public long getInterstitialMainLastShowTime() {
        // Returns 0L before the first show time is stored.
        return PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .get("pb_interstitial_main_last_show_time", 0L);
    }
    public void setInterstitialMainLastShowTime(long ts) {
        PrivateBrowsingController
                .getInstance()
                .getPreferenceStore()
                .put("pb_interstitial_main_last_show_time", ts);
    }


}
