/*
 * Receives a broadcast, writes one debug log line and takes no further action.
 */
package say.zzm.alarmclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReceiverBoot extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("ZZM", "1       ReceiverBoot");
		context.getApplicationContext();
	}
}
