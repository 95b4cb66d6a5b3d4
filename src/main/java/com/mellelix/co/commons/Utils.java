package com.mellelix.co.commons;

import android.content.Context;
import android.text.TextUtils;

public class Utils {

    /**
     * The TMDB api key: the remote-config value when one was stored, else the built-in key.
     */
    public static String getTMBDKey(TinDB tinDB) {
        return tinDB.getStringDefaultValue(Constants.TMDB_KEY_CONFIG, Constants.API_KEY);
    }

    /**
     * Every request to an outside host goes through here: with the server_base setting set,
     * https://HOST/PATH?Q becomes server_base/HOST/PATH?Q; empty means the real host.
     */
    public static String resolveUrl(Context context, String url) {
        String base = new TinDB(context).getString(Constants.SERVER_BASE);
        if (TextUtils.isEmpty(base) || url == null || !url.contains("://")) {
            return url;
        }
        return base.replaceAll("/+$", "") + "/" + url.substring(url.indexOf("://") + 3);
    }

    /**
     * The TMDB media type name of an int type code: 0 is "movie", any other code "tv".
     */
    public static String getMediaType(int type) {
        return type == 0 ? "movie" : "tv";
    }
}
