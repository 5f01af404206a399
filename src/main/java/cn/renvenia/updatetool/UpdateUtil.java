/*
 * Static helpers for the update tool: a cached comma-separated device-info string, hex MD5 of
 * strings and files, an alert dialog whose button finishes the activity, and logging under the
 * "update" tag. Every log helper writes only when that tag is loggable at DEBUG. The only shared
 * state is the cached device string, which is built on the first getUserAgent call and reused
 * afterwards.
 */
package cn.renvenia.updatetool;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
* 工具类
*
*/
public final class UpdateUtil {

    /**
     * Stays null until the first getUserAgent call, so the Context passed to later calls is not
     * used.
     */
    private static String userAgent = null;

    // 逗号分隔的设备信息，首次计算后缓存
    protected static String getUserAgent(Context pContext) {
        // Layout example: "android,,13,,Pixel,Carrier,,," has eight commas and nine fields,
        // several of them always empty.
        if(userAgent == null){
            StringBuffer sb = new StringBuffer();
            sb.append("android");
            sb.append(",");
            sb.append(",");
            if (Build.VERSION.RELEASE.length() > 0) {
                // Commas inside values become underscores so they cannot shift the field
                // positions.
                sb.append(Build.VERSION.RELEASE.replaceAll(",", "_"));
            } else {
                // An empty release string falls back to "1.5".
                sb.append("1.5");
            }
            sb.append(",");
            sb.append(",");
            String mod = Build.MODEL;
            if (mod.length() > 0) {
                sb.append(mod.replaceAll(",", "_"));
            }
            sb.append(",");
            TelephonyManager tm = (TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE);
            String carrier = tm.getNetworkOperatorName();
            // With no carrier name the field stays empty, but the following separators keep the
            // positions.
            if (carrier != null) {
                sb.append(carrier.replaceAll(",", "_"));
            }

            sb.append(",");
            sb.append(",");
            sb.append(",");
            userAgent = sb.toString();
            if (Log.isLoggable("update", android.util.Log.DEBUG)) {
                Log.d("update", "getUserAgent:" + userAgent);
            }
        }
        return userAgent;
    }


    /**
     * 获取16进制字符串
     */
    private static String toHexString(byte[] binary) {
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : binary) {
            // The mask turns a signed byte into 0–255, so -1 gives "ff"; single digits are padded,
            // so 10 gives "0a" and each byte yields two characters.
            String hex = Integer.toHexString(b & 0XFF);
            if (hex.length() == 1) {
                stringBuilder.append("0").append(hex);
            } else {
                stringBuilder.append(hex);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 弹出DialogMessage
     */
    public static void showAlertDialog(Context context, String title, String msg) {
        // The button finishes the activity, so context must be an Activity.
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setNegativeButton("确定", new DismissActivityListener(context)).show();
    }

    /**
     * 打印Debug日志-更新sdk内部使用
     */
    public static void logDebugPair(String key, String value) {
        if (Log.isLoggable("update", android.util.Log.DEBUG)) {
            Log.d("update", key + ":: " + value);
        }
    }

    /**
     * 打印Debug自定义日志用
     */
    public static void logDebug(Object obj, String msg) {
        // Level codes for log: 0 debug, 1 error, 2 warn, 3 verbose.
        log(obj, msg, 0);
    }

    public static void logWarn(Object obj, String msg) {
        log(obj, msg, 2);
    }

    protected static void logDebugMessage(String msg) {
        if (Log.isLoggable("update", android.util.Log.DEBUG)) {
            Log.d("update", msg);
        }
    }

    /**
     * 打印Verbose自定义日志用
     */
    public static void logVerbose(Object obj, String msg) {
        log(obj, msg, 3);
    }

    /**
     * 打印Error自定义日志用
     */
    public static void logError(Object obj, String msg) {
        log(obj, msg, 1);
    }

    protected static void logErrorMessage(String msg) {
        // Error output is also gated on the DEBUG check.
        if (Log.isLoggable("update", android.util.Log.DEBUG)) {
            Log.e("update", msg);
        }
    }

    public static void logException(Throwable e) {
        if (Log.isLoggable("update", android.util.Log.DEBUG)) {
            e.printStackTrace();
        }
    }

    /**
     * 普通字符串MD5加密
     */
    public static String md5(final String s) {
        String md5Str = "";
        // Null or empty input returns "" without hashing, the same result as a failed hash.
        if (s == null || s.length() == 0) {
            return md5Str;
        }
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            // Hashing UTF-8 bytes keeps the result independent of the default charset.
            digest.update(s.getBytes("UTF-8"));
            byte[] messageDigest = digest.digest();
            md5Str = toHexString(messageDigest);
        } catch (Exception e) {
            UpdateUtil.logException(e);
        }

        return md5Str;
    }

    /**
     * Prefix rule: a String obj is used as-is, another object gives its class name after the last
     * dot ("class a.b.Foo" becomes "Foo"), and null gives an empty prefix.
     */
    private static void log(Object obj, String msg, int lev) {
        if (Log.isLoggable("update", android.util.Log.DEBUG)) {
            String className = "";
            if (obj != null) {
                if (obj instanceof String) {
                    className = obj.toString();
                } else {
                    className = obj.getClass().toString();
                    className = className.substring(className.lastIndexOf(".") + 1);
                }

            }
            switch (lev) {
                // 增加Debug日志级别的log
                case 0:
                    Log.d("update", className + ":: " + msg);
                    break;
                case 1:
                    Log.e("update", className + "::" + msg);
                    break;
                case 2:
                    Log.w("update", className + "::" + msg);
                    break;
                case 3:
                    Log.v("update", className + "::" + msg);
                    break;
                // Any other level logs nothing.
                default:
                    break;

            }
        }
    }

    /**
     * md5文件
     */
    public static String getFileMd5(String fileName) {
        InputStream fis = null;
        String md5Str = "";
        try {
            fis = new FileInputStream(fileName);
            byte[] buffer = new byte[1024];
            int length = -1;
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // Reads 1 KB chunks until read returns -1 at end of file.
            while ((length = fis.read(buffer)) > 0) {
                md5.update(buffer, 0, length);
            }
            md5Str = toHexString(md5.digest());
            return md5Str;
        } catch (Exception ex) {
            String log = "getFileMD5 has an exception ";
            if (ex != null) {
                log += ex.getMessage();
            }
            // A missing or unreadable file is logged at error level with an empty prefix and
            // yields "".
            UpdateUtil.log("", log, 1);
            return "";

        } finally {
            // Closes the stream on both success and failure; a close error is only logged.
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                UpdateUtil.logException(e);
            }
        }
    }


    /**
     * 判断一个字符串是不是纯数字
     */
    public static boolean isNumeric(String str) {
        // matches() needs the whole string to be ASCII digits, so "" gives true and "12a" false; a
        // null str throws NullPointerException.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

}
