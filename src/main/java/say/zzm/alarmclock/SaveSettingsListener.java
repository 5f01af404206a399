package say.zzm.alarmclock;

import android.content.DialogInterface;
import android.widget.Toast;

import com.iflytek.tts.TtsService.Tts;

final class SaveSettingsListener implements DialogInterface.OnClickListener{
	SaveSettingsListener(SaySetting saySetting){
		owner = saySetting;
	}
	private final SaySetting owner;
	public final void onClick(DialogInterface dialog, int which){
		// The values are persisted before they are applied to the engine, so SaySetting.onCreate
		// reads them back next time.
		owner.appData.setInt("d_role",owner.role);
		owner.appData.setInt("d_speed", owner.speed);
		
		Toast.makeText(owner, "保存朗读设置成功！！！", Toast.LENGTH_LONG).show();
	    Tts.JniSetParam(1280, owner.role);
	    Tts.JniSetParam(1282, owner.speed);
	                
	    owner.finish();
	}
}
