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
    private String version;
    private String channel;

    SkipClickListener(Dialog aDialog, Context aContext, String aChannel, String aVersion, SharedPreferences.Editor aEditor){
        dialog = aDialog;
        context = aContext;
        channel = aChannel;
        version = aVersion;
        editor = aEditor;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        UpdateChecker.recordEvent("up_skip", this.context, channel, version);
        // The value stored under "skip_vc" is the channel field.
        this.editor.putString("skip_vc", channel);
        // commit writes synchronously on the UI thread and blocks until the preference file is
        // written.
        this.editor.commit();
    }
}
