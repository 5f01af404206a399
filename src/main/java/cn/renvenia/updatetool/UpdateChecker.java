/*
 * Asks the update server on a background thread whether a newer build exists, then decides on the
 * main thread whether to show an upgrade dialog. run posts the report parameters to /check. Only
 * when the answer is 2xx and ConfigResponse.fromJson accepts its JSON does it post showIfNewer,
 * which reads the version details from the updatetool_info preferences and builds the dialog and
 * its buttons. The static helpers send single event reports and start downloads.
 */
package cn.renvenia.updatetool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.renvenia.updatetool.download.DownloadTask;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 检测更新：向升级服务询问，保存应答，有新版本时（仅在 Activity 中）弹出升级对话框
 */
final class UpdateChecker implements Runnable {
	private final Context context;

	UpdateChecker(Context aContext) {
		context = aContext;
	}

	void check() {
		new Thread(this, "UpdateChecker").start();
	}

	@Override
	public void run() {
		try {
			ReportBuilder builder = new ReportBuilder(context);
			HttpResponse response = ConfigResponse.getLoader(UpdateManager.getServer() + "/check",
					builder.buildQueryString(builder.buildReportParams(new ReportData())));
			// setContext must come before isSuccess, because an HttpResponse such as UrlLoader
			// reads the context when it sends.
			response.setContext(context);
			// A non-2xx answer or a null from fromJson ends the check quietly; a body that
			// JSONObject cannot parse throws and is only logged below.
			if (response.isSuccess()
					&& ConfigResponse.fromJson(context, new JSONObject(response.getBody())) != null) {
				// The dialog must be built on the main thread, so the decision is posted to the
				// main looper rather than made here.
				new Handler(Looper.getMainLooper()).post(this::showIfNewer);
			}
		} catch (Exception e) {
			UpdateUtil.logError(this, "check failed: " + e);
		}
	}

	private void showIfNewer() {
		SharedPreferences sp = context.getSharedPreferences("updatetool_info", Context.MODE_PRIVATE);
		String vc = sp.getString("vc", null);
		// Stays -1 when the package info cannot be read, so any stored non-negative vc then counts
		// as newer.
		long current = -1;
		try {
			current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			UpdateUtil.logException(e);
		}
		// Logged before any early return, so each decision leaves exactly one such line.
		UpdateUtil.logDebug(this, "vc:" + vc + " versionCode:" + current + " skip_vc:" + sp.getString("skip_vc", null));
		// No dialog when nothing is stored, when the stored vc is not above the installed
		// versionCode, when the user skipped this vc, or when the context is not an Activity. For
		// example, vc "78" over an installed 77 shows the dialog unless skip_vc is "78".
		if (vc == null || Long.parseLong(vc) <= current || vc.equals(sp.getString("skip_vc", null))
				|| !(context instanceof Activity)) {
			return;
		}
		String vn = sp.getString("vn", "");
		LinearLayout bar = new LinearLayout(context);
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(sp.getString("n", "") + " " + vn)
				.setMessage(sp.getString("ul", "")).setView(bar).create();
		addButton(bar, "升级", true, new OkClickListener(dialog, context, vc, vn,
				sp.getString("md5", ""), sp.getString("u", ""), sp.getString("n", "")));
		addButton(bar, "取消", false, new CancelClickListener(dialog, context, vc, vn));
		if (sp.getBoolean("sk", false)) {
			addButton(bar, "忽略此版本", false, new SkipClickListener(dialog, context, vc, vn, sp.edit()));
		}
		dialog.show();
	}

	/** The rest look is the coloured one with white text; while touched it turns light with black text. */
	private void addButton(LinearLayout bar, String text, boolean primary, View.OnClickListener listener) {
		Button b = new Button(context);
		b.setText(text);
		b.setTextColor(Color.WHITE);
		GradientDrawable touched = shape(Color.LTGRAY);
		GradientDrawable rest = shape(primary ? 0xFF2E7D32 : Color.GRAY);
		b.setBackgroundDrawable(rest);
		b.setOnTouchListener(primary ? new PrimaryButtonTouchListener(touched, rest)
				: new SecondaryButtonTouchListener(touched, rest));
		b.setOnClickListener(listener);
		// Zero width with weight 1 gives every button an equal share of the bar's width.
		bar.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}

	private static GradientDrawable shape(int color) {
		GradientDrawable d = new GradientDrawable();
		d.setColor(color);
		d.setCornerRadius(8);
		return d;
	}

	static void recordEvent(String type, Context context, String versionCode, String versionName) {
		ReportData data = new ReportData();
		data.type = type;
		data.versionCode = versionCode;
		data.versionName = versionName;
		// ReportBuilder sends the event (jstr) only with ids: the app's package
		data.ids = new ArrayList<String>();
		data.ids.add(context.getPackageName());
		new ReportSender(new ReportBuilder(context), data).start();
	}

	static void startDownload(String url, String savePath, Context context, String versionCode, String versionName, String md5) {
		new DownloadTask(context, url, savePath, md5, new ReportingDownloadListener(context, versionCode, versionName)).start();
	}
}
