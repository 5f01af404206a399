package say.zzm.alarmclock;

import android.content.DialogInterface;

final class PostHandlerDialogClickListener implements DialogInterface.OnClickListener {
    final SayZzm_AlarmClock_Setting setting;

    PostHandlerDialogClickListener(SayZzm_AlarmClock_Setting setting) {
        this.setting = setting;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Posted rather than called, so Task_ShowOfferWall runs later on the handler's thread,
        // outside this click callback.
        this.setting.handler.post(this.setting.Task_ShowOfferWall);
        dialog.dismiss();
    }
}
