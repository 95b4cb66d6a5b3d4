/*
 * Does its work in onCreate: it sets a title, hands the trailer address to whatever handles
 * ACTION_VIEW, and finishes. It has no layout.
 */
package com.mellelix.co;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Shows a title's trailer: opens its video key on YouTube with ACTION_VIEW, as the TV overview
 * tab does, and closes.
 */
public class TrailerActivity extends Activity {
    /**
     * Callers put the video key under this name. It becomes the v parameter of the watch address.
     */
    public static final String EXTRA_VIDEO_KEY = "com.mellelix.co.TrailerActivity.video_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is read from an extra named under the same commons.aa prefix as
        // Utils.gotoDetail's extras.
        setTitle(getIntent().getStringExtra("com.mellelix.co.commons.aa2"));
        String key = getIntent().getStringExtra(EXTRA_VIDEO_KEY);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.youtube.com/watch?v=" + key));
        startActivity(intent);
        // Finishing at once keeps this screen off the back stack, so back from the video returns
        // to the caller.
        finish();
    }
}
