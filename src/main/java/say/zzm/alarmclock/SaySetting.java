/*
 * Screen for choosing the speech voice and rate. onCreate reloads role and speed from preferences
 * into the seek bar and spinner, and VoiceSelectListener and onStopTrackingTouch update those
 * fields as the user changes them. Back and onCreateOptionsMenu both open dialog 1, whose buttons
 * either save the fields and apply them to Tts or close without saving.
 */
package say.zzm.alarmclock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;

public class SaySetting extends Activity implements SeekBar.OnSeekBarChangeListener {

	final int ROLE_CHILD = 55;
	final int ROLE_MATURE_MALE = 52;
	final int ROLE_STANDARD_MALE = 51;
	final int ROLE_YOUNG_MALE = 4;
	final int ROLE_MATURE_FEMALE = 53;
	final int ROLE_STANDARD_FEMALE = 3;
	/**
	 * Role code passed to Tts; 3 equals ROLE_STANDARD_FEMALE and is kept when nothing is stored.
	 */
	int role = 3;
	private Spinner voiceSpinner;
	ArrayAdapter<String> voiceAdapter;
	VoiceSelectListener voiceSelectListener=new VoiceSelectListener(SaySetting.this);
	int speed = 0;
	private ArrayAdapter<String> listAdapter;
	private SeekBar speedSeekBar;
	/**
	 * speedScale / 100 gives 655 speed units per seek-bar step.
	 */
	private int speedScale = 65536;
	GlobalData appData;

	@Override
	public void onBackPressed() {
		this.showDialog(1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saysetting);
		appData = (GlobalData) getApplication();
		// A missing key returns the current default, so role stays 3, and only a stored -1 is
		// skipped.
		if(appData.getInt("d_role", role)!=-1)
			{role = appData.getInt("d_role", role);}
		if(appData.getInt("d_speed", speed)!=-1)
			{speed = appData.getInt("d_speed", speed);}
		
		speedSeekBar = (SeekBar) this.findViewById(R.id.SpeedSeekBar);
		speedSeekBar.setOnSeekBarChangeListener(this);
		// Shifts speed up by 32768 and divides by 655; for example, speed 0 gives 32768 / 655 =
		// 50.
		int progress = (speed + 32768) / (speedScale / 100);
		speedSeekBar.setProgress(progress);

		voiceSpinner = (Spinner) this.findViewById(R.id.spinner);
		voiceAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		voiceAdapter.add("标准女音");
		voiceAdapter.add("成熟男音");
		voiceAdapter.add("成熟女音");
		voiceAdapter.add("青年男音");
		voiceAdapter.add("可爱童音");
		voiceAdapter.add("标准男音");
		voiceSpinner.setAdapter(voiceAdapter);
		voiceSpinner.setOnItemSelectedListener(voiceSelectListener);
		// Maps the role code to the position of its label in the adapter order above; a code that
		// is not listed leaves the first item selected.
		switch(role){
		case ROLE_STANDARD_FEMALE: voiceSpinner.setSelection(0);break;
		case ROLE_STANDARD_MALE: voiceSpinner.setSelection(5);break;
		case ROLE_MATURE_FEMALE: voiceSpinner.setSelection(2);break;
		case ROLE_MATURE_MALE: voiceSpinner.setSelection(1);break;
		case ROLE_YOUNG_MALE: voiceSpinner.setSelection(3);break;
		case ROLE_CHILD: voiceSpinner.setSelection(4);break;
		}

	}


	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id) {
		// Any id other than 1 closes the activity and returns no dialog.
		default:
			finish();
			break;
		case 1:
			dialog = new AlertDialog.Builder(this)
			 .setTitle("保存朗读设置吗？")
			 .setPositiveButton("确定",new SaveSettingsListener(this))
			 .setNegativeButton("取消", new CancelSettingsListener(this))
			 .create();
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.showDialog(1);
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// This reverses the onCreate mapping: step 50 gives 655 * 50 - 32768 = -18, and step 0
		// gives -32768. Only a finished drag updates speed, because onProgressChanged is empty, so
		// the setProgress call in onCreate leaves speed unchanged.
		speed = (speedScale / 100) * seekBar.getProgress() - 32768;
	}

}
