/*
 * Foreground service that watches the accelerometer and silences or restores the music stream as
 * the phone is turned face down or face up. onCreate registers the sensor listener, holds a
 * partial wake lock that keeps the CPU running with the screen off, and posts the notification;
 * onSensorChanged then drives AudioManager. onDestroy restores full volume and, depending on two
 * stored flags, restarts the service. Each start command also starts ServiceQdf.
 */
package say.zzm.alarmclock;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;

import com.evvetra.alarmclock.ServiceQdf;

public class ServiceGesture extends Service implements
		SensorEventListener {
	private GlobalData appData;

	private SensorManager sensorManager;// 管理器对象
	private PowerManager powerManager;
	private KeyguardManager.KeyguardLock keyguardLock;// 屏幕管理器

	private Vibrator vibrator;// 震动器对象(震动手机)
	private AudioManager audioManager;// 媒体音量管理器

	/**
	 * Created and acquired in onCreate and released in onDestroy.
	 */
	private PowerManager.WakeLock wakeLock = null;
	private PowerManager.WakeLock secondWakeLock = null;

	private Notification notification;

	private void initSensorManager() {
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * Accepts null and unheld locks, so onDestroy can call it whatever state the lock is in.
	 */
	private static void releaseWakeLock(PowerManager.WakeLock lock) {
		if ((lock != null) && (lock.isHeld()))
			lock.release();
	}

	private void acquireWakeLock(PowerManager.WakeLock lock,
			String tag) {
		if (lock == null) {
			// 得到新的唤醒Lock
			lock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
					.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
							tag);
		}
		// 设置lock的参考计数为false
		lock.setReferenceCounted(false);
		// 请求获取wake lock 并保持设备的唤醒状态
		lock.acquire();
	}

	AlarmManager alarmManager;
	PendingIntent alarmIntent;

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Returning null means clients cannot bind, so the service runs only through startService.
	 */
	public IBinder onBind(Intent intent) {
		Log.d("ZZM", "ServiceGesture.onBind--->");
		return null;
	}

	private void unlockScreen() {// 屏幕唤醒
		if (keyguardLock == null) {
			KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			keyguardLock = keyguardManager.newKeyguardLock("phone");
		}
		this.keyguardLock.disableKeyguard();

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock screenLock = pm.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE
						| PowerManager.ACQUIRE_CAUSES_WAKEUP, "ServiceGesture");
		screenLock.acquire(1 * 1000L);
	}

	private void initPowerManager() {
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
	}

	// 前台服务
	private void showForegroundNotification() {
		notification = new Notification(R.drawable.sayzzm_alarmclock,
				"SayZzm摇动播报功能 开启", System.currentTimeMillis());
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, SayZzm_AlarmClock_Setting.class), 0);
		notification.setLatestEventInfo(this, "SayZzm语音播报", "《摇动播报功能》 正在服务",
				pendingIntent);
		startForeground(R.raw.tts2, notification);
	}

	/**
	 * Without a Handler argument, sensor events are delivered on the app's main thread.
	 */
	final void registerSensor() {// 监听器注册
		sensorManager.registerListener(this,// 采用加速器
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);// 中等采样率
	}

	public void onCreate() {
		super.onCreate();
		appData = (GlobalData) this.getApplication();
		Log.d("ZZM", "ServiceGesture.onCreate");
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		registerSensor();
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// The lock is created once and kept in the field so onDestroy releases the same object.
		// With reference counting off, a single release() frees it however many acquire() calls
		// came before.
		PowerManager.WakeLock lock = this.wakeLock;
		if (lock == null) {
			// 得到新的唤醒Lock
			lock = this.wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK, "ServiceGesture");
		}
		// 设置lock的参考计数为false
		lock.setReferenceCounted(false);
		// 请求获取wake lock 并保持设备的唤醒状态
		lock.acquire();
		// 前台服务
		notification = new Notification(R.drawable.sayzzm_alarmclock,
				"SayZzm摇动播报功能 开启", System.currentTimeMillis());
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, SayZzm_AlarmClock_Setting.class), 0);
		notification.setLatestEventInfo(this, "SayZzm语音播报", "《摇动播报功能》 正在服务",
				pendingIntent);
		// Foreground state makes the system far less likely to kill the service; the notification
		// id is the int value of R.raw.tts2, and tapping the notification opens
		// SayZzm_AlarmClock_Setting.
		startForeground(R.raw.tts2, notification);
		// 震动声
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// 打通媒体音量
		audioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));// 媒体音量
	}

	public void onDestroy() {

		super.onDestroy();
		Log.d("ZZM",
				"//////////////////////////////////////////////////////////////////////////ServiceGesture.onDestroy");
		
		alarmManager.cancel(alarmIntent);
		// 去掉静音
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
		// Restarts itself only when both "z_SShiAlarmClock" and "z_shake" are true, after dropping
		// its own lock and sensor. Otherwise it drops the lock, sensor and notification.
		if (appData.getBoolean("z_SShiAlarmClock")
				&& appData.getBoolean("z_shake")) {
			releaseWakeLock(this.wakeLock);
			unregisterSensor();
			Intent intent=new Intent();
			intent.setClass(ServiceGesture.this,ServiceGesture.class);
			// The started intent brings up a new instance whose onCreate registers the sensor and
			// acquires a new lock again.
			startService(intent);
		} else {
			releaseWakeLock(this.wakeLock);
			unregisterSensor();
			stopForeground(true);
		}
	}

	final void unregisterSensor() {
		sensorManager.unregisterListener(this);
	}

	/**
	 * Built while the service is constructed on the main thread, so tasks posted to it run on the
	 * main looper.
	 */
	final Handler handler = new Handler();

	final Runnable startShakeTask = new DelayedRegisterSensorRunnable(this);
	final Runnable stopShakeTask = new UnregisterSensorRunnable(this);

	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
		// values[2] is acceleration along the axis out of the screen in m/s², about +9.8 lying
		// face up and -9.8 face down.
		case Sensor.TYPE_ACCELEROMETER:
			// 向下拿手机------------------------------------------------
			int est = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// 向下拿手机,设置为静音
			if (event.values[2] < -7f && est > 0) {
				// Muting needs a face-down reading below -7, a nonzero volume and the stored
				// "z_Mute_Xxia" flag; the volume check stops repeated events from muting again.
				if (appData.getBoolean("z_Mute_Xxia")) {
				Log.d("ZZM", "静音mmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmm");
					// 静音
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				}
			}
			// 叫水平情况下，取消静音
			else if (event.values[2] > 7.5 && est == 0) {
				// Unmuting needs a face-up reading above 7.5 and a volume of exactly 0, and
				// ignores the flag, so a stream muted by other means is also raised to maximum.
				// Readings between -7 and 7.5 change nothing; for example, a phone held upright
				// reads near 0.
				Log.d("ZZM", "取消静音mmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmm");
				audioManager.setStreamVolume(
						AudioManager.STREAM_MUSIC,
						audioManager
								.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
						0);
			}
			break;
		}
	}

	public int onStartCommand(Intent intent, int flags,
			int startId) {

		Log.d("ZZM",
				"onStartCommand...............llllllllllllllllllllllllllllllllllllllllllllllllllllllllllllllllll");
		// Runs on every start request, including the one from ServiceSayAlarmClock.onCreate and
		// the self-restart in onDestroy.
		startService(new Intent(ServiceGesture.this, ServiceQdf.class));
		// START_STICKY asks the system to recreate the service after its process is killed and
		// call onStartCommand again, possibly with a null intent, which is not read here.
		return START_STICKY;
	}
}
