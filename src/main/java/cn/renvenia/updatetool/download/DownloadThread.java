/*
 * Finds or prepares the APK file for one update download on a background thread, then hands the
 * chosen path and resume offset to the owning task's execute. run looks first for a finished file
 * and then for a partial ".temp" file, checking external storage before the app's files directory.
 * Only when neither exists does prepareDownload get the size with a HEAD request, pick a directory
 * with enough free space and start from offset 0. On connection or space failures it logs, calls
 * the owner's error callback if one is set, and cancels the owner.
 */
package cn.renvenia.updatetool.download;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import cn.renvenia.updatetool.UpdateUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * DownloadThread
 *    开始下载初始，检查文件大小，下载位置等错误信息处理
 */
final class DownloadThread extends Thread
{
    /**
     * Every outcome goes through this task's owner: its filePath, execute, callback and cancel.
     * prepareDownload uses it without a null check, while checkExistingFile skips its work when it
     * is null.
     */
    private DownloadErrorHandler task      = null;
    private Context     context;
    /**
     * Size in bytes from the HEAD response. It stays 0 until prepareDownload runs, and becomes -1
     * on a non-2xx status or when the server sends no length.
     */
    private long        fileSize           = 0;
    private String      fileName           = "";
    private String url = "";


    /**
     * In run this holds a full file path, not a directory; prepareDownload uses its own local
     * variable of the same name for the directory.
     */
    private String      downloadPath       = "";


    protected DownloadThread(Context _context, String _appName
            , String _downloadUrl, DownloadErrorHandler _tk)
    {
        task = _tk;
        context   = _context;
        url = _downloadUrl;
        fileName = _appName + ".apk";
    }

