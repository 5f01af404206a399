package cn.renvenia.updatetool.download;

/**
 * Listener for a download; DownloadErrorHandler calls onError after resetting the task.
 */
public interface DownloadCallback {
    void onSuccess();

    void onError();

    void onFinish();

    void reset();
}
