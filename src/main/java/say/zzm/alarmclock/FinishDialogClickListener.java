/*
 * Dialog button listener that calls finish on the held setting, then dismisses the clicked dialog.
 */
package say.zzm.alarmclock;

import android.content.DialogInterface;

final class FinishDialogClickListener implements DialogInterface.OnClickListener {
    final SayZzm_AlarmClock_Setting setting;

    FinishDialogClickListener(SayZzm_AlarmClock_Setting setting) {
        this.setting = setting;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.setting.finish();
        dialog.dismiss();
    }
}
