/*
 * Handles a click on the ignore-this-version button: it closes the dialog, reports an "up_skip"
 * event, then saves the version code through the supplied preferences editor.
 */
package cn.renvenia.updatetool;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

/**
 * 对话框【忽略此版本】按钮的点击事件处理
 */
final class SkipClickListener implements android.view.View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private SharedPreferences.Editor editor;
    private String versionName;
    private String versionCode;

    SkipClickListener(Dialog aDialog, Context aContext, String aVersionCode, String aVersionName, SharedPreferences.Editor aEditor){
        dialog = aDialog;
        context = aContext;
        versionCode = aVersionCode;
        versionName = aVersionName;
        editor = aEditor;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        UpdateChecker.recordEvent("up_skip", this.context, versionCode, versionName);
        // The version code is stored under "skip_vc".
        this.editor.putString("skip_vc", versionCode);
        // commit writes the change to storage synchronously, here on the thread that delivered the
        // click.
        this.editor.commit();
    }
}
