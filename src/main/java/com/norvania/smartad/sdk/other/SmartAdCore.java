/*
 * Holds the ad SDK's process-wide state in a lazily created singleton and drives its start-up in
 * stages tracked by initState. The value is 1 before init, 2 once init has configured the server,
 * cache and HTTP settings and submitted an InitJob, and 3 after completeInit has loaded app and
 * device info, set up encryption keys and started monitoring and workers. init and onAppStart also
 * switch the event and stats services off and on. Between them they pass a launch duration through
 * a stored preference, so the next init can report it.
 */
package com.norvania.smartad.sdk.other;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Base64;

/**
 * SmartAd SDK's core class. Contains all necessary data and logic for the SDK. 
 * 
 */
public final class SmartAdCore {
	/**
	 * Set only through setEnabled and read without a lock.
	 */
	private boolean				enabled;
	private long				startTime;
	private String				publicKey;

	private String				appId;
	private String				appKey;
	// 当前用户的标示
	private String				deviceId;
	private String				deviceInfo;

	private String				encryptedSecret;
	private String				encryptedIv;
	/**
	 * Fallback user id. It is static and is replaced by a fresh random 32-character string on
	 * every init call, so it does not stay the same across calls.
	 */
	private static String		default_id	= "7C3Fm84UnMDQ57UN51MLJf5NOQ8nTyBp";
	private String				customId;
	private String				packageName;
	
	private static SmartAdCore	instance;
	private ConfigReceiver		configReceiver;
	/**
	 * Volatile, holding the stage values 1, 2 and 3 described above.
	 */
	private volatile int		initState	= 1;
	/**
	 * Starts true so the first init reports a launch duration; onAppStart sets it again.
	 */
	private boolean				firstRun	= true;
	int							versionCode;

	/**
	 * 基本智能广告模块
	 * 
	 * @return SDK instance, creates one if not already existing.
	 */
	public synchronized static SmartAdCore getInstance() {
		// The class-level lock keeps concurrent first callers from creating two instances.
		if (instance == null) {
			instance = new SmartAdCore();
		}
		return instance;
	}

	private SmartAdCore() {
	}

	/**
	 * 初始化配置
	 * 
	 */
	private void initConfig(Context context) {

		// Replaces the shared registry map. This runs only on the first init, because initState
		// guards the call.
		Registry.instances = new ObjectMap<Class<?>, Object>();
		ServerManager.getInstance().setServerUrl("http://server.example/phone/index.php");

		ServerManager.getInstance().registerTypes(ReportRequest.class, ReportResponse.class);
		// 注册广告相应结果

		CacheManager.getInstance().init(context, "SmarAdSdk/cache");
		// 初始化缓存

		CacheManager.getInstance().setDebug(false);
		// 关闭调试

		HttpConfig hcf = HttpConfig.getInstance();
		hcf.setTimeout(500);
		hcf.setGzip(false); // 不使用zip
		hcf.setCachePath("download" + "/" + context.getPackageName());
	}

	private void stopServices(Context context) {
		EventManager.getInstance().stop(context);
		StatsManager.getInstance().stop(context);
		// Stopping the services registers the configuration receiver, and startServices
		// unregisters it.
		registerConfigReceiver(context);
	}

	private void startServices(Context context) {
		EventManager.getInstance().start(context);
		StatsManager.getInstance().start(context);
		unregisterConfigReceiver(context);
	}

	private void startMonitor(Context context) {
		MonitorManager.getInstance().init(context);
	}

	private void loadAppInfo(Context context) {

		// App id and key come from meta-data declared for this app's own package.
		appId = DeviceUtils.getMetaData(context, context.getPackageName(), "smartad-app-id");
		appKey = DeviceUtils.getMetaData(context, context.getPackageName(), "smartad-app-key");

		packageName = context.getPackageName();
		deviceId = DeviceUtils.getDeviceId(context);
		deviceInfo = DeviceUtils.getDeviceInfo(context);

		initEncryption("D2FFD013976967292412A36501AC1911387920116A540BBB3DAB1843C9EFA42B4856E9651A33287C4232286F63E770E744F95C5DDC443EF0344EE6E2E14FBC3B");
	}

	private void initWorkers(Context context) {

		EventManager.getInstance().init(context);
		WorkerManager.getInstance().start(context);
	}

	private void reportLaunchDuration(Context context) {
		String lastLaunchDuration = DeviceUtils.getPref(context,
				"com.norvania.default", "_ld");

		LaunchReport report = new LaunchReport(Integer.valueOf(ReportKey.APP_LAUNCH_DURATION.code));
		// With no stored value, duration keeps whatever LaunchReport sets. Stored values are
		// clamped and parsed: "2500" gives 2500, "-3" gives 0, and unparsable text gives 0.
		if (lastLaunchDuration != null) {
			try {
				int duration = Integer.parseInt(lastLaunchDuration);
				report.duration = duration > 0 ? duration : 0;
			} catch (Exception e) {
				report.duration = 0;
			}
		}
		EventManager.getInstance().reportLaunch(context, report);
	}

