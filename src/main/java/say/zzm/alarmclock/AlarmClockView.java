/*
 * Activity with no layout of its own that shows only a dialog holding the stored alarm text and an
 * end button wired to CancelAlarmListener.
 */
package say.zzm.alarmclock;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

public class AlarmClockView extends Activity {
	private GlobalData appData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appData=(GlobalData) getApplication();
		
		// The message is empty if "d_ContentAlarmClock" was never stored.
		new AlertDialog.Builder(this)
		.setTitle("语音闹钟")
		.setMessage(appData.getString("d_ContentAlarmClock", ""))
		.setPositiveButton("结束！", new CancelAlarmListener(this))
		.create().show();
	}
	
}
