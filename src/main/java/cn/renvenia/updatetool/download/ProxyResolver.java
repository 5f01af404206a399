/*
 * Works out which HTTP proxy a download should use from the device's preferred mobile APN. On
 * Wi-Fi the APN lookup is skipped. On mobile, unknown networks or a missing permission, the first
 * preferred-APN row from the telephony content provider supplies the host and port. The result is
 * null when no proxy applies or a step fails.
 */
package cn.renvenia.updatetool.download;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import cn.renvenia.updatetool.UpdateUtil;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * 处理代理
 * 
 * 
 */
public class ProxyResolver {
    /**
     * Returns a proxy only from a usable APN row; exceptions are caught and printed, so the caller
     * gets null rather than an error.
     */
    protected static Proxy getProxy(Context context) {
        Cursor cursor = null;
        Proxy proxy = null;

        try {
            String type = null;
            if (context.checkCallingOrSelfPermission(
                    android.Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_DENIED) {
                android.util.Log
                        .e("update",
                                "Cannot access user's network type.  Permissions are not set.");
                // Without the permission the type stays empty, and since that is not "wifi" the
                // APN query still runs.
                type = "";
            } else {
                ConnectivityManager mgr = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = mgr.getActiveNetworkInfo();
                type = "";

                if (info != null) {
                    int netype = info.getType();

                    if (netype == ConnectivityManager.TYPE_MOBILE) {
                        // Only the comparison with "wifi" reads this value, so any mobile subtype,
                        // including the "GPRS" fallback, leads to the APN query.
                        type = info.getSubtypeName();
                        if (type == null)
                            type = "GPRS";
                    } else if (netype == ConnectivityManager.TYPE_WIFI) {
                        type = "wifi";
                    }
                }
            }

            if (type == null || !type.equals("wifi")) {
                // 查询首选APN
                Uri uri = Uri.parse("content://telephony/carriers/preferapn");

                cursor = context.getContentResolver().query(uri, null, null,
                        null, null);
            } else {
                if (Log.isLoggable("update", Log.DEBUG)) {
                    Log.d("update",
                            "download network is wifi, don't read apn.");
                }
            }

            // Only the first row is read; a null or empty cursor takes the else branch and returns
            // null at once.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                String proxyStr = cursor.getString(cursor
                        .getColumnIndexOrThrow("proxy"));
                int port = cursor.getInt(cursor.getColumnIndexOrThrow("port"));
                String apnType = cursor.getString(cursor.getColumnIndexOrThrow("apn"));
                UpdateUtil.logVerbose(ProxyResolver.class.getSimpleName(),
                        "Proxy: " + proxyStr + " port: " + port + " apnType: " + apnType);

                // ctwap 不使用代理
                if (proxyStr != null && !proxyStr.equals("")
                        && port != 0 && !apnType.equalsIgnoreCase("ctwap")) {
                    // Reached only when the host is non-empty, the port is non-zero and the APN is
                    // not ctwap; for example, port 0 leaves the proxy null. A null apn column
                    // throws here, and the catch keeps the result null.
                    if (Log.isLoggable("update", Log.DEBUG)) {
                        Log.d("update", "download use proxy "
                                + proxyStr + " port:" + port);
                    }

                    proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
                            proxyStr, port));
                }
            } else {
                if (cursor != null)
                    cursor.close();
                return proxy;
            }
        } catch (Exception e) {
            // A failure such as a missing column from getColumnIndexOrThrow falls through to the
            // cursor close and return below.
            e.printStackTrace();
        }

        // Closes the cursor on both the normal path and the exception path.
        if (cursor != null)
            cursor.close();

        if (Log.isLoggable("update", Log.DEBUG)) {
            Log.d("update", "download use proxy " + (proxy != null));
        }

        return proxy;
    }
}
