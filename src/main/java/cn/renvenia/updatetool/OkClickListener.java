package cn.renvenia.updatetool;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 对话框【升级】按钮的点击事件处理
 */
final class OkClickListener implements android.view.View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private String extraParam;
    private String savePath;
    private String downloadUrl;
    private String version;
    private String channel;

    OkClickListener(Dialog aDialog, Context aContext, String aChannel, String aVersion, String anExtraParam, String aDownloadUrl, String aSavePath){
        dialog = aDialog;
        context = aContext;
        channel = aChannel;
        version = aVersion;
        extraParam = anExtraParam;
        downloadUrl = aDownloadUrl;
        savePath = aSavePath;
    }

    /**
     * Dismisses the dialog first, then records "up_ok" and starts the download with the stored
     * values.
     */
    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        UpdateChecker.recordEvent("up_ok", this.context, channel, version);
        // extraParam must be non-null or equals throws; an empty string reaches startDownload as
        // null.
        if (!extraParam.equals("")) {
            UpdateChecker.startDownload(downloadUrl, savePath, context, channel, version, extraParam);
        }else{
            UpdateChecker.startDownload(downloadUrl, savePath, context, channel, version, null);
        }
    }
}
