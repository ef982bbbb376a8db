/*
 * FragmentActivity counterpart of LockedOrientationActivity: it locks orientation through
 * OrientationLocker ahead of creation and ignores setRequestedOrientation while locked.
 */
package com.ralrilin.framework.base.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ralrilin.util.OrientationLocker;

public class LockedOrientationFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        OrientationLocker.lock(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        boolean hasSubWindow = OrientationLocker.isLocked(this);
        // While locked, the request returns here and does not reach FragmentActivity.
        if (hasSubWindow) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

}
