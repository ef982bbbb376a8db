package clean.antivirus.bg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered as a receiver, but every broadcast is ignored.
 */
public class ReceiverP1 extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
