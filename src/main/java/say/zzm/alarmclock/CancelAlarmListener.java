package say.zzm.alarmclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Ends the alarm from the dialog button.
 */
final class CancelAlarmListener implements DialogInterface.OnClickListener{
	CancelAlarmListener(AlarmClockView paramAlarmClock){
		owner = paramAlarmClock;
	}
	private final AlarmClockView owner;
	public final void onClick(DialogInterface paramDialogInterface, int paramInt){
		
		AlarmManager localAlarmManager = (AlarmManager)owner.getSystemService("alarm");
		 Intent localIntent = new Intent();
		 
		 localIntent.setAction("say.zzm.alarmclock.Intent_SubAlarmClock");
		    // Cancel removes only alarms whose PendingIntent matches this one: a broadcast with
		    // the same action, request code 0 and no explicit component. Scheduling must use the
		    // same values.
		    PendingIntent localPendingIntent = PendingIntent.getBroadcast(
		      owner.getApplicationContext(), 0, localIntent, 
		      PendingIntent.FLAG_UPDATE_CURRENT);
		localAlarmManager.cancel(localPendingIntent);
		
		owner.finish();
	}
}
