/*
 * Runnable that calls destroyAds on the held setting each time it runs.
 */
package say.zzm.alarmclock;

final class DestroyAdsRunnable implements Runnable {
    final SayZzm_AlarmClock_Setting setting;

    DestroyAdsRunnable(SayZzm_AlarmClock_Setting setting) {
        this.setting = setting;
    }

    @Override
    public final void run() {
        this.setting.destroyAds();
    }
}
