/*
 * Downloads an update package on a DownloadThread and reports each stage to a DownloadCallback on
 * the main thread. start hands the task to DownloadThread, which calls execute. execute posts
 * status codes through the DownloadErrorHandler, and handler turns each code back into a listener
 * call or, for INSTALL, an install intent. cancel sets the cancelled flag that the copy loop
 * checks before each read, and it drops the connection.
 */
package cn.renvenia.updatetool.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.renvenia.updatetool.UpdateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 升级包下载任务：DownloadThread 找好文件后调用 execute（续传 .temp、改名、校验 MD5、打开安装）；
 * 状态经 handler 在主线程交给 listener
 */
public final class DownloadTask {
    /**
     * Message.what values; onStatus maps any value other than the first three to the install step.
     */
    private static final int START = 0, FINISH = 1, MD5_FAILED = 2, INSTALL = 3;

    final Handler handler;
    final String name;
    final String appName;
    final DownloadCallback listener;
    final DownloadCallback callback;
    String filePath;

    private final Context context;
    private final String url;
    private final String md5;
    private final DownloadBase base = new DownloadBase();
    private final DownloadErrorHandler status = new DownloadErrorHandler(this);
    private HttpURLConnection connection;

    public DownloadTask(Context aContext, String aUrl, String anAppName, String aMd5, DownloadCallback aListener) {
        context = aContext;
        url = aUrl;
        name = aUrl;
        appName = anAppName;
        md5 = aMd5;
        listener = aListener;
        callback = aListener;
        // Returning true marks each message handled, and the callback runs on the main looper
        // whichever thread sent it.
        handler = new Handler(Looper.getMainLooper(), msg -> {
            onStatus(msg.what);
            return true;
        });
    }

    public void start() {
        new DownloadThread(context, appName, url, status).start();
    }

    private void onStatus(int what) {
        switch (what) {
            case START:
                listener.onStart();
                break;
            case FINISH:
                listener.onFinish();
                break;
            case MD5_FAILED:
                listener.onMd5Failed();
                break;
            default:
                // FLAG_ACTIVITY_NEW_TASK is needed because context need not be an Activity.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
        }
    }

    /**
     * Downloads into path from offset when path is the .temp file, then renames it, checks the
     * MD5 (when one was given) and opens the installer. Runs on the DownloadThread.
     */
    void execute(String path, long offset) {
        File file = new File(path);
        try {
            // Only a .temp path is fetched; any other path is taken as already downloaded and goes
            // straight to the MD5 check.
            if (path.endsWith(".temp")) {
                status.sendStatus(START);
                connection = (HttpURLConnection) new URL(url).openConnection();
                // Resumes after the bytes already in the .temp file: offset 20000 sends Range:
                // bytes=20000-.
                if (offset > 0) {
                    connection.setRequestProperty("Range", "bytes=" + offset + "-");
                }
                int code = connection.getResponseCode();
                if (code < 200 || code >= 300) {
                    status.reportError("HTTP " + code);
                    return;
                }
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(file, code == 206)) {
                    byte[] b = new byte[8192];
                    for (int n; !base.cancelled && (n = in.read(b)) > 0;) {
                        out.write(b, 0, n);
                    }
                }
                // Strips ".temp", so SayAlarm.apk.temp becomes SayAlarm.apk.
                File done = new File(path.substring(0, path.length() - ".temp".length()));
                if (base.cancelled || !file.renameTo(done)) {
                    status.reportError(base.cancelled ? "cancelled" : "rename failed");
                    return;
                }
                file = done;
                filePath = done.getPath();
                status.sendStatus(FINISH);
            }
            // A null md5 skips the check, and hex case does not matter. A mismatching file is
            // deleted so it is neither installed nor reused.
            if (md5 != null && !md5.equalsIgnoreCase(UpdateUtil.getFileMd5(file.getPath()))) {
                file.delete();
                status.sendStatus(MD5_FAILED);
                return;
            }
            status.sendStatus(INSTALL);
        } catch (IOException e) {
            status.reportError(e.toString());
        } finally {
            // Runs on every return path, the early error returns included, so the connection is
            // released each time.
            cleanup();
        }
    }

    void reset() {
        filePath = null;
    }

    void cleanup() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    void cancel() {
        base.cancelled = true;
        cleanup();
    }
}
