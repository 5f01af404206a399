/*
 * Parses a detector JSON response into settings and stores them. fromJson builds an instance bound
 * to a Context and runs applyResponse. applyResponse first deletes stored file rows whose names
 * the "markup" list names again. It then writes versions, interval, disable flags, test flag and
 * cid to the config table. Last, it stores the update id and, when their digest changed, the
 * "pb[update]" fields in the "updatetool_info" preferences. A response without a true "detection"
 * flag, or a failure while handling the markup list, yields null instead of an instance.
 */
package cn.renvenia.updatetool;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 配置项封装类
 */
final class ConfigResponse {

	/**
	 * -1 when the response has no "refresh_interval"; that value keeps it out of the database
	 * update.
	 */
	private int refreshInterval;
	private boolean disabled;
	private long disabledTime;
	/**
	 * Milliseconds at which applyResponse saw a disabled response; stays 0 otherwise.
	 */
	private long disabledTimestamp;
	private boolean allowTestMode;
	/**
	 * Set only by the private constructor; applyResponse needs it for the database helper and
	 * preferences.
	 */
	private Context context;

	private String configVersion;
	private String resVersion;
	private String cid;

	protected static HttpResponse createLoader(String url, String userAgent) {
		return new UrlLoader(url, userAgent);
	}

	/**
	 * Delegates to createLoader, which returns a UrlLoader for the given address and user agent.
	 */
	protected static HttpResponse getLoader(String url, String userAgent) {
		return createLoader(url, userAgent);
	}

	ConfigResponse() {
		disabled = false;
	}

	/**
	 * Starts with test mode allowed and a disable timestamp of 0 before any response is applied.
	 */
	private ConfigResponse(Context context) {
		this();
		this.allowTestMode = true;
		this.context = context;
		this.disabledTimestamp = 0L;
	}

	/**
	 * Returns null when applyResponse reports failure; rows already deleted from the file table
	 * during the markup step stay deleted in that case.
	 */
	protected static ConfigResponse fromJson(Context context, JSONObject json) {
		ConfigResponse res = new ConfigResponse(context);
		if (res.applyResponse(json)) {
			return res;
		}
		return null;
	}

	/**
	 * Hashes the joined update fields and compares the result with the digest stored under
	 * "info_md5". Returns true and commits the new digest when none was stored or it differs.
	 * Returns false when they match, when the new digest is null but an old one exists, or when
	 * anything throws. The digest is committed here, before the caller writes the fields
	 * themselves.
	 */
	private static boolean updateInfoMd5(SharedPreferences sharedPreferences, StringBuilder sb) {
		try {
			SharedPreferences.Editor edit = sharedPreferences.edit();
			String oldNameMD5 = sharedPreferences.getString("info_md5", null);
			String newMd5 = UpdateUtil.md5(sb.toString());
			if (oldNameMD5 == null || newMd5 != null && !newMd5.equals(oldNameMD5)) {
				edit.putString("info_md5", newMd5);
				edit.commit();
				return true;
			}

		} catch (Exception e) {
		}
		return false;
	}

