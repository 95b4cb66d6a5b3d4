/*
 * Stateless static helpers. Some read settings through TinDB (the server prefix, the poster size,
 * the API key, cookies). Others read screen metrics or device properties, or launch screens. The
 * grid helpers work as a pair: getColumnCount picks the number of columns and getItemSize sizes a
 * cell for it.
 */
package com.mellelix.co.commons;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.mellelix.co.DetailActivityLand;
import com.mellelix.co.DetailActivityMobile;
import com.mellelix.co.R;
import com.mellelix.co.model.ItemSize;

public class Utils {

    /**
     * The TMDB api key: the remote-config value when one was stored, else the built-in key.
     */
    public static String getTMBDKey(TinDB tinDB) {
        // The built-in key is used only when nothing is stored under TMDB_KEY_CONFIG.
        return tinDB.getStringDefaultValue(Constants.TMDB_KEY_CONFIG, Constants.API_KEY);
    }

    /**
     * Every request to an outside host goes through here: with the server_base setting set,
     * https://HOST/PATH?Q becomes server_base/HOST/PATH?Q; empty means the real host.
     */
    public static String resolveUrl(Context context, String url) {
        String base = new TinDB(context).getString(Constants.SERVER_BASE);
        // Returns the url unchanged when no base is set, when the url is null, or when it has no
        // scheme separator.
        if (TextUtils.isEmpty(base) || url == null || !url.contains("://")) {
            return url;
        }
        return base.replaceAll("/+$", "") + "/" + url.substring(url.indexOf("://") + 3);
    }

    /**
     * The TMDB media type name of an int type code: 0 is "movie", any other code "tv".
     */
    public static String getMediaType(int type) {
        // SearchHostFragment passes its page position here, so page 0 searches movies and page 1
        // shows.
        return type == 0 ? "movie" : "tv";
    }

