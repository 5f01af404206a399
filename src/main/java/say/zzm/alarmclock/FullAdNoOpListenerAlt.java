package say.zzm.alarmclock;

import com.norvania.smartad.sdk.FullAdListener;

/**
 * Second FullAdListener whose callbacks are empty; success, error codes and messages all pass
 * without effect.
 */
final class FullAdNoOpListenerAlt implements FullAdListener {
    final SayZzm_AlarmClock_Setting setting;

    FullAdNoOpListenerAlt(SayZzm_AlarmClock_Setting setting) {
        this.setting = setting;
    }

    @Override
    public final void onSucceed() {
    }

    @Override
    public final void onError(int errCode, String error) {
    }
}
