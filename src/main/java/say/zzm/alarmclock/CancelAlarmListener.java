/*
 * Handles the end button of AlarmClockView by cancelling the pending alarm broadcast and then
 * closing the activity.
 */
package say.zzm.alarmclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

final class CancelAlarmListener implements DialogInterface.OnClickListener{
	CancelAlarmListener(AlarmClockView alarmClockView){
		owner = alarmClockView;
	}
	private final AlarmClockView owner;
	public final void onClick(DialogInterface dialog, int which){
		
		AlarmManager alarmManager = (AlarmManager)owner.getSystemService(Context.ALARM_SERVICE);
		 Intent intent = new Intent();
		 
		 intent.setAction("say.zzm.alarmclock.Intent_SubAlarmClock");
		    // AlarmManager.cancel removes any alarm whose intent matches this one by
		    // Intent.filterEquals, so the alarm must have been scheduled with the same action and
		    // no component or data.
		    PendingIntent pendingIntent = PendingIntent.getBroadcast(
		      owner.getApplicationContext(), 0, intent, 
		      PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pendingIntent);
		
		owner.finish();
	}
}
