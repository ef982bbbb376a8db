/*
 * Single-method callback that receives a VideoTouchHandler subtype as its result.
 */
package fentedex.privacy.antivirus.privatebrowsing.event;

import fentedex.privacy.antivirus.privatebrowsing.video.VideoTouchHandler;

public interface ResultCallback<T extends VideoTouchHandler> {
    void onResult(T vth);
}
