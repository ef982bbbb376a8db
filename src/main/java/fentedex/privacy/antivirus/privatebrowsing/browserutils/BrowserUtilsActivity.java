package fentedex.privacy.antivirus.privatebrowsing.browserutils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.util.IntentChecks;

import fentedex.privacy.antivirus.privatebrowsing.BrowsingLifecycleActivity;
import fentedex.privacy.antivirus.privatebrowsing.BrowsingPrefs;

public class BrowserUtilsActivity extends BrowsingLifecycleActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        IntentChecks.hasSecurityCheckExtra(intent);
        String action = intent.getAction();
        // Any other action, a missing URI, or another scheme or host falls straight through to
        // finish.
        if (TextUtils.equals(action, Intent.ACTION_VIEW)) {
            Uri uri = intent.getData();
            if (uri != null) {
                if (AppLog.enabled) {
                    AppLog.debug(BrowserUtilsActivity.class.getSimpleName(), "Schema: " + uri.getScheme());
                    AppLog.debug(BrowserUtilsActivity.class.getSimpleName(), "Host: " + uri.getHost());
                }
                if (TextUtils.equals(uri.getScheme(), "lbspb")
                        && TextUtils.equals(uri.getHost(), "default_browsing")) {
                    if (BrowserUtils.isFeatureEnabled() && !BrowserUtils.isDefaultBrowser(this)) {
                        // 引导页面
                        BrowsingPrefs.getInstance().setOneMoreStep(0);
                        // The preference was set to 0 just above; DefaultBrowserGuideActivity
                        // treats only values above 1 as its one-more-step variant.
                        BrowserUtils.guideToDefaultBrowser(this, 3);
                    }
                }

            }
        }
        // finish runs before super.onCreate, so the activity closes without displaying anything,
        // whatever the intent held.
        finish();
        super.onCreate(savedInstanceState);
    }
}
