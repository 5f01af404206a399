/*
 * Exercises the settings screen's point-gated items, info pages, offer wall, Back dialog and the
 * Load service. DianJinPlatform's balance is a static value that a test sets before tapping and
 * that the @After method resets to 0. Results are checked through dialogs, started intents and
 * exact log lines, which logs() counts by tag and message.
 */
package say.zzm.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.view.KeyEvent;
import android.widget.TextView;

import com.evvetra.ad.Load;
import com.nd.dianjin.DianJinPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

/** Info pages, points gates, offer wall, Back and leaving, and the Load service. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {
	private final GlobalData g = Screens.data();
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

	@After
	public void payNothing() {
		// The balance is static and outlives one test in the same JVM, so every test starts from 0
		// only because of this reset.
		DianJinPlatform.setBalance(0);
	}

	@Test
	public void infoPagesAskForAnAdAndOpenHelpWithTheirText() {
		SayZzm_AlarmClock_Setting a = Screens.settings().get();
		String[] keys = {"z_Question", "z_Attention", "p_AboutSoft", "p_AboutPoints", "p_AboutAds", "p_Question"};
		for (String key : keys) {
			Screens.tap(a, key);
			Intent it = app.getNextStartedActivity();
			assertEquals(Help.class.getName(), it.getComponent().getClassName());
			// Help is built with the very intent the tap started, so its text comes from what the
			// tap stored.
			TextView text = Robolectric.buildActivity(Help.class, it).setup().get().findViewById(R.id.help);
			// Each tap writes d_HELP before starting Help, and Help shows that text in green.
			assertEquals(g.getString("d_HELP", null), text.getText().toString());
			assertEquals(Color.GREEN, text.getCurrentTextColor());
			if (key.equals("z_Question")) {
				assertEquals("版本名 :13.7.16\n\r版本号:77", text.getText().toString());
			}
		}
		// Each of the six taps asks once for a fullscreen ad, so the count equals keys.length.
		assertEquals(keys.length, logs("SmartAdPlatform", "prepareAndOpenFullscreenAd"));
	}

	@Test
	public void withoutPointsTheGatesUncheckAndOfferFreePoints() {
		SayZzm_AlarmClock_Setting a = Screens.settings().get();
		// With a balance of 0 each gate fails; the tip names the points needed: 50, 130 and 120.
		tapGate(a, "z_LanHanAlarm", "z_LanHanAlarm", "积分不够 50");
		tapGate(a, "z_Mute_Xxia", "z_Mute_Xxia", "积分不够130");
		// Tapping p_SaySetting unchecks z_Mute_Xxia, not itself, so the helper is given both keys.
		tapGate(a, "p_SaySetting", "z_Mute_Xxia", "积分不够 120");
		// None of the failed gates started an activity.
		assertEquals(null, app.getNextStartedActivity());

		Screens.tap(a, "p_MoreControl");
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("特别提示", shadowOf(tip).getTitle());
		assertEquals("去免费积分", tip.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		// The positive button closes the tip and opens the offer wall once with SENSOR and BROWN.
		tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertFalse(tip.isShowing());
		assertEquals(1, logs("DianJinPlatform", "showOfferWall SENSOR BROWN"));
	}

	/** Switches the gated item on, taps it, and checks the switch went off and the tip shows. */
	private void tapGate(SayZzm_AlarmClock_Setting a, String key, String unchecked, String need) {
		((CheckBoxPreference) a.findPreference(unchecked)).setChecked(true);
		// The box was checked just before, so an unchecked box now proves the tap itself turned it
		// off.
		Screens.tap(a, key);
		assertFalse(((CheckBoxPreference) a.findPreference(unchecked)).isChecked());
		// The stored value in GlobalData must follow the box, not only the widget.
		assertFalse(g.getBoolean(unchecked));
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("特别提示", shadowOf(tip).getTitle());
		// Only contains is checked, since the message holds more than the points needed.
		assertTrue(shadowOf(tip).getMessage().toString().contains(need));
		assertEquals("以后再说", tip.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		tip.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.idle();
		assertFalse(tip.isShowing());
	}

	@Test
	public void enoughPointsOpenTheVoiceScreen() {
		// 120 meets the p_SaySetting need of 120 and the z_LanHanAlarm need of 50.
		DianJinPlatform.setBalance(120);
		SayZzm_AlarmClock_Setting a = Screens.settings().get();
		Screens.tap(a, "p_SaySetting");
		assertEquals(SaySetting.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
		Screens.tap(a, "z_LanHanAlarm");
		// The tap turns the box on and, with enough points, nothing turns it back off.
		assertTrue(((CheckBoxPreference) a.findPreference("z_LanHanAlarm")).isChecked());
	}

	@Test
	public void offerWallRefreshesBalanceAndBackOffersWallOrExit() {
		ActivityController<SayZzm_AlarmClock_Setting> c = Screens.settings();
		SayZzm_AlarmClock_Setting a = c.get();
		// Set after the screen opened, so only the offer-wall tap can have picked this balance up.
		DianJinPlatform.setBalance(60.9f);
		Screens.tap(a, "p_FreePoints");
		assertEquals(1, logs("DianJinPlatform", "showOfferWall SENSOR BROWN"));
		// 60.9 shows as " 60": the fraction is dropped and a space leads.
		assertEquals(" 60", a.findPreference("d_Points").getSummary());

		Screens.press(a, KeyEvent.KEYCODE_BACK);
		AlertDialog back = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(back).getMessage().toString().startsWith("您的积分：60"));
		// The positive button opens the offer wall a second time and the screen stays open.
		back.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertEquals(2, logs("DianJinPlatform", "showOfferWall SENSOR BROWN"));
		assertFalse(a.isFinishing());

		Screens.press(a, KeyEvent.KEYCODE_BACK);
		back = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("直接退出", back.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		// The negative button finishes the screen instead.
		back.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.idle();
		assertTrue(a.isFinishing());
		// Destroying the activity calls destroy once on each ad platform.
		c.pause().stop().destroy();
		Screens.idle();
		assertEquals(1, logs("DianJinPlatform", "destroy"));
		assertEquals(1, logs("SmartAdPlatform", "destroy"));
	}

	@Test
	public void loadServiceAsksForAFullscreenAdAndLogsTheAnswer() throws Exception {
		// Opening the settings screen starts Load, the first started service.
		Screens.settings();
		Intent started = app.getNextStartedService();
		assertEquals(Load.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(Load.class, started).create().startCommand(0, 1);
		// The answer is logged asynchronously, so this polls up to 100 times at 50 ms, about five
		// seconds, stopping as soon as the line appears.
		for (int i = 0; i < 100 && logs("ZZM", ".....点金插屏出错！..............................-1no ad") == 0; i++) {
			Thread.sleep(50);
		}
		assertEquals(1, logs("ZZM", ".....点金插屏出错！..............................-1no ad"));
	}

	private static long logs(String tag, String msg) {
		// Counts only exact matches of both tag and message.
		return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.equals(msg)).count();
	}
}
