/*
 * Started service that speaks content on a new ContentSpeakThread for each start command, then
 * stops and releases the Tts engine when destroyed; it cannot be bound.
 */
package say.zzm.alarmclock;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.iflytek.tts.TtsService.Tts;

public class ServiceSayZzm extends Service
{
    ContentSpeakThread speakThread;
	public GlobalData appData;
	
	public IBinder onBind(Intent intent){
		return null;
	}

	public void onCreate(){
		super.onCreate();
		appData=(GlobalData) getApplication();
	}

	public void onDestroy(){
		super.onDestroy();
		Tts.JniStop();
		Tts.JniDestory();
	}

	public int  onStartCommand(Intent intent, int flags, int startId)
	{
		// The field keeps only the newest thread, and onDestroy does not interrupt it.
		speakThread=new ContentSpeakThread(this);
		speakThread.start();
		super.onStartCommand(intent,flags,startId);
		return Service.START_NOT_STICKY;
	}
	
}
