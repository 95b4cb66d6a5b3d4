/*
 * Builds the player's data source factories around one user agent, created in onCreate. An HTTP
 * factory sends that agent, allows cross-protocol redirects and may add a cookie header. A general
 * factory wraps it so local and content sources also load, and it rewrites every address just
 * before it is opened.
 */
package com.mellelix.co;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.ResolvingDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.mellelix.co.commons.Constants;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.commons.Utils;

import java.util.Collections;

/**
 * The app's Application. It builds the player's data sources: HTTP requests carry the app's user
 * agent and, when the stream needs one, the site's cookie.
 */
public class TerraApplication extends Application {

    private String userAgent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Util.getUserAgent puts the app name together with the platform and player library
        // versions.
        userAgent = Util.getUserAgent(this, getString(R.string.app_name));
    }

    /**
     * Player loads of web addresses go through Utils.resolveUrl (the server_base setting); local
     * files and content:// addresses, and addresses already under server_base, load as they are.
     */
    public DataSource.Factory buildDataSourceFactory(@Nullable TransferListener listener, String cookie) {
        // ResolvingDataSource calls the resolver each time a source is opened, so server_base is
        // read per load and a changed setting applies to the next load.
        return new ResolvingDataSource.Factory(new DefaultDataSourceFactory(this, listener, buildHttpDataSourceFactory(listener, cookie)),
                dataSpec -> dataSpec.withUri(resolveUri(dataSpec.uri)));
    }

    private Uri resolveUri(Uri uri) {
        String base = new TinDB(this).getString(Constants.SERVER_BASE);
        // Only the exact lowercase schemes http and https count as web addresses.
        boolean web = "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
        // Addresses that already start with server_base are kept as they are; otherwise resolveUrl
        // would add the prefix a second time.
        if (!web || (!TextUtils.isEmpty(base) && uri.toString().startsWith(base))) {
            return uri;
        }
        return Uri.parse(Utils.resolveUrl(this, uri.toString()));
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory(@Nullable TransferListener listener, String cookie) {
        DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory()
                .setUserAgent(userAgent)
                .setTransferListener(listener)
                .setAllowCrossProtocolRedirects(true);
        if (!TextUtils.isEmpty(cookie)) {
            // The cookie goes out as a default header on every request made through this factory.
            // A null or empty cookie adds no header.
            factory.setDefaultRequestProperties(Collections.singletonMap("Cookie", cookie));
        }
        return factory;
    }

    /**
     * No decoder extensions are bundled, so the player uses the platform decoders only.
     */
    public boolean useExtensionRenderers() {
        return false;
    }
}
