package com.mellelix.co.commons;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.mellelix.co.R;
import com.mellelix.co.model.ItemSize;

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

    /**
     * Large or extra-large screens (tablets, TVs).
     */
    public static boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Columns of the poster grids: as many cells as fit the screen width, at least two. A cell is
     * about 100, 130 or 160 dp wide for the poster size setting 0, 1 (the default) or 2.
     */
    public static int getColumnCount(TinDB tinDB, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int size = Math.max(0, Math.min(2, tinDB.getInt(Constants.MEDIA_POSTER_SIZE, 1)));
        int cellDp = 100 + 30 * size;
        return Math.max(2, (int) (metrics.widthPixels / metrics.density) / cellDp);
    }

    /**
     * Pixel size of one cell of a grid of numCol columns spread over the screen width, with the
     * grids' spacing around the cells: a 2:3 poster plus two lines of text.
     */
    public static ItemSize getItemSize(int numCol, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int spacing = context.getResources().getDimensionPixelSize(R.dimen.grid_spacing);
        int width = (metrics.widthPixels - spacing * (numCol + 1)) / numCol;
        int textHeight = (int) (40 * metrics.density);
        return new ItemSize(width, width * 3 / 2 + textHeight);
    }
}
