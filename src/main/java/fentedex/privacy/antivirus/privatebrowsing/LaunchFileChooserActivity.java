/*
 * Opens the system document picker for another component and passes the result back by local
 * broadcast. onCreate builds the picker intent from the extras it was started with, then starts a
 * chooser with request code 1. The activity stays alive only while that chooser is pending; if the
 * launch fails it finishes at once. onActivityResult broadcasts the result code and the returned
 * data under a fixed action, then finishes in every case, so a receiver registered with
 * LocalBroadcastManager in this process gets the answer.
 */
package fentedex.privacy.antivirus.privatebrowsing;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.fentedex.common.log.AppLog;
import com.ralrilin.framework.base.ui.LockedOrientationActivity;

public class LaunchFileChooserActivity extends LockedOrientationActivity {
    private static final String TAG = "LaunchFileChooserActivity";
    /**
     * Only results with this code are broadcast; onActivityResult ignores any other code but still
     * finishes.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (AppLog.enabled) {
            AppLog.log(TAG, "requestCode:" + requestCode + ", resultCode:" + resultCode + ", data:" + data);
        }
        try {
            if (FILE_CHOOSER_REQUEST_CODE == requestCode) {
                Intent intent = new Intent("fentedex.privacy.antivirus.privatebrowsing.ACTION_FILE_CHOOSER_RESULT");
                intent.putExtra("fentedex.privacy.antivirus.privatebrowsing.EXTRA_FILE_CHOOSER_RESULT_CODE", resultCode);
                // data can be null, for example when the picker is cancelled, so receivers should
                // check the result code before reading it.
                intent.putExtra("fentedex.privacy.antivirus.privatebrowsing.EXTRA_FILE_CHOOSER_DATA", data);
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
            super.onActivityResult(requestCode, resultCode, data);
        } finally {
            // finish runs in the finally block even if the broadcast or super throws, so this
            // helper never outlives its single result.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent aIntent = getIntent();
        try {

            Intent intent;
            // API 19 and later use ACTION_OPEN_DOCUMENT; older levels fall back to
            // ACTION_GET_CONTENT.
            if (Build.VERSION.SDK_INT >= 19) {
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            } else {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
            }
            String mimetype = null;
            String chooserTitle = null;
            // From API 21 the caller passes a whole Intent, and its type and EXTRA_TITLE are
            // copied from it; below that, plain string extras carry them. If the nested intent is
            // missing, both values stay null and the defaults below fill them.
            if (Build.VERSION.SDK_INT >= 21) {
                Intent targetIntent = aIntent.getParcelableExtra("fentedex.privacy.antivirus.privatebrowsing.EXTRA_FILE_CHOOSER_INTENT");
                if (targetIntent != null) {
                    mimetype = targetIntent.getType();
                    chooserTitle = targetIntent.getStringExtra(Intent.EXTRA_TITLE);
                }
            } else {
                mimetype = aIntent.getStringExtra("fentedex.privacy.antivirus.privatebrowsing.EXTRA_FILE_MIME_TYPE");
                chooserTitle = aIntent.getStringExtra("fentedex.privacy.antivirus.privatebrowsing.EXTRA_FILE_CHOOSER_TITLE");
            }

            if (TextUtils.isEmpty(mimetype)) {
                mimetype = "*/*";
            }
            intent.setType(mimetype);
            if (chooserTitle == null) {
                if (AppLog.enabled) {
                    AppLog.log(TAG, "title is null");
                }
                chooserTitle = "Upload file";
            }
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            boolean launched = true;
            try {
                startActivityForResult(Intent.createChooser(intent, chooserTitle), FILE_CHOOSER_REQUEST_CODE);
            } catch (ActivityNotFoundException activityNotFoundException) {
                launched = false;
                if (AppLog.enabled) {
                    AppLog.logError(TAG, "Start file chooser exception= ", activityNotFoundException);
                }
            }
            // Returning skips the finish at the end, which keeps the activity alive until
            // onActivityResult runs.
            if (launched) {
                // Stay alive until the chooser delivers its result.
                return;
            }
        } catch (Exception e) {
            if (AppLog.enabled) {
                AppLog.logError(TAG, "Launch file chooser fail, exception= ", e);
            }
        } catch (Throwable t) {
            finish();
            throw t;
        }
        finish();
    }
}
