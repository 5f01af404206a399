package say.zzm.alarmclock;

import android.preference.Preference;
import android.preference.PreferenceScreen;

/**
 * Click listener for a nested preference screen whose dialog shows the ps_bg background.
 */
final class BackgroundPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SayZzm_AlarmClock_Setting setting;

    BackgroundPreferenceClickListener(SayZzm_AlarmClock_Setting setting) {
        this.setting = setting;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ((PreferenceScreen) preference).getDialog().getWindow().setBackgroundDrawableResource(R.drawable.ps_bg);
        // Returning false leaves the default click handling, which opens the screen, in place.
        return false;
    }
}
