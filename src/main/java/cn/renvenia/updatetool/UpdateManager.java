/*
 * Static helpers gather device, network and configuration details and start update checks. The
 * device id is built once from the IMEI, IMSI and the config database UUID, then cached. The cid
 * is read again from that database on each call, and the update id is whatever setUpdateId stored.
 * The APN is read only when the connection is not wifi.
 */
package cn.renvenia.updatetool;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 升级静态类
 */
public final class UpdateManager {
	public static final String VERSION = "20120319";

	private static String updateId;
	private static String deviceId;
	private static String androidId;
	/**
	 * Set before init does its work, so init's body runs at most once per process even if that
	 * work throws.
	 */
	private static boolean initialized = false;
	private static String cid;

	/**
	 * Synchronized with the flag so concurrent first callers do not both run the package lookups;
	 * PackageManager exceptions are printed and swallowed.
	 */
	protected static synchronized void init(Context context) {
		if (initialized) {
			return;
		}
		initialized = true;

		UpdateUtil.logDebugPair("UpdateManager", "Start init UpdateManager.");

		try {
			PackageManager pm = context.getPackageManager();
			if (pm != null) {
				ApplicationInfo app = pm.getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				if (app != null) {
					String packageName = app.packageName;
				}
			}

			if (pm != null) {
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
				if (pi != null) {
					int versionCode = pi.versionCode;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when the SDK string is numeric and equals 3; a non-numeric string stops before
	 * parseInt.
	 */
	protected static boolean isOldSdk() {
		return UpdateUtil.isNumeric(Build.VERSION.SDK)
				&& Integer.parseInt(Build.VERSION.SDK) == 3;
	}

	/**
	 * 取得更新ID
	 */
	public static String getUpdateId(Context context) {
		// init does not assign updateId, so this returns null until setUpdateId has stored a
		// non-empty value.
		if (updateId == null) {
			init(context);
		}
		return updateId;
	}

	/**
	 * 设置更新ID
	 */
	public static void setUpdateId(String updateID) {
		// Null or empty ids are rejected with a log line, and the previous id is kept.
		if (updateID != null && updateID.length() != 0) {
			updateId = updateID;
		} else {
			Log.e("update", "Incorrect update ID.");
		}
	}

	/**
	 * Computes the id once and caches it. With an ANDROID_ID available the emulator test is
	 * skipped. Otherwise a null or all-zero IMEI ("000" becomes "" after removing zeros) on model
	 * "sdk" selects the fixed emulator id.
	 */
	protected static String getDeviceId(Context context) {
		if (deviceId == null) {
			boolean useEmulator = false;
			UpdateUtil.logDebugPair("UpdateManager", "Device Id is null");

			if (deviceId == null && androidId == null) {
				androidId = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}
			if (androidId == null) {
				String imei = getImei(context);
				// No usable IMEI on an "sdk" model means the emulator
				if ((imei == null ? true : imei.replaceAll("0", "").equals(""))
						&& "sdk".equalsIgnoreCase(Build.MODEL)) {
					useEmulator = true;
				}
			}
			if (useEmulator) {
				UpdateUtil.logDebugPair("UpdateManager", "Use emulator id");
				deviceId = "-1,-1,emulator";
			} else {
				UpdateUtil.logDebugPair("UpdateManager", "Generate device id");
				deviceId = generateDeviceId(context);
			}
		}
		return deviceId;
	}

	protected static String getNetworkType(Context context) {
		int checkPermission = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);
		// Without ACCESS_NETWORK_STATE the type is reported as "unknown".
		if (checkPermission == PackageManager.PERMISSION_DENIED) {
			Log.e("update", "Cannot access user's network type.  Permissions are not set.");
			return "unknown";
		}

		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null) {
			int type = info.getType();
			if (type == ConnectivityManager.TYPE_MOBILE) {
				String subtypeName = info.getSubtypeName();

				// Mobile connections report their subtype name, or "gprs" when none is given; no
				// active network, or any other type, gives "unknown".
				return (subtypeName != null ? subtypeName : "gprs");
			}
			if (type == ConnectivityManager.TYPE_WIFI) {
				return "wifi";
			}
		}
		return "unknown";
	}

	/**
	 * Reads "_cid" from the first config row into the static field; when the table is empty or the
	 * read throws, the value from an earlier call, or null, is returned.
	 */
	protected static String getCid(Context context) {
		Cursor cursor = null;
		try {
			cursor = ConfDbHelper.getInstance(context).queryConf();
			if (cursor == null || cursor.getCount() == 0) {
				UpdateUtil.logDebugPair("UpdateManager", "conf db is empty!");
			} else {
				cursor.moveToFirst();
				cid = cursor.getString(cursor.getColumnIndexOrThrow("_cid"));
				if (cid != null) {
					UpdateUtil.logDebugPair("UpdateManager", "Get cid from conf db:" + cid);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return cid;
	}

	/**
	 * Returns null on wifi, otherwise the preferred-APN cursor, which the caller must close.
	 */
	protected static Cursor queryApnCursor(Context context) {
		Cursor cursor = null;
		String networkType = getNetworkType(context);
		if (networkType != null && networkType.equals("wifi")) {
			UpdateUtil.logDebugPair("UpdateManager", "network is wifi, don't read apn.");
			return cursor;
		}
		Uri preferApn = Uri.parse("content://telephony/carriers/preferapn");
		cursor = context.getContentResolver().query(preferApn, null, null, null, null);
		return cursor;
	}

	protected static String getApn(Context context) {
		String apn = "";
		Cursor c = queryApnCursor(context);
		try {
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				apn = c.getString(c.getColumnIndexOrThrow("apn"));
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return apn;
	}

	public static void checkUpdate(Context context) {
		new UpdateChecker(context).check();
	}

	/** 升级服务地址：检测与上报共用，可由系统属性 updatetool.server 指定 */
	static String getServer() {
		// The system property "updatetool.server" overrides the built-in default address.
		return System.getProperty("updatetool.server", "http://e.report.example");
	}

	private static String getImei(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	/**
	 * Builds "imei,imsi,uuid", writing -1 for each null part; a null IMSI with no config row gives
	 * "<imei>,-1,-1". A SecurityException stops the reads where it occurs: if getImei throws, only
	 * the uuid part is written, giving "-1".
	 */
	private static String generateDeviceId(Context context) {
		String uuid = null;
		StringBuffer deviceid = new StringBuffer();
		UpdateUtil.logDebugPair("UpdateManager", "Start to generate device id");
		Cursor cursor = null;
		try {
			String imei = getImei(context);
			if (imei != null) {
				deviceid.append(imei);
			} else {
				deviceid.append(-1);
			}
			deviceid.append(",");

			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = telephonyManager.getSubscriberId();
			if (imsi != null) {
				deviceid.append(imsi);
			} else {
				deviceid.append(-1);
			}
			deviceid.append(",");

			cursor = ConfDbHelper.getInstance(context).queryConf();
			if (cursor == null || cursor.getCount() == 0) {
				if (Log.isLoggable("update", Log.DEBUG)) {
					Log.d("update", "conf db is empty!");
				}
			} else {
				cursor.moveToFirst();
				uuid = cursor.getString(cursor.getColumnIndexOrThrow("_uuid"));
				UpdateUtil.logDebugPair("UpdateManager", "Get UUID from conf db:" + uuid);
			}
		} catch (SecurityException e) {
			Log.e("update",
					"you must set READ_PHONE_STATE permisson in AndroidManifest.xml");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (uuid != null) {
			deviceid.append(uuid);
		} else {
			UpdateUtil.logDebugPair("UpdateManager", "UUID is null, use -1 instead");
			deviceid.append(-1);
		}
		UpdateUtil.logDebugPair("UpdateManager", "Generated device id: " + deviceid.toString());
		return deviceid.toString();
	}
}
