package clean.antivirus.bg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the guard service after the device boots.
 */
public class ReceiverP1 extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, ServiceP7.class));
	}

}
