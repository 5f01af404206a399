/*
 * A dialog button handler that does nothing when clicked, for buttons that need a listener but no
 * action.
 */
package cn.renvenia.updatetool;

import android.content.DialogInterface;

/**
 * 空的对话框点击事件处理
 */
final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        // 啥也不操作
    }
}
