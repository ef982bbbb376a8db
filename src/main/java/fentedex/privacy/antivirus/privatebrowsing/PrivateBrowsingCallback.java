package fentedex.privacy.antivirus.privatebrowsing;

/**
 * What BrowserController asks of its browsing activity. The two activities name the same calls
 * differently: each implements one name of every pair, and the other name forwards to it.
 */
public interface PrivateBrowsingCallback {

    default boolean isClosing() {
        return isPbInactive();
    }

    default boolean isPbInactive() {
        return isClosing();
    }

    default void onLeaveSession() {
        moveToBackground();
    }

    default void moveToBackground() {
        onLeaveSession();
    }

    default void onBackgroundRequest() {
        moveToBackAfterExitAnimation();
    }

    default void moveToBackAfterExitAnimation() {
        onBackgroundRequest();
    }

    default void inflateLuckyPage() {
        showLuckyPage();
    }

    default void showLuckyPage() {
        inflateLuckyPage();
    }

    default IntentHandler getIntentHandler() {
        return getLaunchSource();
    }

    default IntentHandler getLaunchSource() {
        return getIntentHandler();
    }

    default String getAdPosId() {
        return getPbAdPosId();
    }

    default String getPbAdPosId() {
        return getAdPosId();
    }

    default int getLaunchMode() {
        return getDefaultMode();
    }

    default int getDefaultMode() {
        return getLaunchMode();
    }

    int[] getRootViewIds();
}