	private boolean applyResponse(JSONObject json) {
		// A missing or false "detection" flag rejects the whole response before anything is
		// stored.
		if (!json.optBoolean("detection")) {
			UpdateUtil.logWarn(this, "invalide detector response");
			return false;
		}

		configVersion = json.optString("lm[config]", null);
		if (configVersion != null) {
			UpdateUtil.logVerbose(this, "lm[config]:" + configVersion);
		}
		resVersion = json.optString("lm[res]", null);
		if (resVersion != null) {
			UpdateUtil.logVerbose(this, "lm[res]:" + resVersion);
		}

		refreshInterval = json.optInt("refresh_interval", -1);
		UpdateUtil.logVerbose(this, "Request interval:" + refreshInterval);
		disabled = json.optBoolean("disabled", false);
		UpdateUtil.logVerbose(this, "AD disabled:" + disabled);
		disabledTime = json.optLong("dis_time", 0L);
		UpdateUtil.logVerbose(this, "AD disabled time:" + disabledTime);
		// An absent "allow_tm" keeps test mode allowed.
		allowTestMode = json.optBoolean("allow_tm", true);
		UpdateUtil.logVerbose(this, "Allow test mode:" + allowTestMode);
		cid = json.optString("cid", null);
		if (cid != null) {
			UpdateUtil.logVerbose(this, "CID:" + cid);
		}

		// Remove stored entries for files that the markup lists again
		JSONObject markupJson = json.optJSONObject("markup");
		if (markupJson != null) {
			try {
				JSONObject filesJson = markupJson.optJSONObject("$");
				if (filesJson != null) {
					ConfDbHelper helper = ConfDbHelper.getInstance(this.context);
					Iterator<String> keys = filesJson.keys();
					while (keys.hasNext()) {
						String fileName = keys.next();
						// getJSONObject and getString throw when an entry or its "u" is missing;
						// the catch below then makes the whole response fail.
						String url = filesJson.getJSONObject(fileName).getString("u");
						if (fileName != null && url != null) {
							// The stored name is the last path segment of the URL: for "a/b/c.gz"
							// the slash is at 3 and the name is "c.gz". A URL with no slash, a
							// slash only at index 0, or a trailing slash is skipped.
							int sub = url.lastIndexOf('/');
							if (sub > 0 && sub + 1 < url.length()) {
								String gzFileName = url.substring(sub + 1);
								boolean insert = true;
								Cursor c = helper.queryByName(ConfDbHelper.FILE_TABLE, gzFileName);
								if (c != null && c.getCount() > 0) {
									c.moveToFirst();
									// The WHERE clause uses the name read back from the row,
									// quoted with sqlEscapeString so quotes in it cannot break the
									// statement.
									String where = "_name=" + DatabaseUtils.sqlEscapeString(
											c.getString(c.getColumnIndexOrThrow("_name")));
									helper.delete(ConfDbHelper.FILE_TABLE, where);
									// insert only decides whether the deletion is logged; nothing
									// is inserted here.
									insert = false;
								}
								if (c != null) {
									c.close();
								}
								if (!insert) {
									UpdateUtil.logVerbose(this, gzFileName + ":old version existed, delete it.");
								}
							}
						}
					}
				}
			} catch (Exception e) {
				UpdateUtil.logException(e);
				return false;
			}
		}

		// Update Config DB
		UpdateUtil.logDebug(this, "Update config to DB");
		ConfDbHelper helper = ConfDbHelper.getInstance(this.context);
		ContentValues values = new ContentValues();
		// Optional values join the update only when present, so a missing version, interval or cid
		// is not written as null or -1.
		if (configVersion != null) {
			values.put("_conf_ver", configVersion);
		}
		if (resVersion != null) {
			values.put("_res_ver", resVersion);
		}
		if (refreshInterval != -1) {
			values.put("_interval", refreshInterval);
		}
		values.put("_dis_flag", disabled);
		values.put("_dis_time", disabledTime);
		// The timestamp is set only on disabled responses, recording when the disable period began
		// alongside "_dis_time".
		if (disabled) {
			this.disabledTimestamp = System.currentTimeMillis();
			values.put("_dis_timestamp", disabledTimestamp);
		}
		values.put("_test_flag", allowTestMode);
		if (cid != null) {
			if (Log.isLoggable("update", Log.DEBUG)) {
				Log.d("update", "update cid:" + cid);
			}
			values.put("_cid", cid);
		}

		helper.update(values);

		// getSharedPreferences returns one instance per name within a process, so locking on it
		// serializes these writes with other code that locks the same object.
		SharedPreferences sharedPreferences = this.context.getSharedPreferences("updatetool_info", Context.MODE_PRIVATE);
		synchronized (sharedPreferences) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// Stores whatever setUpdateId last set, possibly null.
			editor.putString("ipb", UpdateManager.getUpdateId(this.context));
			editor.commit();

			JSONObject jsonObject = json.optJSONObject("pb[update]");
			if (jsonObject != null) {
				
				String n = jsonObject.optString("n", null);
				int nt = jsonObject.optInt("nt", 0);
				String vc = jsonObject.optString("vc", null);
				String vn = jsonObject.optString("vn", null);
				String u = jsonObject.optString("u", null);
				String s = jsonObject.optString("s", null);
				String md5 = jsonObject.optString("md5", "");
				String ul = jsonObject.optString("ul", null);
				boolean f = jsonObject.optBoolean("f", false);
				boolean sk = jsonObject.optBoolean("sk", false);
				int nrt = jsonObject.optInt("nrt", 0);
				int nri = jsonObject.optInt("nri", 3);
				
				// An incomplete update block is ignored, but the response itself still counts as
				// applied.
				if(n == null || vc == null || vn == null || u == null || s == null || ul == null) {
					return true;
				}
				// vc must consist of digits only: "12" passes, while "1.2" or "" fails and the
				// block is skipped.
				if(!Pattern.compile("^(\\d)+$").matcher(vc).find()) {
					UpdateUtil.logError(this, "version code在匹配正则表达式时失败，不符合version code规则，version code为："+vc);
					return true;
				}
				
				// Store the update info only when its digest has changed
		        StringBuilder updateInfo = new StringBuilder();
		        // Fields are joined in a fixed order with no separators; changing the order or the
		        // set of fields changes the digest, so the stored block is rewritten on the next
		        // response.
		        updateInfo.append(n);
		        updateInfo.append(nt);
		        updateInfo.append(vc);
		        updateInfo.append(vn);
		        updateInfo.append(u);
		        updateInfo.append(s);
		        updateInfo.append(md5);
		        updateInfo.append(ul);
		        updateInfo.append(f);
		        updateInfo.append(sk);
		        updateInfo.append(nrt);
		        updateInfo.append(nri);
		        if(updateInfoMd5(sharedPreferences, updateInfo)) {
		        	UpdateUtil.logVerbose(this, "更新本地更新信息");
		        	editor.putString("n", n);
		        	editor.putInt("nt", nt);
		        	editor.putString("vc", vc);
		        	editor.putString("vn", vn);
		        	editor.putString("u", u);
		        	editor.putString("s", s);
		        	editor.putString("md5", md5);
		        	editor.putString("ul", ul);
		        	editor.putBoolean("f", f);
		        	editor.putBoolean("sk", sk);
		        	editor.putInt("nrt", nrt);
		        	editor.putInt("nri", nri);
					// next_time is reset to the moment new update info is stored.
					editor.putLong("next_time", System.currentTimeMillis());
					editor.commit();
		        } else {
		        	UpdateUtil.logVerbose(this, "不需要需要更新本地更新信息");
		        }
			}
		}
		return true;
	}

	/**
	 * Returns -1 when the last response had no "refresh_interval".
	 */
	protected final int getRefreshInterval() {
		return refreshInterval;
	}

	protected final boolean isDisabled() {
		return disabled;
	}

	protected final long getDisabledTime() {
		return disabledTime;
	}

	/**
	 * Nonzero only after a disabled response was applied.
	 */
	protected final long getDisabledTimestamp() {
		return disabledTimestamp;
	}
}
