/*
 * Runnable that calls startupServices on the held setting, so that call can be posted or
 * scheduled.
 */
package say.zzm.alarmclock;

final class StartupServicesRunnable implements Runnable {
    final SayZzm_AlarmClock_Setting setting;

    StartupServicesRunnable(SayZzm_AlarmClock_Setting setting) {
        this.setting = setting;
    }

    @Override
    public final void run() {
        this.setting.startupServices();
    }
}