	private synchronized void registerConfigReceiver(Context context) {
		// Created lazily and reused across registrations until unregisterConfigReceiver clears it.
		if (configReceiver == null) {
			configReceiver = new ConfigReceiver(this);
		}

		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
			// Registration errors are swallowed, so callers never see a receiver failure.
			context.registerReceiver(configReceiver, filter);
		} catch (Exception e) {
		}
	}

	private synchronized void unregisterConfigReceiver(Context context) {
		try {
			if (configReceiver != null) {
				context.unregisterReceiver(configReceiver);
				// Cleared so that the next registration creates a new receiver.
				configReceiver = null;
			}
		} catch (Exception e) {
		}
	}

	public final synchronized void onAppStart(Context context) {
		startServices(context.getApplicationContext());
		CacheManager.getInstance().flush(); // 开启刷新 Cache
		// With an unchanged version code, this stores the milliseconds since startTime under
		// "_ld". For example, startTime 1000 and now 3500 store "2500" for the next
		// reportLaunchDuration. A different version code only sets firstRun false.
		if (versionCode != DeviceUtils.getVersionCode(context)) { // 版本号
			// app has been upgraded
			firstRun = false;
		} else {
			firstRun = true;
			DeviceUtils.setPref(context, "com.norvania.default", 
					"_ld",
					String.valueOf(System.currentTimeMillis() - startTime));
		}
	}

	protected final synchronized void initEncryption(String publicKey) {
		this.publicKey = publicKey;
		// The raw bytes of random 24- and 8-character strings become the SecretUtils key and IV.
		// The fields then hold their RSA-encrypted, Base64 forms.
		encryptedSecret = DeviceUtils.randomString(24, false);
		encryptedIv = DeviceUtils.randomString(8, false);
		SecretUtils.setKey(encryptedSecret.getBytes());
		SecretUtils.setIv(encryptedIv.getBytes());

		try {
			// NO_WRAP keeps the Base64 text on a single line.
			encryptedSecret = new String(Base64.encode(RsaUtils.encrypt(encryptedSecret.getBytes(), publicKey,
					"10001"), Base64.NO_WRAP));
			encryptedIv = new String(Base64.encode(RsaUtils.encrypt(encryptedIv.getBytes(), publicKey,
					"10001"), Base64.NO_WRAP));

		} catch (Exception e) {
		}
	}

	final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final synchronized void init(Context context) {
		stopServices(context.getApplicationContext()); // 停止服务
		Logger.setTag(DeviceUtils.getLogTag());
		default_id = DeviceUtils.randomString(32, true);
		versionCode = DeviceUtils.getVersionCode(context);

		// Only the first call runs the full setup; later calls still stop services and refresh
		// default_id and versionCode.
		if (initState == 1) { // 初始化
			initState = 2;
			startTime = System.currentTimeMillis();
			initConfig(context);
			/**
			 * 开始线程初始化
			 */
			TaskManager.getInstance().submit("doInit", new InitJob(this, context));

		}

		if (firstRun) {
			firstRun = false;
			reportLaunchDuration(context); // 程序运行时间
		}
	}

	final synchronized void setUserId(String userId) {
		customId = userId;
	}

	public final synchronized boolean isInitialized() {
		// Returns true for both stage 2 and stage 3, so it reports true before completeInit has
		// finished.
		return initState != 1;
	}
	
	public final synchronized String getPublicKey() {
		return publicKey;
	}

	protected final synchronized void completeInit(Context context) {
		// This guard makes completeInit run its steps only once, however often it is called.
		if (3 != initState) {
			initState = 3;
			// Base info
			loadAppInfo(context);

			startMonitor(context);

			initWorkers(context);
		}
	}

	public final synchronized String getUserId() {
		return TextUtils.isEmpty(customId) ? default_id : customId;
	}

	final synchronized void resetUserId() {
		// After a reset, isUserIdChanged is false until the next init replaces default_id.
		customId = default_id;
	}

	final synchronized boolean isUserIdChanged() {
		// True only when a non-empty custom id differs from the current default_id.
		return !default_id.equals(getUserId());
	}

	final boolean isEnabled() {
		return enabled;
	}	

	final String getAppId() {
		return appId;
	}

	final String getAppKey() {
		return appKey;
	}

	final String getEncryptedSecret() {
		return encryptedSecret;
	}

	final String getEncryptedIv() {
		return encryptedIv;
	}
	
	final String getDeviceInfo() {
		return deviceInfo;
	}
	
	final String getDeviceId() {
		return deviceId;
	}

	final String getPackageName() {
		return packageName;
	}
}
