// Stand-in for Firebase Analytics (com.google.firebase.analytics): FirebaseAnalytics, the event
// and screen tracker. It records nothing.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Logs nothing here; the real one records a screen view.
     */
    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
    }
}
