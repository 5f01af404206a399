package cn.renvenia.updatetool;

import android.content.Context;

/**
 * 与升级服务的一次通信
 */
interface HttpResponse {
	void setContext(Context context);

	/** Sends the request; true on a 2xx answer. */
	boolean isSuccess();

	/** The answer's body, after a successful isSuccess(). */
	String getBody();
}
