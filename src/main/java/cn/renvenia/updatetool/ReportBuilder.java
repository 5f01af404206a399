/*
 * Assembles the parameters of a report request and encodes them as a URL query string.
 * buildReportParams gathers the request type, user agent, client id, publisher id and device id
 * into a map. When the data carries ids, it also adds a JSON array holding one report object.
 * buildQueryString then joins that map into name=value pairs for sending.
 */
package cn.renvenia.updatetool;

import android.content.Context;
import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务通信数据拼装器
 */
final class ReportBuilder {
	Context context;

	public ReportBuilder(Context aContext) {
		context = aContext;
	}

	/**
	 * Joins entries as UTF-8 URL-encoded name=value pairs separated by &, skipping null or empty
	 * names and null values. Order follows HashMap iteration, so it is not fixed; for example,
	 * {rt=1, ua=a b} may give "rt=1&ua=a+b".
	 */
	String buildQueryString(HashMap<String, String> params) {
		StringBuilder sb = new StringBuilder();
		boolean isFirst = true;
		for (Map.Entry<String, String> entry : params.entrySet()) {
			String name = entry.getKey();
			String value = entry.getValue();
			if (name != null) {
				int nameLen = name.length();
				try {
					if (nameLen > 0 && value != null) {
						if (isFirst) {
							sb.append(URLEncoder.encode(name, "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8"));
						} else {
							sb.append("&").append(URLEncoder.encode(name, "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// isFirst clears only after something has been written, so a skipped first entry does
			// not cause a leading &.
			if (isFirst && sb.length() > 0) {
				isFirst = false;
			}
		}
		String str = sb.toString();
		UpdateUtil.logDebug(this, "post params string:" + str);
		return str;
	}

	HashMap<String, String> buildReportParams(ReportData data) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("rt", data.requestType);
		String userAgent = UpdateUtil.getUserAgent(context);
		if (null == userAgent) {
			userAgent = "Android,,,,,,,,";
		}
		params.put("ua", userAgent);
		String cid = UpdateManager.getCid(context);
		if (cid != null) {
			UpdateUtil.logDebug(this, "CID:" + cid);
			params.put("cid", cid);
		}
		String ipb = UpdateManager.getUpdateId(context);
		// For request type "3" with no update id, the value saved under "ipb" in the
		// "updatetool_info" preferences is used instead.
		if ((null == ipb || ipb.length() <= 0) && "3".equals(data.requestType)) {
			ipb = context.getSharedPreferences("updatetool_info", Context.MODE_PRIVATE).getString("ipb", null);
		}
		if (null != ipb && ipb.length() > 0) {
			params.put("ipb", ipb);
		} else {
			Log.e("update", "publisher id is null or empty!");
		}
		params.put("idv", UpdateManager.getDeviceId(context));
		ArrayList<String> id = data.ids;
		try {
			// jstr is added only when ids is non-null; an empty list still yields one report
			// object with an empty id array.
			if (null != id) {
				JSONArray ja_id = new JSONArray();
				for (int i = 0; i < data.ids.size(); i++) {
					ja_id.put(data.ids.get(i));
				}
				JSONObject jo_report = new JSONObject();
				jo_report.put("type", data.type);
				jo_report.put("ts", System.currentTimeMillis());
				String idtype = "";
				switch (data.idType) {
				case 0:
					idtype = "app";
					break;
				case 1:
					idtype = "ad";
					break;
				case 2:
					idtype = "pkg";
					break;
				// Any idType other than 0, 1 or 2 leaves idtype as an empty string.
				default:
					break;
				}
				jo_report.put("idtype", idtype);
				jo_report.put("id", ja_id);
				if (data.versionCode != null && data.versionName != null) {
					jo_report.put("vc", data.versionCode);
					jo_report.put("vn", data.versionName);
				}
				JSONArray ja_jstr = new JSONArray();
				ja_jstr.put(jo_report);
				params.put("jstr", ja_jstr.toString());
			}
		} catch (JSONException e) {

		}
		return params;
	}
}
