/*
 * Sends one form-encoded POST with the given body and keeps the UTF-8 answer for getBody. Each
 * isSuccess call makes a new request. getBody returns null until a call has succeeded, and after a
 * later failure it still holds the last successful answer.
 */
package cn.renvenia.updatetool;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POST 请求：发送参数串，读取应答
 */
final class UrlLoader implements HttpResponse {
	private final String url;
	private final String body;
	private Context context;
	private String answer;

	UrlLoader(String aUrl, String aBody) {
		url = aUrl;
		body = aBody;
	}

	@Override
	public void setContext(Context aContext) {
		context = aContext;
	}

	@Override
	public boolean isSuccess() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("User-Agent", UpdateUtil.getUserAgent(context));
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			// Codes outside 200–299 return false without reading the body.
			if (code < 200 || code >= 300) {
				return false;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
			answer = buf.toString("UTF-8");
			return true;
		} catch (Exception e) {
			UpdateUtil.logError(this, url + " failed: " + e);
			return false;
		}
	}

	@Override
	public String getBody() {
		return answer;
	}
}
