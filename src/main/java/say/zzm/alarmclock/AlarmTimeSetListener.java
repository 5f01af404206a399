/*
 * Handles the time picked in the settings dialog: it builds a 12-hour label for the preference
 * summary and an absolute alarm time in milliseconds, then saves both to globalData.
 */
package say.zzm.alarmclock;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.util.Log;
import android.widget.TimePicker;

import java.util.Calendar;

final class AlarmTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final SayZzm_AlarmClock_Setting setting;

    AlarmTimeSetListener(SayZzm_AlarmClock_Setting setting) {
        this.setting = setting;
    }

    @Override
    public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Starts from the current date and time and replaces only the time of day, with seconds
        // and milliseconds zeroed.
        this.setting.calendar.setTimeInMillis(System.currentTimeMillis());
        this.setting.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        this.setting.calendar.set(Calendar.MINUTE, minute);
        this.setting.calendar.set(Calendar.SECOND, 0);
        this.setting.calendar.set(Calendar.MILLISECOND, 0);
        Log.d("ZZM", "..AlarmClockPreferences............hourOfDay=" + hourOfDay);
        Log.d("ZZM", "..AlarmClockPreferences............minute=" + minute);
        String am_pm = "";
        // Hour 0 maps to 上午 12 and hour 12 to 下午 12; for example 15:05 gives 下午 3:05.
        if (hourOfDay == 0) {
            am_pm = "上午 12";
        } else if (hourOfDay == 12) {
            am_pm = "下午 12";
        } else if (hourOfDay < 12) {
            am_pm = "上午 " + hourOfDay;
        } else if (hourOfDay > 12) {
            am_pm = "下午 " + (hourOfDay - 12);
        }
        // Pads single-digit minutes, so 5 becomes 05.
        String s = "" + minute;
        if (s.length() == 1) {
            s = "0" + s;
        }
        this.setting.subClock = am_pm + ":" + s;
        this.setting.findPreference("d_TimeAlarmClockString").setSummary(this.setting.subClock);
        this.setting.clock = this.setting.calendar.getTimeInMillis();
        // A time already passed today rings tomorrow
        if (this.setting.clock <= System.currentTimeMillis()) {
            // Adds one day, 86,400,000 ms; an exact match with now counts as passed.
            this.setting.clock += AlarmManager.INTERVAL_DAY;
        }
        this.setting.globalData.setLong("d_TimeAlarmClock", this.setting.clock);
        this.setting.globalData.setString("d_TimeAlarmClockString", this.setting.subClock);
    }
}
