/*
 * Speaks pending text queued for ServiceSayZzm: it reads content_ServiceSayZzm, configures the
 * native TTS engine from appData, speaks the text, then clears the stored text and stops the
 * service.
 */
package say.zzm.alarmclock;

import com.iflytek.tts.TtsService.Tts;

final class ContentSpeakThread extends Thread {
    final ServiceSayZzm service;

    ContentSpeakThread(ServiceSayZzm service) {
        this.service = service;
    }

    /**
     * Same parameter choice as in run: speaker and speed under ids 1280 and 1282, or only
     * JniSetParam(1, 1) when either is -1.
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
        String content = this.service.appData.getString("content_ServiceSayZzm", "");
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
        Tts.JniSpeak(content);
        // Clearing after speaking means a later run reads empty content.
        this.service.appData.setString("content_ServiceSayZzm", "");
        Tts.JniStop();
        this.service.stopSelf();
    }
}
