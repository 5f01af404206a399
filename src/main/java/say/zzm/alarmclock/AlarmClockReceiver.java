/*
 * On the alarm broadcast, starts ServiceSayAlarmClock to speak the alarm and opens AlarmClockView
 * so the user can end it.
 */
package say.zzm.alarmclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmClockReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, ServiceSayAlarmClock.class)); // 立即启动服务
		Intent alarm = new Intent(context,AlarmClockView.class);
		// Required because the receiver's context is not an Activity.
		alarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(alarm);
	}
}
