/*
 * Sleeps one second, then calls registerSensor; an interrupt only shortens the wait, and
 * registration still runs.
 */
package say.zzm.alarmclock;

final class DelayedRegisterSensorRunnable implements Runnable {
    final ServiceGesture gesture;

    DelayedRegisterSensorRunnable(ServiceGesture gesture) {
        this.gesture = gesture;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
        }
        this.gesture.registerSensor();
    }
}
