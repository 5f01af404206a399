/*
 * Drives ServiceGesture under Robolectric by registering a shadow accelerometer, starting the
 * service, feeding it z-axis readings and reading back the music-stream volume. The fields share
 * the application's GlobalData and its audio and sensor managers across every test. Switches
 * written through GlobalData take effect even when set after start, since one test turns on
 * z_Mute_Xxia between two readings. The last test sends only the boot broadcast and checks the log
 * line and that no service was started.
 */
package say.zzm.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;

import com.evvetra.alarmclock.ServiceQdf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** Face down mutes the music, face up gives it back; boot only logs. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {
	private final GlobalData g = Screens.data();
	private final AudioManager audio = (AudioManager) g.getSystemService(Context.AUDIO_SERVICE);
	private final SensorManager sensors = (SensorManager) g.getSystemService(Context.SENSOR_SERVICE);
	private final ShadowSensorManager shadowSensors = shadowOf(sensors);
	/**
	 * Read once per test instance; the face-up and destroy checks expect the volume to come back
	 * to this maximum, not to the level it had before face down.
	 */
	private final int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

	private ServiceController<ServiceGesture> start() {
		// The sensor is added before the service is built so that a default accelerometer exists
		// when the service registers its listener.
		shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return Robolectric.buildService(ServiceGesture.class).create().startCommand(0, 1);
	}

	/** Lays the phone with this z acceleration and returns the music volume after it. */
	private int lay(float z, int volumeBefore) {
		// The volume is set first so the returned value shows only what this one reading changed.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, volumeBefore, 0);
		// The event goes to every registered listener, with x and y at 0 so only z decides face up
		// or face down.
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {0, 0, z}).build());
		return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	@Test
	public void runsInForegroundMutesFaceDownAndGivesVolumeBackWhenStopped() {
		// Without this switch a face-down reading leaves the volume alone, as the threshold test
		// shows.
		g.setBoolean("z_Mute_Xxia", true);
		ServiceController<ServiceGesture> c = start();
		ServiceGesture s = c.get();
		assertTrue(shadowSensors.hasListener(s));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(R.raw.tts2, shadowOf(s).getLastForegroundNotificationId());
		Notification n = shadowOf(s).getLastForegroundNotification();
		assertEquals("SayZzm语音播报", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("《摇动播报功能》 正在服务", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(SayZzm_AlarmClock_Setting.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// Starting the gesture service also starts ServiceQdf, and that is the next started
		// service recorded.
		Intent qdf = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ServiceQdf.class.getName(), qdf.getComponent().getClassName());

		// A z of -9.8 counts as face down: volume 5 drops to 0.
		assertEquals(0, lay(-9.8f, 5));
		// Face up from 0 gives the stream maximum, not the 5 it had before.
		assertEquals(max, lay(9.8f, 0));

		// Even with the volume at 0, destroying the service sets it back to the maximum.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		c.destroy();
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertFalse(shadowSensors.hasListener(s));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(shadowOf(s).isForegroundStopped());
	}

	@Test
	public void restartingOnDestroyLetsGoOfTheOldSensorAndLock() {
		// With both of these switches on, destroying the service starts it again.
		g.setBoolean("z_SShiAlarmClock", true);
		g.setBoolean("z_shake", true);
		ServiceController<ServiceGesture> c = start();
		// Drains the ServiceQdf start so the next started service read is the restart from
		// onDestroy.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		c.destroy();
		assertEquals(ServiceGesture.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertFalse(shadowSensors.hasListener(c.get()));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void volumeChangesOnlyPastTheThresholds() {
		start();
		// With z_Mute_Xxia off, a -9.8 reading still leaves 5.
		assertEquals("mute switch off", 5, lay(-9.8f, 5));
		g.setBoolean("z_Mute_Xxia", true);
		// -7 is not past the face-down threshold, so 4 stays; the threshold lies between -7 and
		// -9.8.
		assertEquals(4, lay(-7f, 4));
		// 7.5 is not yet face up, yet 7.6 below restores the maximum, so that threshold lies
		// between the two.
		assertEquals(0, lay(7.5f, 0));
		// From volume 3 a face-up reading changes nothing; the jump to the maximum is seen only
		// from 0.
		assertEquals(3, lay(9.8f, 3));
		assertEquals(max, lay(7.6f, 0));
	}

	@Test
	public void bootOnlyLogs() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Screens.idle();
		assertTrue(ShadowLog.getLogsForTag("ZZM").stream().anyMatch(l -> l.msg.equals("1       ReceiverBoot")));
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}
}