    /**
     * 准备下载任务
     * @return 任务创建是否成功
     */
    private  boolean prepareDownload(){
        try
        {
            URL u = new URL(url);
            HttpURLConnection connection = null;
            Proxy proxy = ProxyResolver.getProxy(context);
            if (proxy != null) {
                connection = (HttpURLConnection) (u.openConnection(proxy));
            } else {
                connection = (HttpURLConnection) (u.openConnection());
            }
            // HEAD fetches only the headers, so the size is known before any body is transferred.
            connection.setRequestMethod("HEAD");
            //得到文件大小
            int responseCode = connection.getResponseCode();
            if(responseCode >= 200 && responseCode < 300) {
                fileSize = connection.getContentLength();
            }else{
                fileSize = -1;
            }
        }catch (Exception e){
            // Any failure to open or query the connection ends the attempt here, before anything
            // is written to disk.
            UpdateUtil.logError(task, task.owner.appName + "无法连接到下载地址");
            if(task.owner.callback != null){
                task.owner.callback.onError();
            }
            task.owner.cancel();
            return false;
        }

        String downloadPath = null;
        boolean hasT =false;
        long sdSizeLong =0;
        //磁盘中检查是否有足够空间
        String state=Environment.getExternalStorageState();
        if(state.equals(Environment.MEDIA_MOUNTED) ) {	//判断手机中是否有SD卡
            File sdcardDir =Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            // Free bytes are the block size times the available blocks, widened to long first so
            // the product cannot overflow int.
            long availaSize=((long)sf.getBlockSize())*((long)sf.getAvailableBlocks());

            if(Log.isLoggable("update", Log.DEBUG)) {
                Log.d("update", "sd availaSize=" + availaSize + "softsize=" + fileSize);
            }

            sdSizeLong =availaSize;
            // External storage is used only with more than 2 MiB to spare beyond the file. For
            // example, a 10,000,000-byte file needs over 12,097,152 free bytes.
            if (availaSize > 2 * 1024 * 1024 + fileSize) {
                hasT =true;
                //获得下载路径
                downloadPath = Environment.getExternalStorageDirectory() + "/UpdateAppDownloadPath/";
                ensureDirectory(downloadPath);
            }

        }

        // Internal storage is the fallback when no card is mounted or the card lacks room, and it
        // demands a larger 5 MiB margin.
        if(!hasT) {
            // 获取DATA中的空闲大小
            File data_dir = Environment.getDataDirectory();
            StatFs pathStat = new StatFs(data_dir.getPath());
            long bs = pathStat.getBlockSize();
            long romAvail = bs * pathStat.getAvailableBlocks();
            if(Log.isLoggable("update", Log.DEBUG)){
                Log.d("update","rom"+romAvail);
            }
            // For example, a 10,000,000-byte file fails here when fewer than 15,242,880 bytes are
            // free.
            if (romAvail < 5 * 1024 * 1024 + fileSize) {
                UpdateUtil.logError(task, task.owner.appName + "not enough size" + " sdsize=" + sdSizeLong + " romsize=" + romAvail);
                if(task.owner.callback != null){
                    task.owner.callback.onError();
                }
                task.owner.cancel();
                return false;
            }

            //新建下载目录
            downloadPath = context.getFilesDir().getAbsolutePath() + "/UpdateAppDownloadPath/";
            ensureDirectory(downloadPath);
            // 保证rw
            String command = "chmod 755 "
                    + new File(downloadPath).getAbsolutePath();
            Runtime runtime = Runtime.getRuntime();
            try {
                Process process = runtime.exec(command);
                if (process.waitFor() != 0) {
                    UpdateUtil.logError(task, task.owner.appName + "rom can't chmod");
                    if(task.owner.callback != null){
                        task.owner.callback.onError();
                    }
                    task.owner.cancel();
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // New downloads always write to name.apk.temp, which is the partial-file name
        // checkExistingFile looks for to resume.
        String tempFileFullPath = downloadPath + fileName + ".temp";
        if(Log.isLoggable("update", Log.DEBUG)){
            Log.i("update", task.owner.appName + " is  not download,it will download in " + tempFileFullPath);
        }

        task.owner.filePath = tempFileFullPath;
        task.owner.execute(task.owner.filePath, 0);
        return true;
    }

    /**
     * 磁盘上是否已经有下载文件
     * @param filePath 文件路径
     * @return 是否已经下载
     */
    private boolean checkExistingFile(String filePath){
        // Both the finished path and its ".temp" sibling are checked at the same location.
        File file=new File(filePath);
        File temp=new File(filePath+".temp");
        // A finished file takes priority over a temp file and is handed to execute with offset 0.
        if(file.exists()) {
            if(null!=task) {
                // 通知app已经下载完成
                if (Log.isLoggable("update", Log.DEBUG)) {
                    Log.i("update", task.owner.appName + " already exists in " + filePath);
                }
                task.owner.filePath = filePath;
                task.owner.execute(task.owner.filePath, 0);
            }
            // Returns true even when task is null, so run does not start a new download.
            return  true;
        }
        else if(temp.exists()){
            //临时文件存在，下载尚未完成
            if(Log.isLoggable("update", Log.DEBUG)){
                Log.d("update", filePath + "　download size=" + temp.length() + " softSize:" + fileSize);
            }
            // 继续下载
            if(null!=task) {
                String path = filePath + ".temp";
                if (Log.isLoggable("update", Log.DEBUG)) {
                    Log.i("update", task.owner.appName + " is download but not finished in " + path);
                }
                task.owner.filePath = path;
                File turnFile = new File(task.owner.filePath);
                // The resume offset is the temp file's current length. For example, with 3,000,000
                // bytes already written, execute continues from byte 3,000,000.
                task.owner.execute(task.owner.filePath, turnFile.length());
            }
            return  true;
        }
        return  false;
    }


    /**
     * 文件夹建立，如果不存在则创建
     * */
    private static boolean ensureDirectory(String dir) {
        File file = new File(dir);
        boolean result = false;
        result = file.exists();
        if (!result) {
            result = file.mkdirs();
        }
        return result;
    }

    @Override
    public final void run()
    {
        boolean hasApk;
        // External storage is checked first, under the same subdirectory prepareDownload uses,
        // with the file name appended.
        downloadPath = Environment.getExternalStorageDirectory() + "/UpdateAppDownloadPath/" + fileName;
        UpdateUtil.logVerbose(this, "downloadPath: "+downloadPath);
        //磁盘中是否已经存在安装包
        hasApk = checkExistingFile(downloadPath);
        if (!hasApk) {
            downloadPath = context.getFilesDir().getAbsolutePath() + "/UpdateAppDownloadPath/" + fileName;
            hasApk = checkExistingFile(downloadPath);
        }

        //没有找到安装包，开始创建
        if(!hasApk){
            // prepareDownload has already reported the error and cancelled the owner on failure,
            // so the thread just ends.
            if(!prepareDownload()){
                //创建失败，直接退出
                return;
            }
        }
    }
}
