/*
 * Four callbacks that report a download's start, error, MD5 check failure and finish.
 */
package cn.renvenia.updatetool.download;

public interface DownloadCallback {
    void onStart();

    void onError();

    void onMd5Failed();

    void onFinish();
}
