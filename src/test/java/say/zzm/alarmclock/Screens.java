package say.zzm.alarmclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;

import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Test support: the settings screen as a user drives it, and what the speech engine was asked. */
final class Screens {
	static {
		// Unless told otherwise, the update check goes to a closed port on this machine.
		if (System.getProperty("updatetool.server") == null) {
			System.setProperty("updatetool.server", "http://127.0.0.1:9");
		}
	}

	static GlobalData data() {
		return (GlobalData) RuntimeEnvironment.getApplication();
	}

	static ActivityController<SayZzm_AlarmClock_Setting> settings() {
		ActivityController<SayZzm_AlarmClock_Setting> c = Robolectric.buildActivity(SayZzm_AlarmClock_Setting.class).setup();
		idle();
		return c;
	}

	/** Taps the preference with this key, opening its nested screen first as a user would. */
	static void tap(SayZzm_AlarmClock_Setting a, String key) {
		Preference p = a.findPreference(key);
		PreferenceScreen parent = (PreferenceScreen) p.getParent();
		if (parent != a.getPreferenceScreen()) {
			parent.performClick(a.getPreferenceScreen());
		}
		p.performClick(parent);
		idle();
	}

	/** Presses and lets go of a key, as a user does. */
	static void press(Activity a, int keyCode) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the speech engine stand-in was asked, in order. */
	static List<String> tts() {
		return ShadowLog.getLogsForTag("Tts").stream().map(l -> l.msg).collect(Collectors.toList());
	}
}
