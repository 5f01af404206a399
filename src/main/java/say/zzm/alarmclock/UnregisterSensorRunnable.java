/*
 * Runnable that calls unregisterSensor on the held ServiceGesture, with no delay, whenever it
 * runs.
 */
package say.zzm.alarmclock;

final class UnregisterSensorRunnable implements Runnable {
    final ServiceGesture gesture;

    UnregisterSensorRunnable(ServiceGesture gesture) {
        this.gesture = gesture;
    }

    @Override
    public final void run() {
        this.gesture.unregisterSensor();
    }
}
