/*
 * Each callback records one event; an MD5 mismatch also shows an alert and logs an error.
 */
package cn.renvenia.updatetool;

import android.app.AlertDialog;
import android.content.Context;

import cn.renvenia.updatetool.download.DownloadCallback;

/**
 * Turns download callbacks into reported events tagged with the version code and name given at
 * construction.
 */
final class ReportingDownloadListener implements DownloadCallback {
    private Context context;
    private String versionCode;
    private String versionName;

    /**
     * The context may be null; only onMd5Failed checks for that.
     */
    ReportingDownloadListener(Context aContext, String aVersionCode, String aVersionName) {
        context = aContext;
        versionCode = aVersionCode;
        versionName = aVersionName;
    }

    @Override
    public final void onFinish() {
        UpdateChecker.recordEvent("download_finish", this.context, versionCode, versionName);
    }

    @Override
    public final void onError() {
        UpdateChecker.recordEvent("download_failed", this.context, versionCode, versionName);
    }

    @Override
    public final void onStart() {
        UpdateChecker.recordEvent("download_start", this.context, versionCode, versionName);
    }

    @Override
    public final void onMd5Failed() {
        // 提示下载文件的MD5不匹配
        if (this.context != null) {
            // The alert, log and event are all skipped when the context is null, because
            // AlertDialog.Builder needs a context; the other callbacks pass the context straight
            // to recordEvent.
            new AlertDialog.Builder(context)
                    .setMessage("下载文件MD5不匹配")
                    .setNegativeButton("确定", new NoOpDialogClickListener()).show();
            // The log tag is the UpdateChecker class name, not this class's.
            UpdateUtil.logError(UpdateChecker.class.getSimpleName(), "下载文件MD5不匹配");
            UpdateChecker.recordEvent("download_md5_failed", this.context, versionCode, versionName);
        }
    }
}
