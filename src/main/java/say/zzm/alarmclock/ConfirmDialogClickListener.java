/*
 * Dialog button listener that calls showOfferWall directly inside the click callback, then
 * dismisses the clicked dialog.
 */
package say.zzm.alarmclock;

import android.content.DialogInterface;

final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    final SayZzm_AlarmClock_Setting setting;

    ConfirmDialogClickListener(SayZzm_AlarmClock_Setting setting) {
        this.setting = setting;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.setting.showOfferWall();
        dialog.dismiss();
    }
}
