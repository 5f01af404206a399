package say.zzm.alarmclock;

import android.content.DialogInterface;

/**
 * Dialog button listener that only closes the clicked dialog; the held setting is not used by the
 * click.
 */
final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final SayZzm_AlarmClock_Setting setting;

    DismissDialogClickListener(SayZzm_AlarmClock_Setting setting) {
        this.setting = setting;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