    /**
     * Large or extra-large screens (tablets, TVs).
     */
    public static boolean isLargeScreen(Context context) {
        // The masked size bucket is compared with LARGE, so LARGE and XLARGE pass while SMALL and
        // NORMAL do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Columns of the poster grids: as many cells as fit the screen width, at least two. A cell is
     * about 100, 130 or 160 dp wide for the poster size setting 0, 1 (the default) or 2.
     */
    public static int getColumnCount(TinDB tinDB, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Out-of-range stored sizes are clamped to 0..2.
        int size = Math.max(0, Math.min(2, tinDB.getInt(Constants.MEDIA_POSTER_SIZE, 1)));
        int cellDp = 100 + 30 * size;
        // For example, a 1080 px wide screen at density 2.625 is 411 dp wide. Size 1 gives 411 /
        // 130 = 3 columns, size 0 gives 4, and size 2 gives 2.
        return Math.max(2, (int) (metrics.widthPixels / metrics.density) / cellDp);
    }

    /**
     * Pixel size of one cell of a grid of numCol columns spread over the screen width, with the
     * grids' spacing around the cells: a 2:3 poster plus two lines of text.
     */
    public static ItemSize getItemSize(int numCol, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int spacing = context.getResources().getDimensionPixelSize(R.dimen.grid_spacing);
        // numCol + 1 gaps: one at each edge and one between each pair of cells. With 1080 px, a 16
        // px spacing and 3 columns, each cell is (1080 - 64) / 3 = 338 px wide.
        int width = (metrics.widthPixels - spacing * (numCol + 1)) / numCol;
        int textHeight = (int) (40 * metrics.density);
        // Continuing that example at density 2.625: 338 * 3 / 2 = 507, plus 105 px of text, gives
        // a height of 612.
        return new ItemSize(width, width * 3 / 2 + textHeight);
    }

    /**
     * The store page of a package: the store app's market:// link, else the store's web page.
     */
    public static void openPlayStore(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Milliseconds of an ISO 8601 UTC time (the tracking service's "2024-05-01T10:00:00.000Z"),
     * or 0 when it can't be read.
     */
    public static long convertDateToMillis(String isoDate) {
        // The pattern stops at seconds. DateFormat.parse(String) ignores trailing text, so ".000Z"
        // is skipped and milliseconds are dropped.
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.US);
        // Setting UTC makes the result independent of the device's time zone.
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(isoDate).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /**
     * Opens a title's detail screen: DetailActivityLand on TV / large screens, DetailActivityMobile
     * on phones. The classes are named, not referenced, so this file builds without them.
     */
    public static void gotoDetail(Context context, long id, int type) {
        Intent intent = new Intent(context, isLargeScreen(context) ? DetailActivityLand.class : DetailActivityMobile.class);
        intent.putExtra("com.mellelix.co.commons.aa1", id);
        intent.putExtra("com.mellelix.co.commons.aa3", type);
        // NEW_TASK lets callers holding a non-Activity context, such as the application, start the
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void gotoDetail(Context context, com.mellelix.co.model.Movie movie) {
        gotoDetail(context, movie.getId(), movie.getType());
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            // Flags 0 asks only whether the package exists; NameNotFoundException means it does
            // not.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Amazon devices (Fire TV, Fire tablets): no Play Store.
     */
    public static boolean isAmazonDevice(Context context) {
        // Decided by the manufacturer string alone, ignoring case.
        return "Amazon".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }

    public static boolean hasPlayStore(Context context) {
        return isPackageInstalled("com.android.vending", context);
    }

    /**
     * A TV device (Android TV, Fire TV): the UI mode is television.
     */
    public static boolean isDirectTv(Context context) {
        android.app.UiModeManager uiModeManager = (android.app.UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // A missing UiModeManager counts as not a TV.
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * The player's subtitle text sizes in sp, 10 to 48; the index is the INDEX_SUBTITLE_SIZE setting
     * (phones default to 4, TVs to 15).
     */
    public static String[] createSizeSub() {
        String[] sizes = new String[20];
        for (int i = 0; i < sizes.length; i++) {
            // Index i holds 10 + 2i, so index 4 is 18 sp, 15 is 40 sp and 19 is 48 sp.
            sizes[i] = String.valueOf(10 + i * 2);
        }
        return sizes;
    }

    /**
     * A player time: "mm:ss", or "h:mm:ss" from one hour on; a negative time reads "00:00".
     */
    public static String formatTime(int timeMs) {
        // For example, 3725000 ms is 3725 s, which gives "1:02:05", and 65000 ms gives "01:05".
        // Negative times are clamped to 0.
        int totalSeconds = Math.max(timeMs, 0) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(java.util.Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(java.util.Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * The window width in pixels.
     */
    public static float getWidthScreen(android.app.Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * The charset of a text file (a subtitle): a byte-order mark decides, else "UTF-8" when the
     * bytes are valid UTF-8, else "windows-1252".
     */
    public static String getEncodingCharset(java.net.URL url) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Reads the whole file into memory; try-with-resources closes the stream even when reading
        // fails, and an IOException reaches the caller.
        try (java.io.InputStream in = url.openStream()) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
        byte[] bytes = out.toByteArray();
        // & 0xff turns Java's signed bytes into 0..255 before they are compared with the
        // byte-order-mark values.
        if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xfe && (bytes[1] & 0xff) == 0xff) {
            return "UTF-16BE";
        }
        if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xfe) {
            return "UTF-16LE";
        }
        try {
            // A decoder from newDecoder reports malformed input instead of replacing it, so decode
            // throws on invalid bytes. Empty files and UTF-8 byte-order marks both give "UTF-8".
            java.nio.charset.StandardCharsets.UTF_8.newDecoder().decode(java.nio.ByteBuffer.wrap(bytes));
            return "UTF-8";
        } catch (java.nio.charset.CharacterCodingException e) {
            return "windows-1252";
        }
    }

    /**
     * The AdMob banner size for the full window width.
     */
    public static com.google.android.gms.ads.AdSize getAdSize(android.app.Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The adaptive banner call takes the width in dp, hence the division by density.
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (metrics.widthPixels / metrics.density));
    }

    /**
     * The cookie saved for a site, under SITE_COOKIE followed by the site's base URL; empty when
     * none was saved.
     */
    public static String getCookie(TinDB tinDB, String baseUrl) {
        // The key is the SITE_COOKIE prefix with the base URL appended, so each site has its own
        // cookie.
        return tinDB.getString(Constants.SITE_COOKIE + baseUrl);
    }
}
