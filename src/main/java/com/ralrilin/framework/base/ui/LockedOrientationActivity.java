/*
 * Activity base that applies OrientationLocker.lock before the normal creation steps and drops
 * orientation requests while OrientationLocker reports the activity as locked.
 */
package com.ralrilin.framework.base.ui;

import android.app.Activity;
import android.os.Bundle;

import com.ralrilin.util.OrientationLocker;

public class LockedOrientationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so locking precedes all base Activity setup.
        OrientationLocker.lock(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        boolean hasSubWindow = OrientationLocker.isLocked(this);
        if (hasSubWindow) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

}
