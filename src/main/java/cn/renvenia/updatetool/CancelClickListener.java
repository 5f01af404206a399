/*
 * Handles a click on the dialog's cancel button: it closes the dialog, then reports an "up_cancel"
 * event with the version code and name given when the listener was built.
 */
package cn.renvenia.updatetool;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 对话框【取消】按钮的点击事件处理
 */
final class CancelClickListener implements android.view.View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private String versionName;
    private String versionCode;

    CancelClickListener(Dialog aDialog, Context aContext, String aVersionCode, String aVersionName){
        dialog = aDialog;
        context = aContext;
        versionCode = aVersionCode;
        versionName = aVersionName;
    }

    @Override
    public final void onClick(View v) {
        // The dialog is dismissed first, so it closes even if recording the event throws.
        this.dialog.dismiss();
        UpdateChecker.recordEvent("up_cancel", this.context, versionCode, versionName);
    }
}
