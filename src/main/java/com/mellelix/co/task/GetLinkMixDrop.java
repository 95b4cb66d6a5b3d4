/*
 * Callers run init, then setUpView on the main thread (WebView requires it), then callUrl. callUrl
 * starts the timeout. Each onPageFinished restarts polling, and each poll evaluates
 * findStreamScript and either reports the address or runs again a second later. Whichever of
 * success and timeout comes first calls destroyActivity, which cancels the other, so only one of
 * getLinkSuccess and timeout fires.
 */
package com.mellelix.co.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mellelix.co.callback.GetLinkCallback;
import com.mellelix.co.commons.Utils;

import java.lang.ref.WeakReference;

/**
 * Finds the stream of a MixDrop hoster page: the page is loaded in a hidden WebView (its script
 * builds the stream address), then read once a second until the address is there, which is sent
 * to getLinkSuccess(url, host). MixDrop gives it without a scheme ("//host/file.mp4"). Without
 * one after TIMEOUT_SECONDS, timeout(TIMEOUT_SECONDS) is called.
 */
public class GetLinkMixDrop {
    static final int TIMEOUT_SECONDS = 30;

    private GetLinkCallback callback;
    /**
     * Held weakly so the Activity is not kept alive; once it is gone, setUpView and callUrl return
     * early and no callback ever fires.
     */
    private WeakReference<? extends Activity> activity;
    private String link;
    private String host;
    private WebView webView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            // The WebView is destroyed first, so a pending evaluateJavascript callback finds
            // webView null and neither reports nor schedules another poll.
            destroyActivity();
            callback.timeout(TIMEOUT_SECONDS);
        }
    };
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (webView == null) return;
            // The callback runs on the main thread; value is the result as JSON text, such as
            // "\"//host/file.mp4\"", which unquote turns into //host/file.mp4.
            webView.evaluateJavascript(findStreamScript(), value -> {
                String url = unquote(value);
                // webView is checked again because destroyActivity may have run between the
                // evaluate call and this callback; without the check, a late result could be
                // reported after the timeout.
                if (!TextUtils.isEmpty(url) && webView != null) {
                    destroyActivity();
                    callback.getLinkSuccess(url, host);
                } else {
                    // An empty or unreadable result tries again every second until success or the
                    // timeout removes this runnable.
                    handler.postDelayed(poll, 1000);
                }
            });
        }
    };

    public void init(GetLinkCallback callback, WeakReference<? extends Activity> activity, String link, String host) {
        this.callback = callback;
        this.activity = activity;
        this.link = link;
        this.host = host;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setUpView() {
        Activity context = activity.get();
        if (context == null) return;
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can fire more than once (redirects, frames); removing the pending
                // poll first keeps only one poll chain running.
                handler.removeCallbacks(poll);
                handler.post(poll);
            }
        });
    }

    public void callUrl() {
        Activity context = activity.get();
        if (webView == null || context == null) return;
        // The timeout counts from the load request, not from page finish, so it covers both
        // loading and polling.
        handler.postDelayed(timeout, TIMEOUT_SECONDS * 1000L);
        webView.loadUrl(Utils.resolveUrl(context, link));
    }

    public void destroyActivity() {
        handler.removeCallbacks(timeout);
        handler.removeCallbacks(poll);
        if (webView != null) {
            // webView is set to null after destroy because poll and its callback test that field
            // to decide whether to stop.
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * A script whose value is the stream address, or "" while the page has none.
     */
    String findStreamScript() {
        // Prefers the page's MDCore.wurl and falls back to a video element. getAttribute returns
        // the raw src text, which is why the result may have no scheme.
        return "(function(){if(window.MDCore&&MDCore.wurl)return MDCore.wurl;"
                + "var v=document.querySelector('video source[src],video[src]');return v?v.getAttribute('src'):'';})()";
    }

    /**
     * evaluateJavascript returns the result JSON-encoded: a string arrives quoted and escaped,
     * while undefined or null arrives as "null", a JsonNull that is not primitive and so gives "".
     * Text that can't be parsed also gives "", so the poll tries again.
     */
    private static String unquote(String value) {
        try {
            JsonElement element = JsonParser.parseString(value);
            return element.isJsonPrimitive() ? element.getAsString() : "";
        } catch (RuntimeException e) {
            return "";
        }
    }
}
