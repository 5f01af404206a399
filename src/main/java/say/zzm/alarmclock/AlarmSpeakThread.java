/*
 * Runs one alarm firing on its own thread: if a snooze interval is stored, it reschedules the
 * snooze broadcast, then speaks the stored alarm text through the native TTS engine and stops the
 * service. Settings are read from the service's appData, which this thread also writes when it
 * shrinks the interval.
 */
package say.zzm.alarmclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.iflytek.tts.TtsService.Tts;

final class AlarmSpeakThread extends Thread {
    final ServiceSayAlarmClock service;

    AlarmSpeakThread(ServiceSayAlarmClock service) {
        this.service = service;
    }

    // Turns punctuation into full-width exclamation marks so the TTS engine pauses there
    private static String escapeForTts(String text) {
        // Example: 你好，世界。 becomes ！你好！世界！！, and newlines and carriage returns become spaces.
        return "！" + text.replace('，', '！').replace('。', '！').replace(',', '！').replace('.', '！').replace('？', '！').replace('\n', ' ').replace('\r', ' ').replace('\t', '！') + "！";
    }

    /**
     * Sets speaker and speed under parameter ids 1280 and 1282, or only JniSetParam(1, 1) when
     * either stored value is -1.
     */
    private void configureTts() {
        String ttsPath = this.service.appData.getString("d_ttsFilename", "/sdcard/Mbook/ZZMtts");
        Tts.JniCreate(ttsPath);
        int speaker = this.service.appData.getInt("d_role", 3);
        int speed = this.service.appData.getInt("d_speed", 0);
        if (speaker == -1 || speed == -1) {
            Tts.JniSetParam(1, 1);
            return;
        }
        Tts.JniSetParam(1280, speaker);
        Tts.JniSetParam(1282, speed);
    }

    @Override
    public final void run() {
        long subTimeAlarmClock = this.service.appData.getLong("d_subTimeAlarmClock", 0L);
        Log.d("ZZM", "........subTimeAlarmClock=" + subTimeAlarmClock);
        if (subTimeAlarmClock != 0) {
            AlarmManager am = (AlarmManager) this.service.getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent();
            i.setAction("say.zzm.alarmclock.Intent_SubAlarmClock");
            // The same action and request code 0 match any earlier snooze intent, so cancel clears
            // it before set arms the new one at now plus the interval.
            PendingIntent pendIntent = PendingIntent.getBroadcast(this.service.getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            am.cancel(pendIntent);
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + subTimeAlarmClock, pendIntent);
            // Each repeat halves the snooze interval
            if (this.service.appData.getBoolean("z_LanHanAlarm") && subTimeAlarmClock >= 10000) {
                // Example: 60000 becomes 30000, then 15000, then 7500, which stays, because
                // halving needs at least 10000.
                this.service.appData.setLong("d_subTimeAlarmClock", subTimeAlarmClock / 2);
            }
        }
        String ttsPath = this.service.appData.getString("d_ttsFilename", "/sdcard/Mbook/ZZMtts");
        Tts.JniCreate(ttsPath);
        int speaker = this.service.appData.getInt("d_role", 3);
        int speed = this.service.appData.getInt("d_speed", 0);
        if (speaker == -1 || speed == -1) {
            Tts.JniSetParam(1, 1);
        } else {
            Tts.JniSetParam(1280, speaker);
            Tts.JniSetParam(1282, speed);
        }
        // Uses the same punctuation rewrite as escapeForTts; JniStop and stopSelf run only after
        // JniSpeak returns.
        Tts.JniSpeak("！" + this.service.appData.getString("d_ContentAlarmClock", "").replace('，', '！').replace('。', '！').replace(',', '！').replace('.', '！').replace('？', '！').replace('\n', ' ').replace('\r', ' ').replace('\t', '！') + "！");
        Tts.JniStop();
        this.service.stopSelf();
    }
}
