/*
 * Hosts the alarm clock's settings screen. It mirrors stored preferences into the shared
 * GlobalData application object and schedules or cancels a daily repeating alarm broadcast when
 * the screen pauses. Startup work (update check, ad SDK setup, background service, points refresh)
 * is posted to a Handler from onCreate so it runs after onCreate returns. Preference clicks are
 * dispatched by title: some open Help with a message passed through globalData's "d_HELP", and
 * some are gated on the stored points balance. On first run it also broadcasts a home-screen
 * shortcut request and makes sure a voice library file exists on external storage.
 */
package say.zzm.alarmclock;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.renvenia.updatetool.UpdateManager;

import com.norvania.smartad.sdk.SmartAdPlatform;
import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.DianJinPlatform.OfferWallStyle;
import com.nd.dianjin.DianJinPlatform.Oriention;
import com.evvetra.ad.Load;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;

public class SayZzm_AlarmClock_Setting extends PreferenceActivity 
 				implements SharedPreferences.OnSharedPreferenceChangeListener {

	
	/**
	 * Build identity and SDK credentials; versionName and versionCode only feed the text of the
	 * help messages, and appKey and the DianJin pair are handed to the update and offer-wall SDKs.
	 */
	String packageName = "say.zzm.alarmclock";
	String versionName = "13.7.16";
	String versionCode = "77";
	String appKey = "YOUR_UPDATE_KEY";
	int appId_DianJin = 17429; 
	String appSecret_DianJin = "YOUR_DIANJIN_APP_SECRET";
	
	
	
	/**
	 * Assigned from getApplication() in onCreate; every other method reads or writes through it,
	 * so none of them may run before onCreate.
	 */
	GlobalData globalData;
	AlarmManager alarmManager; 	
	
	/**
	 * Created on the main thread, so posted runnables run on the UI thread once the current
	 * callback returns.
	 */
	final Handler handler = new Handler();
	final Runnable Task_Startup = new StartupServicesRunnable(this);
	final Runnable Task_Stop = new DestroyAdsRunnable(this);
	final Runnable Task_ShowOfferWall = new ShowOfferWallRunnable(this);

	
	/**
	 * One Calendar shared by onCreateDialog, which resets it from the stored alarm time each time
	 * the dialog is built.
	 */
	Calendar calendar = Calendar.getInstance();
	final int alarmType = 0;

	/**
	 * Next trigger time in epoch milliseconds, recomputed in onPause.
	 */
	long clock;// Millisecond	
	String subClock = "";
	
	
	
	///////////////////////////////////////////////////
	private static int parseIntOrDefault(String s, int defaultValue) { 
		int ret;
		try {
			ret = Integer.valueOf(s);
		} catch (Exception e) {
			ret = defaultValue;
		}
		return ret;
	}

	/**
	 * Builds a fresh two-button dialog on each call, so repeated gated clicks show a new dialog
	 * each time.
	 */
	private void showSpecialTipDialog(String temp) {
		new AlertDialog.Builder(this).setTitle("特别提示")
				.setMessage(temp)
				.setPositiveButton("去免费积分", new ConfirmDialogClickListener(this))
				.setNegativeButton("以后再说", new DismissDialogClickListener(this))
				.create().show(); 
	}

	/**
	 * Writes the value three ways: into SharedPreferences, onto the visible checkbox, and into
	 * globalData. The commit also triggers onSharedPreferenceChanged while the listener is
	 * registered (between onResume and onPause), which reruns loadPreferences.
	 */
	private void setBooleanPref(String prefName, Boolean value) {
		// 修改1个BooleanPreference的状态.
		SharedPreferences.Editor editor = this
				.findPreference(prefName).getEditor();
		editor.putBoolean(prefName, value);
		editor.commit();

		((CheckBoxPreference) this.findPreference(prefName))
				.setChecked(value);
		globalData.setBoolean(prefName,value);
	}
	/**
	 * Starts a balance query, then copies whatever "d_TB_Points_DianJin" holds at that moment into
	 * "d_TB_Points", the key every points check in onPreferenceTreeClick and onKeyDown reads.
	 */
	private void refreshPoints() {		
		// 查询积分		
		DianJinPlatform.getBalance(this, new PointsWebServiceListener(this));
		int d_Points = globalData.getInt("d_TB_Points_DianJin",0);		
		globalData.setInt("d_TB_Points", d_Points);

		// The leading space keeps the summary from being an empty or bare-number string; 0 points
		// shows " 0".
		findPreference("d_Points").setSummary(" " + d_Points);
	}
	private void refreshBalance() {
		DianJinPlatform.getBalance(this, new PointsWebServiceListener(this));
	}
	private void openFirstAd() {
		SmartAdPlatform.prepareAndOpenFullscreenAd(this, new FullAdNoOpListener(this));
	}
	private void openSecondAd() {
		SmartAdPlatform.prepareAndOpenFullscreenAd(this, new FullAdNoOpListenerAlt(this));
	}
	/**
	 * Returns the index of the first CONNECTED entry in getAllNetworkInfo(), or 100 when none is
	 * connected, when the list is null, or when there is no ConnectivityManager.
	 */
	private int findConnectedNetwork() {
		// 查找状态为CONNECTED的网络，返回其序号。
		int networkIndex = 100;

		ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
				// 获得一个WLAN、EDGE、GPRS等网路连接
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] ni = null;
		if (cm != null) {
			ni = cm.getAllNetworkInfo(); // 得到网络列表
		}
		if (ni != null) {
			for (int i = 0; i < ni.length; i++) {
				if (ni[i].getState() == NetworkInfo.State.CONNECTED) {
					networkIndex = i;

					Log.d("ZZM", ".....isNetworkAvailable   true..................................i="
							+ i);
					break;
				} 
			}
		}

		return networkIndex;
	}	
	private void initUpdateTool() {
		// 检测更新	   
		UpdateManager.setUpdateId(appKey); 		
		UpdateManager.checkUpdate(this);
	}
	private void initAds() {				
		// 点金
		DianJinPlatform.initialize(this, appId_DianJin, appSecret_DianJin);			
		SmartAdPlatform.init(this);	
	}  	   
	/**
	 * Copies the six preference keys the other methods read from the screen's SharedPreferences
	 * into globalData, using false or "" when a key was never stored.
	 */
	private void loadPreferences() {

		// 得到全部存储的值
		SharedPreferences sp = getPreferenceScreen().getSharedPreferences();
		

		globalData.setBoolean("z_AlarmClock",sp.getBoolean("z_AlarmClock",false));
		globalData.setBoolean("z_LanHanAlarm",sp.getBoolean("z_LanHanAlarm",false));

		globalData.setString("d_TimeAlarmClockString",sp.getString("d_TimeAlarmClockString", "")); 		 
		globalData.setString("d_SubTimeAlarmClockString",sp.getString("d_SubTimeAlarmClockString", ""));	
		globalData.setString("d_ContentAlarmClock",sp.getString("d_ContentAlarmClock", ""));
		
		globalData.setBoolean("z_Mute_Xxia",sp.getBoolean("z_Mute_Xxia",false));

	}	
	String voiceFilePath;
	/**
	 * Probes four fixed locations in order and returns the first one that exists; with none
	 * present it shows a toast and returns null.
	 */
	private String findVoiceLibrary() {
		String path;
		File testFile;
		
		testFile = new File("/sdcard/Mbook/ZZMtts");
		if (testFile.exists())
			path = "/sdcard/Mbook/ZZMtts";
		else {
			testFile = new File("/sdcard/Mbook/Resource.irf");
			if (testFile.exists())
				path = "/sdcard/Mbook/Resource.irf";
			else {
				testFile = new File("/sdcard/VoiceMore/Resource.irf");
				if (testFile.exists())
					path = "/sdcard/VoiceMore/Resource.irf";
				else {
					testFile = new File("/sdcard/vBook/Resource.irf");
					if (testFile.exists())
						path = "/sdcard/vBook/Resource.irf";
					else {
						Toast.makeText(this, "没有语音库！", Toast.LENGTH_LONG).show(); 
						path = null;
					}
				}
			}
		}

		return path;
	}
	/**
	 * When no library is found, rebuilds /sdcard/Mbook/ZZMtts by writing five raw resources one
	 * after another into a single file. The path goes into "d_ttsFilename" only when
	 * findVoiceLibrary found an existing file; a freshly written file is picked up by the next
	 * findVoiceLibrary call.
	 */
	private void prepareVoiceLibrary() {
		
		voiceFilePath = findVoiceLibrary();
		
		if(voiceFilePath != null){
			globalData.setString("d_ttsFilename",voiceFilePath);	
		} else{
			FileOutputStream fos = null;
			InputStream inS = null;
			int filesNum=5;
			
			try {
				// 创建目录
				File outFile = new File("/sdcard/Mbook");
				// mkdir creates only the last directory level, which is enough here because
				// /sdcard already exists.
				if (!outFile.exists()) {
					outFile.mkdir();
				}	
				
				// 抽出语音库文件
				outFile = new File("/sdcard/Mbook/ZZMtts");
				if(!outFile.exists()){					
					fos = new FileOutputStream("/sdcard/Mbook/ZZMtts");
					int count = 0;
					byte[] buffer = new byte[1024];
					// The loop index picks the resource, so the output file holds tts1 through
					// tts5 in that exact order; changing the order or count changes the file's
					// contents.
					for (int i = 0; i < filesNum; i++) {
						switch (i) {
						case 0:
							inS = this.getResources().openRawResource(
									R.raw.tts1);
							break;
						case 1:
							inS = this.getResources().openRawResource(
									R.raw.tts2);
							break;
						case 2:
							inS = this.getResources().openRawResource(
									R.raw.tts3);
							break;
						case 3:
							inS = this.getResources().openRawResource(
									R.raw.tts4);
							break;
						case 4:
							inS = this.getResources().openRawResource(
									R.raw.tts5);
							break;
						}
						// read returns -1 at end of stream, so the > 0 test ends the copy for each
						// part.
						while ((count = inS.read(buffer)) > 0) {
							fos.write(buffer, 0, count);
						}
						fos.flush();
						inS.close();
					}
					fos.close();
				}			
			} 
			catch (Exception e1) {
				// 抽出失败：关闭文件，删掉不完整的语音库，下次启动时重新抽出
				try {
					if (inS != null) inS.close();
					if (fos != null) fos.close();
				} catch (Exception e2) {
				}
				// Removes a partly written file so the next run does not find it as a valid
				// library and extracts it again.
				new File("/sdcard/Mbook/ZZMtts").delete();
			}
		}		
		
	}	  
	/**
	 * Same scan as findConnectedNetwork, but stops at the first CONNECTED entry and returns true;
	 * false when none is found or the list is null.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
				// 获得一个WLAN、EDGE、GPRS等网路连接
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] ni = null;
		if (cm != null) {
			ni = cm.getAllNetworkInfo(); // 得到网络列表
		}
		if (ni != null) {
			for (int i = 0; i < ni.length; i++) {
				if (ni[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;	
				} 
			}
		}

		return false;
	}
	
	
		
	/**
	 * Any exception from either SDK's teardown is swallowed, so a failure in one still lets the
	 * activity finish.
	 */
	protected final void destroyAds() {  
        try {
        	// 销毁广告
        	DianJinPlatform.destroy();
        	SmartAdPlatform.destroy(this);
        	   	    		   
        } 
        catch (Exception e) {}	         
    }    
	/**
	 * Refreshes points right after opening the offer wall; onResume refreshes again when the user
	 * comes back.
	 */
	final void showOfferWall() {		
		DianJinPlatform.showOfferWall(this, Oriention.SENSOR,
				OfferWallStyle.BROWN/*选择风格*/);			
		
		// 刷新积分
		this.refreshPoints();		
	} 	
	/**
	 * Runs from Task_Startup via the handler: update check, ad SDK initialisation, starting the
	 * Load service, then a points refresh. SDK setup must come before refreshPoints, which queries
	 * the balance.
	 */
	protected final void startupServices() {	 

		// 检测更新	
		UpdateManager.setUpdateId(appKey); 			
		UpdateManager.checkUpdate(this);		
		// 刷新广告
		
			// 点金
			DianJinPlatform.initialize(this, appId_DianJin, appSecret_DianJin);			
			SmartAdPlatform.init(this);
		
		// 启动后台服务		
		startService(new Intent(SayZzm_AlarmClock_Setting.this,Load.class));

		
		// 刷新积分
		refreshPoints();		
	}	
		

  
	/**
	 * Order matters: globalData is set first because everything after it reads it, and preferences
	 * are inflated before any findPreference call.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    ////////////// 全局变量 
		globalData=(GlobalData)this.getApplication();
        // Posted rather than called directly, so startupServices runs after onCreate has finished
        // building the screen.
        handler.post(Task_Startup);
		
		// 设为默认的参数值
		// 第三个参数表示，即使该程序以前被运行过了，也再次加载默认参数值
		// 若设为false,则表示仅当这个程序第一次运行时才加载默认参数值
		PreferenceManager.setDefaultValues(this, R.xml.setting_preferences, false);

		// setDefaultValues with false above writes XML defaults only for keys never stored, so
		// user choices survive later launches.
		addPreferencesFromResource(R.xml.setting_preferences);

		////////////////////////////////   恢复默认
		this.findPreference("d_ContentAlarmClock").setSummary(globalData.getString("d_ContentAlarmClock", ""));
		this.findPreference("d_TimeAlarmClockString").setSummary(globalData.getString("d_TimeAlarmClockString", ""));
		this.findPreference("d_SubTimeAlarmClockString").setSummary(globalData.getString("d_SubTimeAlarmClockString", ""));		
		
		// Kept for onPause, which schedules or cancels the alarm with it.
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		
		

		
		/////////////////////////   选择设置存储标记 
		PreferenceScreen ps_AlarmClock = (PreferenceScreen) this
				.findPreference("ps_AlarmClock");
		// The alarm screen's layout and title reflect the stored on/off state;
		// onSharedPreferenceChanged repeats this whenever a preference changes.
		if (globalData.getBoolean("z_AlarmClock")) {
			ps_AlarmClock.setLayoutResource(R.layout.preference_screen_check);
			ps_AlarmClock.setTitle("语音闹钟开启");
		} else {
			ps_AlarmClock.setLayoutResource(R.layout.preference_screen_uncheck);
			ps_AlarmClock.setTitle("语音闹钟关闭");
		}

		ps_AlarmClock
				.setOnPreferenceClickListener(new BackgroundPreferenceClickListener(
						this));
		
		PreferenceScreen launchers = (PreferenceScreen) this
				.findPreference("ps_control");
		launchers
				.setOnPreferenceClickListener(new BackgroundPreferenceClickListenerAlt(
						this));

	
		// These titles are set in code and must stay equal to the strings onPreferenceTreeClick
		// compares against.
		Preference prefDownAdd = this.findPreference("z_Attention");
		prefDownAdd.setSummary(" ");
		prefDownAdd.setTitle("特别提醒");

		Preference prefAbout = this.findPreference("z_Question");
		prefAbout.setSummary(" ");
		prefAbout.setTitle("软件版本");
		

	
		// 恢复选中的设置，返回各个数据/跳转值
		loadPreferences();
		

			
	
		// The flag is set before the broadcast, so the shortcut request is sent only on the first
		// launch that sees the flag unset.
		if (!globalData.getBoolean("s_Shortcut_sayzzm_alarmclock")){
			globalData.setBoolean("s_Shortcut_sayzzm_alarmclock",true);
			
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
      
			//快捷方式名称
			String title = getResources().getString(R.string.app_name);  	        
	        Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.sayzzm_alarmclock);  	        	        
	        Intent myIntent = new Intent(this,SayZzm_AlarmClock_Setting.class); 	               
	        
	        shortcut.putExtra("duplicate", false); // 不允许重复创建
	        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
	        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
	        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
	        
	        // The shortcut reopens this activity when tapped.
	        sendBroadcast(shortcut);
		}
		
	    ////////////// 语音系统
		prepareVoiceLibrary(); 		
		
	}	 

	/**
	 * Only id 0 is handled; showDialog(0) comes from the "闹钟时间设定" click, and any other id yields
	 * null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			// With no stored alarm time, the picker starts at the current hour and minute.
			calendar.setTimeInMillis(globalData.getLong("d_TimeAlarmClock",System.currentTimeMillis()));
			// The false argument selects 12-hour display; the chosen time is handled by
			// AlarmTimeSetListener.
			return new TimePickerDialog(this,new AlarmTimeSetListener(this), calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), false);

		}
		return null;
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Posted so Task_Stop runs after the framework's own teardown has returned.
		handler.post(Task_Stop);
		
	};
 
	/**
	 * The first back press shows the points dialog instead of closing; returning true consumes it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The repeat count test ignores auto-repeat events from a held key, so one hold shows only
		// one dialog.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

			new AlertDialog.Builder(this)
					.setTitle("特别提示")
					.setMessage(
									"您的积分：" + globalData.getInt("d_TB_Points",0)+

									"\n\r    积分终身保留只增不减。绝大部分功能无需积分永久免费！折腾软件耗费大量精力，留少量广告以保障软件进一步更新。鼓励大家积极参与，积分分级管理达到一定值将开放特定新功能,最终获权自由选取（或取消）广告。谢谢支持！"
									)
					.setPositiveButton("去免费积分",
							new PostHandlerDialogClickListener(this))
					.setNegativeButton("直接退出",
							new FinishDialogClickListener(this)).create()
					.show();
			// Keys other than back fall through to default handling below.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
 		
	/**
	 * Saves state and (re)schedules the alarm each time the screen leaves the foreground. The
	 * change listener is unregistered first, matching its registration in onResume.
	 */
	@Override
	protected void onPause() {		
 		
		super.onPause();
		Log.d("ZZM", "......SayZzm_AlarmClock_Setting.onPause()");
		
		// 取消监听偏好设置项改变事件。
		this.getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this); 
		
		/////////////////// Data storage /////////////////////
		// Receive data /////////////////////////////////////
		// Preferences file   
		SharedPreferences sp = getPreferenceScreen().getSharedPreferences();

		globalData.setBoolean("z_AlarmClock",sp.getBoolean("z_AlarmClock",false));		
		globalData.setBoolean("z_LanHanAlarm",sp.getBoolean("z_LanHanAlarm",false));		
		// Moves the stored time forward in whole days until it is strictly in the future: stored
		// 07:00 yesterday with now at 06:00 today gives 07:00 today; a time already ahead is left
		// unchanged.
		clock = globalData.getLong("d_TimeAlarmClock",System.currentTimeMillis());
		// A stored time equal to now still advances one day, because the test is <=.
		while (clock<=System.currentTimeMillis()) {
			clock = clock + 24*60*60*1000;	
		}
		
		globalData.setString("d_SubTimeAlarmClockString",sp.getString("d_SubTimeAlarmClockString", "")); 
		String subClockString = globalData.getString("d_SubTimeAlarmClockString", "0"); 
		int subTime;
		// Converts "minutes:seconds" or plain "seconds" to milliseconds: "2:30" gives
		// (2*60+30)*1000 = 150000, and "45" gives 45000. An empty string gives 0, and so does a
		// part that is not an integer, such as "1.5".
		try {
		if ((subClockString != null) && !subClockString.equals("")) {
			// "分:秒" 或 "秒" 转换为毫秒
			int index = subClockString.indexOf(":");
			if(index!=-1){			
				subTime = (Integer.parseInt(subClockString.substring(0,index))*60
						+Integer.parseInt(subClockString.substring(index+1)))*1000;
			}
			else{
				subTime = Integer.parseInt(subClockString)*1000;
			} 			
		}
		else{
			subTime = 0;			
		}
		} catch (NumberFormatException e) {
			subTime = 0;
		}
		// Stored as a long in milliseconds under a different key from the string it came from.
		globalData.setLong("d_subTimeAlarmClock",subTime);

		globalData.setString("d_ContentAlarmClock",sp.getString("d_ContentAlarmClock", "") ); 		 

		Intent action = new Intent(this, AlarmClockReceiver.class);
		// Request code 0 and the same explicit intent make this PendingIntent match any earlier
		// one, so cancel then setRepeating replaces rather than adds.
		PendingIntent op = PendingIntent.getBroadcast(this, 0, action, 0); 
		
		// Switch on: cancel the old schedule, then repeat daily from clock. Switch off: cancel
		// both this broadcast and the sub-alarm broadcast.
		if(globalData.getBoolean("z_AlarmClock")){
			// 设置每天重复的闹钟广播
			alarmManager.cancel(op); 
		    // RTC_WAKEUP uses wall-clock time and wakes the device; the toast shows on every pause
		    // while the switch is on.
		    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, clock /*触发动作时间*/, AlarmManager.INTERVAL_DAY/*间隔周期*/, op);
		    Toast.makeText(this, "语音闹钟设置成功", Toast.LENGTH_LONG).show();
		}
		else{
			// 取消闹钟广播
			alarmManager.cancel(op);  
			//取消定时服务SubAlarmClock	
			action = new Intent();
			// Matching is by action and request code 0, so this cancels the sub-alarm whichever
			// component registered it with the same action.
			action.setAction("say.zzm.alarmclock.Intent_SubAlarmClock");	
			PendingIntent pending = PendingIntent.getBroadcast(
					this.getApplicationContext(), 0, action,
                    PendingIntent.FLAG_UPDATE_CURRENT);  
			alarmManager.cancel(pending);
			
			Toast.makeText(this, "语音闹钟取消", Toast.LENGTH_LONG).show();
		} 
	}
 	
	/**
	 * Matches on the preference title string, not its key, and always returns false so default
	 * handling such as toggling a checkbox or opening a nested screen still happens.
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		Intent it;

		// getKey() and getTitle() are dereferenced directly, so each clickable preference needs
		// both a key and a title.
		String preKey = preference.getKey().toString();
		String preTitle = preference.getTitle().toString();
		Log.d("ZZM", ".......onPreferenceTreeClick       aaaaaaaaaaaaaaaaaaaaaaaaaaaaaa..........preferenceScreen="+preferenceScreen);
		Log.d("ZZM", ".......onPreferenceTreeClick       aaaaaaaaaaaaaaaaaaaaaaaaaaaaaa..........preference="+preference);
		Log.d("ZZM", ".......onPreferenceTreeClick       aaaaaaaaaaaaaaaaaaaaaaaaaaaaaa..........preKey="+preKey);
		Log.d("ZZM", ".......onPreferenceTreeClick       aaaaaaaaaaaaaaaaaaaaaaaaaaaaaa..........preTitle="+preTitle);
		
		// Clicks are dispatched by title, not key. Each string here must equal the title in
		// R.xml.setting_preferences, or the one set in onCreate ("特别提醒", "软件版本").
		if(preTitle.equals("软件版本")){
			// Each help branch stores its text under "d_HELP" before starting Help, so Help must
			// read that key after launch.
			this.openSecondAd();
			
			String message = "版本名 :" + versionName + "\n\r版本号:" + versionCode;
			globalData.setString("d_HELP",message);
			
			it = new Intent(this, Help.class);  
      		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
            startActivity(it);
		} 	
		
		else if (preTitle.equals("免费获取积分")) { 
			
			// Opens the offer wall; the points balance is refreshed right after.
			this.showOfferWall();			
		}
		
		else if (preTitle.equals("特别提醒")) {			
			this.openSecondAd();
			
			String message = "---本软件属SayZzm语音系列\n\r" + 
			                 "---SayZzm语音产品均可使用同一个语音库\n\r" +
			                 "---只要安装并正常使用过语音系列,均可选择无语音库版.以减少内存的占用\n\r"+
			                 "---本版自带语音库,大家可选择卸载后再行安装无语音库版";
			globalData.setString("d_HELP",message);
			
			it = new Intent(this, Help.class);  
      		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
            startActivity(it); 
		} 
		
		else if (preTitle.equals("更多精品应用")) {
		} 
		
		
		
		else if (preTitle.equals("语音测试")) {
		
			    globalData.setString("content_ServiceSayZzm",
						"您好！欢迎使用Say！Z！Z！M语音闹钟软件！听到我的美妙声音！恭喜您！语音部分一切正常！");
								
	            startService(new Intent(this, ServiceSayZzm.class));  
			} else if (preTitle.equals("关于软件")) {
			this.openSecondAd();
			
			String message = "软件说明 ：" + 
			                 "\n\r"+ 
			                 " \t1、版本名 :" + versionName + "版本号:" + versionCode + "\n\r" + 
			                 " \t2、语音‘真人’播报、离线运行，即动听又省流量\n\r" + 
			                 " \t3、可随意设置叫醒语言,从此‘起床’变得温馨\t" + 
					         "4、'关键时刻'特别提醒,让闹钟也变得'浪漫'"+
					         "\t5、'懒汉'功能,使你起床不再误事"+
					         "\t6、可换人,换音,换速.使闹钟不再枯燥"+
					         "\t7、软件所有功能完全免费使用" +
			                 "\n\r" + 
			                 " \t8、‘语音测试’功能可获知语音使用情况" +
					         "\n\r" +
					         " \t9、完善的帮助信息" +
					         "\n\r" +
					         " \t10、‘意见反馈’在线运行，可及时解决您的烦恼" +
			                 "\n\r" + 
					         " \t11、已经安装过SayZzm系列语音产品（包括本软件）的朋友,也可先卸载此应用,再选择安装“无语音库版”.节省语音库重复安装的空间" +
					         "\n\r" + 
					         " \t12、本软件自带语音库.省去了安装的麻烦" + 
					         "\n\r " + 	
					         "\n\r---本软件属SayZzm语音系列\n\r"+
		                     "---SayZzm语音产品均可使用同一个语音库\n\r"+
		                     "---只要安装并正常使用过语音系列,均可选择无语音库版.以减少内存的占用\n\r"+
		                     "---本版自带语音库,大家可选择卸载后再行安装无语音库版"; 
			globalData.setString("d_HELP",message);
			
			
			it = new Intent(this, Help.class);  	      	
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
	        startActivity(it);		
		} 
		
		else if (preTitle.equals("关于积分")) {
			this.openSecondAd();
			
			String message = "谢谢大家在‘SayZzm’系列软件中的宝贵建议！采纳大家的意见，取消‘积分’消费！" + 
			                 "软件中所有功能一经取得终生免费拥有！使用中所获积分终身保留只增不减。绝大部分功能无需积分永久免费使用！"+
			                 "为鼓励大家积极参与，积分分级管理达到一定值将开放特定新功能。最终可获权自由选取（或取消）广告。";
			
			globalData.setString("d_HELP",message);
			
			it = new Intent(this, Help.class);  
	      	it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);   
	        startActivity(it);
		}  
		
		else if (preTitle.equals("关于广告")) {
			this.openSecondAd();
			
			String message = "'受之粒米，还与斗粮’！折腾软件要耗费大量时间与精力，为保障软件的进一步更新与完善、提供给大家更多更好的功能，程序使用中留有少量广告，希望大家理解支持。\n\r" + 
			                 "  面对广告3种方法：\n\r" + 
					         " \t1、积极参与。\n\r" + 
					         "       给自己多点选择，给他人带来方便\n\r" + 
					         " \t2、理性面对。\n\r" + 
					         "       你不碰她，她不烦你。程序使用过程中所有广告绿色免费。不会影响正常运行！权当一道风景。而且许多程序也是您需要的，省去了到处搜寻的烦劳，何乐而不为！快哉！快哉！\n\r" +
					         " \t3、积极解决。\n\r" +
					         "       广告需要网络，虽然流量小得可以不计。只要本软件使用过程中，不开网络，就不会有广告了。当然你努力积分获得权限，最终可以自由选择广告的打开或关闭了！\n\r ";
			globalData.setString("d_HELP",message);
			
			it = new Intent(this, Help.class);  
	      	it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);   
	        startActivity(it);
		}
		
		else if (preTitle.equals("问题与解答")) {
			this.openSecondAd();
			
			String message = "上架后收到大家的提问，将陆续解答！";
			globalData.setString("d_HELP",message);
			

			it = new Intent(this, Help.class);
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);   
	        startActivity(it);		
			
		}
		
       else if (preTitle.equals("意见反馈")) {			
			
       }
       else if (preTitle.equals("语音、语速选择")) {
         this.openSecondAd();
		
		// 判断用户积分是否可设置语音、语速
		if (globalData.getInt("d_TB_Points", 0) < 120) { 
			// Below 120 points the switch is forced off and the tip dialog shown; at 120 or more,
			// SaySetting opens.
			this.setBooleanPref("z_Mute_Xxia", false);
			this.showSpecialTipDialog("很遗憾,您目前积分不够 120 ,暂不能使用此功能!\n\r\n\r只要积分达到120,就可永久免费使用此功能!");
		} else {
			// REORDER_TO_FRONT brings an existing SaySetting instance forward instead of stacking
			// a new one.
			it = new Intent(this, SaySetting.class);
	     	
	     	it.addFlags(android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
	       
	        startActivity(it);
		}
	}
 
	 
	else if (preTitle.equals("闹钟时间设定")) {
		// Id 0 is the only dialog onCreateDialog builds.
		showDialog(0);
	} 
	
	else if (preTitle.equals("懒汉叫醒")) {	
	// 判断用户积分是否可使用懒汉功能
		if (globalData.getInt("d_TB_Points", 0) < 50) { 
        	// The default tree handling has already toggled the checkbox, so below 50 points this
        	// turns it back off through setBooleanPref.
        	this.setBooleanPref("z_LanHanAlarm", false);
			this.showSpecialTipDialog("很遗憾,您目前积分不够 50 ,暂不能使用此功能!\n\r\n\r只要积分达到50,就可永久免费使用此功能!");
		}
	} 

	else if (preTitle.equals("面向下静音")) {	
	// 判断用户积分是否可使用面向下静音
		if (globalData.getInt("d_TB_Points", 0) < 130) { 
        	// Same gate as above with a threshold of 130, applied to the "z_Mute_Xxia" checkbox.
        	this.setBooleanPref("z_Mute_Xxia", false);
			this.showSpecialTipDialog("很遗憾,您目前积分不够130 ,不能取消移动浮标!\n\r\n\r许多新手经常丢掉‘浮标’，故加此限制!");
		}
	} 
	
	else if (preTitle.equals("更多高级控制")) {
		// No points check here: the tip dialog is shown on every click.
		this.openSecondAd(); 
		
		showSpecialTipDialog("很遗憾,您目前积分不够 ,暂不能使用此功能!\n\r\n\r继续积分,就可永久免费使用此功能!");
	}
		

		// false hands the click back to PreferenceActivity for its default handling.
		return false;
	}
	
	/**
	 * Registers the change listener for the foreground period and refreshes points, covering a
	 * return from the offer wall or another screen.
	 */
	@Override
	protected void onResume() {
		super.onResume(); 
			 
		// 设置监听，处理偏好设置项改变事件。
		this.getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		this.refreshPoints();
		
		
	}
  
	
	/**
	 * loadPreferences must run first, so that the getBoolean("z_AlarmClock") check below sees the
	 * value that just changed.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// 恢复选中的设置，返回各个数据/跳转值
		loadPreferences();
 
		EditTextPreference etp;

		// 设置Activity中所有的偏好设置的stirng，提高软件的环境的友好性。
		Preference p = this.findPreference(key);
		// 判断是否是EditTextPreference
		if (p instanceof EditTextPreference) {
			// Only the two EditTextPreference keys below get their summary updated to the new
			// text; other keys leave summaries unchanged.
			etp = (EditTextPreference) p;

			// 根据不同的偏好设置项Key值进行。
			if (p.getKey().equals("d_SubTimeAlarmClockString")) {
				p.setSummary(etp.getText());	  
				
			} else if (p.getKey().equals("d_ContentAlarmClock")) { 
				p.setSummary(etp.getText()); 
				
		    } 


		}
		
		

		// 设定开关 
		PreferenceScreen ps_AlarmClock = (PreferenceScreen) this.findPreference("ps_AlarmClock");
		// Reads the value loadPreferences just copied, so the on/off layout and title follow the
		// switch as soon as it changes.
		if (globalData.getBoolean("z_AlarmClock")) {
			ps_AlarmClock.setLayoutResource(R.layout.preference_screen_check);
			ps_AlarmClock.setTitle("语音闹钟开启");			
			this.findPreference("z_Question").setSummary("       ");	
		} else {
			ps_AlarmClock.setLayoutResource(R.layout.preference_screen_uncheck);
			ps_AlarmClock.setTitle("语音闹钟关闭");			
			this.findPreference("z_Question").setSummary("         ");
		} 
	}
	
	
}
