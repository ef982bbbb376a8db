/*
 * Activity base that sets SystemBarHelper's translucent flags once at creation and reapplies its
 * fits-system-windows handling after each setContentView or addContentView variant. Its
 * ProtectionConfig answers are fixed: not disabled, required, and no exempt ids.
 */
package com.ralrilin.security;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ralrilin.framework.base.ui.LockedOrientationActivity;
import com.ralrilin.security.util.SystemBarHelper;

public class ProtectedActivity extends LockedOrientationActivity  implements ProtectionConfig {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableProtection();
        // A window feature must be requested before any content is set, so subclasses should call
        // setContentView only after this onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏title
    }


    public final void enableProtection() {
        SystemBarHelper.applyTranslucentFlags(this);
    }

    public void refreshProtection() {
        SystemBarHelper.applyFitsSystemWindows(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after super so the new content exists when fits-system-windows is applied; the
        // other three overrides follow the same order.
        refreshProtection();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        refreshProtection();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        refreshProtection();
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        super.addContentView(view, params);
        refreshProtection();
    }

    /**
     * 页面是否禁止使用护航模式
     * */
    @Override
    public boolean isProtectionDisabled() {
        return false;
    }

    @Override
    public boolean isProtectionRequired() {
        return true;
    }


    @Override
    public int[] getExemptActivityIds() {
        // Returns null rather than an empty array, so callers must null-check.
        return null;
    }


    public Context getSecureContext() {
        return this;
    }

}
