package say.zzm.alarmclock;

import android.preference.Preference;
import android.preference.PreferenceGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the README's start command (mvn -q test -Dtest=StartApp) opens the launcher in
 * Robolectric and prints the titles and summaries that the settings screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		SayZzm_AlarmClock_Setting a = Screens.settings().get();
		System.out.println("== " + a.getTitle());
		print(a.getPreferenceScreen(), "");
	}

	private static void print(PreferenceGroup group, String indent) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference p = group.getPreference(i);
			System.out.println(indent + p.getTitle() + (p.getSummary() == null ? "" : "  [" + p.getSummary() + "]"));
			if (p instanceof PreferenceGroup) {
				print((PreferenceGroup) p, indent + "    ");
			}
		}
	}
}
