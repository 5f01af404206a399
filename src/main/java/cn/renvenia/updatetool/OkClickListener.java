/*
 * Handles a click on the dialog's upgrade button: it closes the dialog, reports an "up_ok" event,
 * then starts downloading from the stored URL to the stored save path, tagged with the version
 * code and name.
 */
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
    private String versionName;
    private String versionCode;

    OkClickListener(Dialog aDialog, Context aContext, String aVersionCode, String aVersionName, String anExtraParam, String aDownloadUrl, String aSavePath){
        dialog = aDialog;
        context = aContext;
        versionCode = aVersionCode;
        versionName = aVersionName;
        extraParam = anExtraParam;
        downloadUrl = aDownloadUrl;
        savePath = aSavePath;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        UpdateChecker.recordEvent("up_ok", this.context, versionCode, versionName);
        // An empty extra parameter is passed on as null. Any other value is passed unchanged, so
        // extraParam must be non-null or equals throws.
        if (!extraParam.equals("")) {
            UpdateChecker.startDownload(downloadUrl, savePath, context, versionCode, versionName, extraParam);
        }else{
            UpdateChecker.startDownload(downloadUrl, savePath, context, versionCode, versionName, null);
        }
    }
}
