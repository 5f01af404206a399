/*
 * Holds a single cancelled flag, which starts as false for each instance.
 */
package cn.renvenia.updatetool.download;

public final class DownloadBase {
	 protected boolean cancelled = false;

    protected DownloadBase() {
        // 防止 外部实例化
    }
}
