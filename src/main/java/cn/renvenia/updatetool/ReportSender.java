/*
 * A background thread that builds a report from its data, sends it to the server's /report
 * endpoint and logs whether sending succeeded; start() must be called so the network request runs
 * off the calling thread.
 */
package cn.renvenia.updatetool;

import java.util.HashMap;

/**
 * 升级处理结果发送至服务的处理器
 */
final class ReportSender extends Thread {
	private ReportBuilder builder;
	private ReportData data;

	ReportSender(ReportBuilder _builder, ReportData _data) {
		builder = _builder;
		data = _data;
	}

	@Override
	public final void run() {
		// 上报信息数据填充
		HashMap<String, String> params = builder.buildReportParams(data);
		// 与升级服务通信
		HttpResponse response = ConfigResponse.getLoader(UpdateManager.getServer() + "/report", builder.buildQueryString(params));
		response.setContext(builder.context);
		// 发信结果处理
		if (response.isSuccess()) {
			UpdateUtil.logDebug(builder, "send report:" + data.type + " success");
		} else {
			UpdateUtil.logDebug(builder, "send report:" + data.type + " failed");
		}
	}

}
