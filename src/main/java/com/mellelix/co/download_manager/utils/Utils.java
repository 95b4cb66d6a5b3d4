package com.mellelix.co.download_manager.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.MalformedURLException;
import java.net.URL;

public class Utils {
    public static String convertFileSize(int i) {
        if (i <= 0) {
            return "-";
        }
        return i > 1024 ? "" + (((int) i) / 1024) : "" + ((int) (0 / 1024));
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
            int lastIndexOf = str.lastIndexOf(47) + 1;
            int length = str.length();
            int lastIndexOf2 = str.lastIndexOf(63);
            if (lastIndexOf2 == -1) {
                lastIndexOf2 = length;
            }
            int lastIndexOf3 = str.lastIndexOf(35);
            // If a '?' or '#' comes before the last slash, the end index is below the start index.
            // The substring then throws and "" is returned.
            substring = str.substring(lastIndexOf, Math.min(lastIndexOf2, lastIndexOf3 == -1 ? length : lastIndexOf3));
        } catch (StringIndexOutOfBoundsException e) {
        }
        return substring;
    }

    /**
     * Only a connected or connecting wifi network gives true.
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(1);
        NetworkInfo networkInfo2 = connectivityManager.getNetworkInfo(0);
        if (networkInfo.isConnectedOrConnecting()) {
            return true;
        }
        // a mobile connection is queried but does not count as wifi
        if (networkInfo2 != null && networkInfo2.isConnectedOrConnecting()) {
        }
        return false;
    }
}
