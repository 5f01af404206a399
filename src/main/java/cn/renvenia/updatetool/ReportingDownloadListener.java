package cn.renvenia.updatetool;

import android.app.AlertDialog;
import android.content.Context;

import cn.renvenia.updatetool.download.DownloadCallback;

/**
 * Turns download callbacks into reported events tagged with the channel and version given at
 * construction.
 */
final class ReportingDownloadListener implements DownloadCallback {
    private Context context;
    private String channel;
    private String version;

    ReportingDownloadListener(Context aContext, String aChannel, String aVersion) {
        context = aContext;
        channel = aChannel;
        version = aVersion;
    }

    @Override
    public final void reset() {
        UpdateChecker.recordEvent("download_finish", this.context, channel, version);
    }

    @Override
    public final void onError() {
        UpdateChecker.recordEvent("download_failed", this.context, channel, version);
    }

    @Override
    public final void onSuccess() {
        UpdateChecker.recordEvent("download_start", this.context, channel, version);
    }

    /**
     * Runs only with a non-null context; without one, the MD5 mismatch is neither shown, logged
     * nor recorded.
     */
    @Override
    public final void onFinish() {
        // 提示下载文件的MD5不匹配
        if (this.context != null) {
            new AlertDialog.Builder(context)
                    .setMessage("下载文件MD5不匹配")
                    .setNegativeButton("确定", new NoOpDialogClickListener()).show();
            UpdateUtil.logError(UpdateChecker.class.getSimpleName(), "下载文件MD5不匹配");
            UpdateChecker.recordEvent("download_md5_failed", this.context, channel, version);
        }
    }
}
