/*
 * Forwards download broadcasts that carry the security-check extra to DownloadReceiverService by
 * retargeting the same intent and starting it through ServiceLauncher; intents without the extra
 * are dropped.
 */
package fentedex.privacy.antivirus.privatebrowsing.receiver;

import android.content.Context;
import android.content.Intent;

import com.ralrilin.security.util.IntentChecks;
import com.ralrilin.util.service.ServiceLauncher;
import com.valvatec.common.receiver.TwoPhaseReceiver;

import fentedex.privacy.antivirus.privatebrowsing.download.DownloadReceiverService;

public class PrivateBrowsingDownloadReceiver extends TwoPhaseReceiver {
    @Override
    public void onPrimaryReceive(Context context, Intent intent) {
        if (!IntentChecks.hasSecurityCheckExtra(intent)) {
            return;
        }
        // setClass makes the intent explicit for the service while keeping its action and extras.
        intent.setClass(context, DownloadReceiverService.class);
        ServiceLauncher.startService(context, intent);
    }

    @Override
    public void onSecondaryReceive(Context context, Intent intent) {

    }
}
