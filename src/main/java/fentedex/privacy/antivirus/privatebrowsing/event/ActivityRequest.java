/*
 * Immutable pairing of an Activity with a request code, both fixed at construction.
 */
package fentedex.privacy.antivirus.privatebrowsing.event;

import android.app.Activity;

public class ActivityRequest
{
    public final Activity activity;
    public final int requestCode;

    public ActivityRequest(final Activity activity, final int req) {
        this.activity = activity;
        this.requestCode = req;
    }
}
