/*
 * Static helpers for the download manager: turning a size into text, taking a file name from the
 * last path segment of a URL, and checking for a Wi-Fi connection. RequestLinkTask uses
 * getFileNameFromURL to name a link before it looks at any headers.
 */
package com.mellelix.co.download_manager.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.MalformedURLException;
import java.net.URL;

public class Utils {
    /**
     * Zero or less gives "-". Larger values are divided by 1024 with integer division, so 5000
     * gives "4".
     */
    public static String convertFileSize(int i) {
        if (i <= 0) {
            return "-";
        }
        return i > 1024 ? "" + (i / 1024) : "" + (0 / 1024);
    }

    public static String getFileNameFromURL(String str) {
        if (str == null) {
            return "";
        }
        String substring = "";
        try {
            try {
                URL url = new URL(str);
                String host = url.getHost();
                if (host.length() > 0 && str.endsWith(host)) {
                    return "";
                }
            } catch (MalformedURLException e) {
                return "";
            }
            int nameStart = str.lastIndexOf(47) + 1;
            int length = str.length();
            int queryStart = str.lastIndexOf(63);
            if (queryStart == -1) {
                queryStart = length;
            }
            int fragmentStart = str.lastIndexOf(35);
            substring = str.substring(nameStart, Math.min(queryStart, fragmentStart == -1 ? length : fragmentStart));
        } catch (StringIndexOutOfBoundsException e) {
        }
        return substring;
    }

    /**
     * True only when the Wi-Fi network is connected or connecting.
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (wifiInfo.isConnectedOrConnecting()) {
            return true;
        }
        // a mobile connection is queried but does not count as wifi
        if (mobileInfo != null && mobileInfo.isConnectedOrConnecting()) {
        }
        return false;
    }
}
