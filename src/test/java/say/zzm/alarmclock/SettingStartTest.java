/*
 * Checks the first launch of the settings screen: summaries stored in GlobalData beforehand show
 * on their preferences, the points summary reads " 0", Load starts and the ad platform logs init.
 * A second launch in the same test proves the home-screen shortcut broadcast is sent only once.
 */
package say.zzm.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evvetra.ad.Load;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

/** Start: the launcher opens its preference tree with the stored summaries. */
@RunWith(RobolectricTestRunner.class)
public class SettingStartTest {

	@Test
	public void launcherRestoresSummariesAndStartsServicesOnce() {
		GlobalData g = Screens.data();
		// Stored before the screen is built, so the summaries can only come from storage.
		g.setString("d_ContentAlarmClock", "起床了");
		g.setString("d_TimeAlarmClockString", "上午 7:05");
		g.setString("d_SubTimeAlarmClockString", "2:30");

		SayZzm_AlarmClock_Setting a = Screens.settings().get();

		assertEquals("起床了", a.findPreference("d_ContentAlarmClock").getSummary());
		assertEquals("上午 7:05", a.findPreference("d_TimeAlarmClockString").getSummary());
		assertEquals("2:30", a.findPreference("d_SubTimeAlarmClockString").getSummary());
		assertEquals("软件版本", a.findPreference("z_Question").getTitle());
		// The balance is 0 here, shown with a leading space.
		assertEquals(" 0", a.findPreference("d_Points").getSummary());
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		assertEquals(Load.class.getName(), app.getNextStartedService().getComponent().getClassName());
		assertTrue(ShadowLog.getLogsForTag("SmartAdPlatform").stream().anyMatch(l -> l.msg.equals("init")));
		assertEquals(1, shortcuts(app));

		Screens.settings();
		assertEquals("the shortcut is asked for on the first run only", 1, shortcuts(app));
		// Opening the screen twice leaves z_AlarmClock false.
		assertFalse(g.getBoolean("z_AlarmClock"));
	}

	private static long shortcuts(ShadowApplication app) {
		// Shortcut requests are counted by their broadcast action alone.
		return app.getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
	}
}
