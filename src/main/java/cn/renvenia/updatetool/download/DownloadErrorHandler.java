/*
 * Routes a download task's status and failures: status codes go to the task's handler as empty
 * messages, and errors reset and clean up the task before its listener hears onError.
 */
package cn.renvenia.updatetool.download;

import android.util.Log;

final class DownloadErrorHandler {

    final DownloadTask owner;

    DownloadErrorHandler(DownloadTask task) {
        owner = task;
    }

    /**
     * 向handler发送空消息
     */
    public final void sendStatus(int what) {
        owner.handler.sendEmptyMessage(what);
    }

    public final void reportError(String errorReason) {
        // The reason is logged at info level, but only when the "update" tag allows DEBUG.
        if (Log.isLoggable("update", Log.DEBUG)) {
            Log.i("update", owner.name + "下载线程出错，错误原因：" + errorReason);
        }
        // Reset runs before cleanup, and a null listener simply gets no callback.
        owner.reset();
        owner.cleanup();
        if (owner.listener != null)
            owner.listener.onError();
    }
}
