/*
 * Runnable that calls showOfferWall on the held setting whenever it runs, such as from a handler
 * post.
 */
package say.zzm.alarmclock;

final class ShowOfferWallRunnable implements Runnable {
    final SayZzm_AlarmClock_Setting setting;

    ShowOfferWallRunnable(SayZzm_AlarmClock_Setting setting) {
        this.setting = setting;
    }

    @Override
    public final void run() {
        this.setting.showOfferWall();
    }
}
