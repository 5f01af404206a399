/*
 * Speaks the alarm when started by either alarm receiver, running a new AlarmSpeakThread for each
 * start command. onCreate also checks for an app update and starts or stops ServiceGesture based
 * on two stored flags. onDestroy stops ServiceGesture, shuts down the Tts engine and interrupts
 * the speaking thread.
 */
package say.zzm.alarmclock;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cn.renvenia.updatetool.UpdateManager;

import com.iflytek.tts.TtsService.Tts;

public class ServiceSayAlarmClock extends Service 
{
    AlarmSpeakThread alarmThread;
    GlobalData appData;

	
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    public void onCreate()
    {
        super.onCreate();
        this.appData = ( (GlobalData)getApplication() );
        UpdateManager.setUpdateId("YOUR_UPDATE_APP_ID");
		UpdateManager.checkUpdate(this);
        // Both "z_AlarmClock" and "z_Mute_Xxia" must be true, while ServiceGesture's own restart
        // test reads "z_SShiAlarmClock" and "z_shake" instead.
        if ((this.appData.getBoolean("z_AlarmClock"))&&(this.appData.getBoolean("z_Mute_Xxia"))){
                startService(new Intent(this, ServiceGesture.class));
                return ;
        }else{
                stopService(new Intent(this, ServiceGesture.class));
                return ;
        }
    }

    public void onDestroy()
    {
        stopService(new Intent(this, ServiceGesture.class));
        Tts.JniStop();
        Tts.JniDestory();
        this.alarmThread.interrupt();
        super.onDestroy();
    }

    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.d("ZZM", "........ServiceSayTime.onStartCommand...................");
        // Each start replaces the field, so onDestroy interrupts only the newest thread.
        this.alarmThread = new AlarmSpeakThread(this);
        this.alarmThread.start();
        super.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY, so the alarm is not spoken again after the process is killed.
        return START_NOT_STICKY;
    }
}
