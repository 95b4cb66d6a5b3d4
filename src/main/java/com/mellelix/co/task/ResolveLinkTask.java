/*
 * doInBackground blocks on TraktMovieApi.getResponse with an Rx timeout, saves the status code and
 * whether the failure was a timeout in fields, and returns the final URL. onPostExecute reads
 * those fields to choose which callback to call.
 */
package com.mellelix.co.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.mellelix.co.callback.LinkCallback;
import com.mellelix.co.network.TraktMovieApi;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * The second step of a link that needs one (a "get_video" URL, which redirects to the file): the
 * URL its redirects end at is the playable one. Reports to the callback on the main thread: the
 * URL, else a timeout, else an error with the HTTP code (0 when there was no reply).
 */
public class ResolveLinkTask extends AsyncTask<String, Void, String> {
    private static final int TIMEOUT_SECONDS = 20;

    private LinkCallback callback;
    private String url;
    private int code;
    private boolean timedOut;

    public void setCallback(LinkCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        url = params[0];
        try {
            // blockingFirst rethrows errors as RuntimeException, wrapping checked ones; the
            // TimeoutException from the timeout operator is checked, so it arrives wrapped.
            Response<ResponseBody> response = TraktMovieApi.getResponse(url)
                    .timeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .blockingFirst();
            code = response.code();
            // Only the URL is wanted, not the file behind it.
            ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody();
            if (body != null) {
                body.close();
            }
            // On success this is the last hop's address, so a get_video URL that redirected to a
            // file gives the file's URL. A non-2xx reply returns null, with code already set.
            return response.isSuccessful() ? response.raw().request().url().toString() : null;
        } catch (RuntimeException e) {
            // Unwrapping one level handles both a wrapped timeout and one thrown directly. code
            // stays 0 here, because no reply was read.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            timedOut = cause instanceof TimeoutException || cause instanceof SocketTimeoutException;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String resolvedUrl) {
        if (!TextUtils.isEmpty(resolvedUrl)) {
            callback.onLinkResolved(resolvedUrl, "");
        } else if (timedOut) {
            callback.timeout(TIMEOUT_SECONDS);
        } else {
            callback.onError(url, code, "", url);
        }
    }
}
