/*
 * Robolectric tests of the alarm clock, from the settings screen to the ringing service and its
 * end dialog. Results are read through shadows of AlarmManager, started services and activities,
 * toasts, and a TTS log from Screens. Settings take effect when the settings activity pauses,
 * which schedules or cancels the daily alarm and stores the repeat interval in ms. A fired alarm
 * starts ServiceSayAlarmClock, whose alarmThread speaks and arms the repeat alarm;
 * AlarmClockView's dialog ends it all. State is shared through the GlobalData g, which the tests
 * also write directly.
 */
package say.zzm.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceScreen;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;
import org.robolectric.shadows.ShadowToast;

/** The alarm: set the time, schedule, edit, ring, repeat, end. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	/**
	 * 24 hours in ms, that is 86400000.
	 */
	private static final long DAY = AlarmManager.INTERVAL_DAY;
	private final GlobalData g = Screens.data();
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) g.getSystemService(Context.ALARM_SERVICE));

	@Test
	public void timePickerOpensAtStoredTimeAndStoresNextOccurrence() {
		Calendar stored = Calendar.getInstance();
		stored.set(Calendar.HOUR_OF_DAY, 6);
		stored.set(Calendar.MINUTE, 45);
		g.setLong("d_TimeAlarmClock", stored.getTimeInMillis());
		SayZzm_AlarmClock_Setting a = Screens.settings().get();

		Screens.tap(a, "d_TimeAlarmClockString");
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		ShadowTimePickerDialog shadow = shadowOf(picker);
		assertEquals(6, shadow.getHourOfDay());
		assertEquals(45, shadow.getMinute());
		assertFalse(shadow.getIs24HourView());

		// Each pick shows as a 12-hour summary, with 上午 before noon and 下午 from noon on; 0:00
		// reads 上午 12:00 and 12:09 reads 下午 12:09.
		assertEquals("上午 7:05", setTime(a, picker, 7, 5));
		assertEquals("下午 1:30", setTime(a, picker, 13, 30));
		assertEquals("上午 12:00", setTime(a, picker, 0, 0));
		assertEquals("下午 12:09", setTime(a, picker, 12, 9));
		assertEquals("下午 12:09", g.getString("d_TimeAlarmClockString", ""));
	}

	/** Sets the picker's time and checks that the next occurrence of it was stored. */
	private String setTime(SayZzm_AlarmClock_Setting a, TimePickerDialog picker, int hour, int minute) {
		picker.updateTime(hour, minute);
		picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
		long next = g.getLong("d_TimeAlarmClock", 0);
		long now = System.currentTimeMillis();
		// The stored time must be the next occurrence: at 14:00, picking 13:30 stores tomorrow's
		// 13:30, while 15:00 stores today's.
		assertTrue("a time already past today is tomorrow", next > now && next <= now + DAY);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(next);
		assertEquals(hour * 60 + minute, c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE));
		// Seconds are cleared, so only the hour and minute carry over.
		assertEquals(0, c.get(Calendar.SECOND));
		return a.findPreference("d_TimeAlarmClockString").getSummary().toString();
	}

	@Test
	public void leavingWithAlarmOnSchedulesOneDailyAlarmAndStoresRepeatInMs() {
		ActivityController<SayZzm_AlarmClock_Setting> c = Screens.settings();
		// A time of day one minute ahead of now, but three days in the past, must still be
		// scheduled within the next day.
		g.setLong("d_TimeAlarmClock", System.currentTimeMillis() - 3 * DAY + 60000);
		switchAlarm(c.get(), true);
		setText(c.get(), "d_SubTimeAlarmClockString", "2:30");
		c.pause();

		List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(1, scheduled.size());
		ScheduledAlarm daily = scheduled.get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, daily.type);
		assertEquals(DAY, daily.interval);
		long now = System.currentTimeMillis();
		assertTrue(daily.triggerAtTime > now && daily.triggerAtTime <= now + DAY);
		assertEquals(AlarmClockReceiver.class.getName(),
				shadowOf(daily.operation).getSavedIntent().getComponent().getClassName());
		assertEquals("语音闹钟设置成功", ShadowToast.getTextOfLatestToast());
		// The repeat text is minutes:seconds, so 2:30 is 150 s, or 150000 ms; a bare 45 is taken
		// as seconds, or 45000 ms.
		assertEquals(150000L, g.getLong("d_subTimeAlarmClock", -1));

		c.resume();
		setText(c.get(), "d_SubTimeAlarmClockString", "45");
		c.pause();
		// Pausing again replaces the daily alarm rather than adding a second one.
		assertEquals("still one daily alarm", 1, alarms.getScheduledAlarms().size());
		assertEquals(45000L, g.getLong("d_subTimeAlarmClock", -1));
		c.resume();
		setText(c.get(), "d_SubTimeAlarmClockString", "");
		c.pause();
		// Empty text stores 0, meaning no repeat.
		assertEquals(0L, g.getLong("d_subTimeAlarmClock", -1));
		c.resume();
		setText(c.get(), "d_SubTimeAlarmClockString", "1.5");
		c.pause();
		assertEquals("not an integer: no repeat", 0L, g.getLong("d_subTimeAlarmClock", -1));
	}

	@Test
	public void leavingWithAlarmOffCancelsDailyAlarmAndRepeat() throws Exception {
		ActivityController<SayZzm_AlarmClock_Setting> c = Screens.settings();
		switchAlarm(c.get(), true);
		c.pause();
		g.setLong("d_subTimeAlarmClock", 30000L);
		// With a 30000 ms repeat stored, speaking arms the repeat alarm beside the daily one,
		// hence two alarms.
		speak();
		assertEquals(2, alarms.getScheduledAlarms().size());

		c.resume();
		switchAlarm(c.get(), false);
		c.pause();
		// Switching off cancels both the daily alarm and the pending repeat.
		assertEquals(0, alarms.getScheduledAlarms().size());
		assertEquals("语音闹钟取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editsBecomeSummariesAndSwitchSetsAlarmScreen() {
		SayZzm_AlarmClock_Setting a = Screens.settings().get();
		setText(a, "d_ContentAlarmClock", "该起床了");
		setText(a, "d_SubTimeAlarmClockString", "1:00");
		assertEquals("该起床了", a.findPreference("d_ContentAlarmClock").getSummary());
		assertEquals("1:00", a.findPreference("d_SubTimeAlarmClockString").getSummary());

		PreferenceScreen alarmScreen = (PreferenceScreen) a.findPreference("ps_AlarmClock");
		switchAlarm(a, true);
		assertEquals("语音闹钟开启", alarmScreen.getTitle());
		// The switch also swaps the screen's title and its checked or unchecked layout.
		assertEquals(R.layout.preference_screen_check, alarmScreen.getLayoutResource());
		switchAlarm(a, false);
		assertEquals("语音闹钟关闭", alarmScreen.getTitle());
		assertEquals(R.layout.preference_screen_uncheck, alarmScreen.getLayoutResource());
	}

	@Test
	public void firedAlarmSpeaksArmsRepeatAndEndsFromDialog() throws Exception {
		ActivityController<SayZzm_AlarmClock_Setting> c = Screens.settings();
		switchAlarm(c.get(), true);
		((CheckBoxPreference) c.get().findPreference("z_Mute_Xxia")).setChecked(true);
		setText(c.get(), "d_ContentAlarmClock", "起床了，快起床。");
		setText(c.get(), "d_SubTimeAlarmClockString", "1:00");
		g.setInt("d_role", 52);
		g.setInt("d_speed", 100);
		c.pause();
		// Cleared so that the next started service is the one the fired alarm starts.
		app.clearStartedServices();

		// Fires the daily alarm's PendingIntent as AlarmManager would; the receiver must start
		// both the speaking service and AlarmClockView.
		alarms.getNextScheduledAlarm().operation.send();
		Screens.idle();
		Intent service = app.getNextStartedService();
		assertEquals(ServiceSayAlarmClock.class.getName(), service.getComponent().getClassName());
		Intent view = app.getNextStartedActivity();
		assertEquals(AlarmClockView.class.getName(), view.getComponent().getClassName());

		ServiceSayAlarmClock s = Robolectric.buildService(ServiceSayAlarmClock.class, service).create().startCommand(0, 1).get();
		s.alarmThread.join(5000);
		// The role and speed settings reach the engine as params 1280 and 1282, and the spoken
		// line differs from the stored text only in its ！ marks.
		assertTrue(Screens.tts().containsAll(List.of("JniSetParam 1280=52", "JniSetParam 1282=100", "JniSpeak ！起床了！快起床！！")));
		assertTrue(shadowOf(s).isStoppedBySelf());
		// With z_Mute_Xxia checked, the service starts ServiceGesture.
		assertEquals(ServiceGesture.class.getName(), app.getNextStartedService().getComponent().getClassName());
		ScheduledAlarm repeat = alarms.peekNextScheduledAlarm();
		assertEquals("say.zzm.alarmclock.Intent_SubAlarmClock", shadowOf(repeat.operation).getSavedIntent().getAction());
		long ahead = repeat.triggerAtTime - System.currentTimeMillis();
		// The repeat is armed 60000 ms ahead of when it was set, allowing up to 5 s for the run to
		// reach this line.
		assertTrue(ahead > 55000 && ahead <= 60000);

		AlarmClockView clock = Robolectric.buildActivity(AlarmClockView.class, view).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("语音闹钟", shadowOf(dialog).getTitle());
		assertEquals("起床了，快起床。", shadowOf(dialog).getMessage());
		assertEquals("结束！", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		// Pressing 结束！ must cancel every scheduled alarm and finish the view.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertEquals(0, alarms.getScheduledAlarms().size());
		assertTrue(clock.isFinishing());
	}

	@Test
	public void repeatBroadcastStartsTheSpeakingServiceAgain() throws Exception {
		g.setLong("d_subTimeAlarmClock", 30000L);
		speak();
		app.clearStartedServices();
		// The only scheduled alarm is the repeat, and its broadcast must start the service again.
		alarms.getNextScheduledAlarm().operation.send();
		Screens.idle();
		assertEquals(ServiceSayAlarmClock.class.getName(), app.getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void lazyModeHalvesRepeatDownToUnderTenSeconds() {
		g.setBoolean("z_LanHanAlarm", true);
		g.setLong("d_subTimeAlarmClock", 60000L);
		ServiceSayAlarmClock s = Robolectric.buildService(ServiceSayAlarmClock.class).create().get();
		// In lazy mode each run halves the stored repeat while it is at least ten seconds: 60000
		// becomes 30000, then 15000, then 7500, and 7500 stays because it is under 10000.
		for (long expected : new long[] {30000, 15000, 7500, 7500}) {
			new AlarmSpeakThread(s).run();
			assertEquals(expected, g.getLong("d_subTimeAlarmClock", -1));
		}
	}

	@Test
	public void unsetRoleOrSpeedUsesFallbackAndNoMuteStopsFaceDown() throws Exception {
		g.setBoolean("z_AlarmClock", true);
		// -1 marks the role as unset; the engine then gets param 1=1 and no role param 1280.
		g.setInt("d_role", -1);
		ServiceSayAlarmClock s = speak();
		assertTrue(Screens.tts().contains("JniSetParam 1=1"));
		assertFalse(Screens.tts().stream().anyMatch(l -> l.startsWith("JniSetParam 1280")));
		// Without mute, speaking stops ServiceGesture instead of starting it.
		assertEquals(ServiceGesture.class.getName(), shadowOf(s).getNextStoppedService().getComponent().getClassName());
	}

	private ServiceSayAlarmClock speak() throws InterruptedException {
		ServiceSayAlarmClock s = Robolectric.buildService(ServiceSayAlarmClock.class).create().startCommand(0, 1).get();
		// Waits up to 5 s for the speaking thread, so its TTS lines and alarms are in place before
		// the assertions.
		s.alarmThread.join(5000);
		return s;
	}

	private static void switchAlarm(SayZzm_AlarmClock_Setting a, boolean on) {
		((CheckBoxPreference) a.findPreference("z_AlarmClock")).setChecked(on);
	}

	private static void setText(SayZzm_AlarmClock_Setting a, String key, String text) {
		((EditTextPreference) a.findPreference(key)).setText(text);
	}
}
