/*
 * On its broadcast, starts only ServiceSayAlarmClock, with no dialog, unlike AlarmClockReceiver.
 */
package say.zzm.alarmclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SubAlarmClockReceiver extends BroadcastReceiver
{
public void onReceive(Context context, Intent intent)
  {
    context.startService(new Intent(context, ServiceSayAlarmClock.class));
  }
}
