/*
 * Probes a download link on a background thread and reports what it finds to a callback on the
 * main thread. doInBackground sends one GET request and builds an InfoLink from the response: the
 * status code, a file name, the MIME type and size when the status is 200, and the Location target
 * for 301 or 302. The file name comes from Utils.getFileNameFromURL, with the Content-Disposition
 * header as a fallback. A new client is created for each run, kept in the client field and closed
 * and cleared after the request, whether it succeeds or throws. onPostExecute calls
 * requestLinkCallback without a null check, so setRequestLinkCallback must be called before the
 * task finishes.
 */
package com.mellelix.co.download_manager.task;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.mellelix.co.download_manager.callback.RequestLinkCallback;
import com.mellelix.co.download_manager.model.InfoLink;
import com.mellelix.co.download_manager.utils.Utils;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class RequestLinkTask extends AsyncTask<String, Integer, InfoLink> {
    /**
     * Used only to build the HTTP client in doInBackground.
     */
    private Context mContext;
    String userAgent = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/534.24 (KHTML, like Gecko) Chrome/11.0.696.34 Safari/534.24";
    /**
     * Kept in a field so that the success path, the catch branches and the shared close at the end
     * all reach the same instance; it is null again once a run ends.
     */
    AndroidHttpClient client = null;

    public RequestLinkTask(Context context) {
        this.mContext = context;
    }

    private RequestLinkCallback requestLinkCallback;

    /**
     * Trims and lowercases the value and drops any parameters: "Text/HTML; charset=UTF-8" gives
     * "text/html". A null value fails in trim, and the caught NullPointerException turns it into
     * null.
     */
    private static String sanitizeMimeType(String mimeType) {
        try {
            String lowerCase = mimeType.trim().toLowerCase(Locale.ENGLISH);
            int indexOf = lowerCase.indexOf(';');
            return indexOf != -1 ? lowerCase.substring(0, indexOf) : lowerCase;
        } catch (NullPointerException e) {
            return null;
        }
    }

    public void setRequestLinkCallback(RequestLinkCallback requestLinkCallback) {
        this.requestLinkCallback = requestLinkCallback;
    }

    @Override
    protected InfoLink doInBackground(String... urls) {
        // Only the first URL passed to execute is probed.
        String url = urls[0];
        String fileNameFromURL = Utils.getFileNameFromURL(url.toString());
        InfoLink infoLink = null;
        // Stays 0 when the response is chunked or carries no Content-Length.
        long size = 0;
        AndroidHttpClient androidHttpClient;
        try {
            this.client = AndroidHttpClient.newInstance(userAgent, this.mContext);
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = this.client.execute(httpGet);
            int statusCode = response.getStatusLine().getStatusCode();
            Header firstHeader = response.getFirstHeader("Content-Type");
            // A missing Content-Type gives an empty string, not null.
            String sanitizeMimeType = firstHeader != null ? sanitizeMimeType(firstHeader.getValue()) : "";
            // The file name of the Content-Disposition value (a.mp4 of "attachment; filename=a.mp4")
            // becomes the name, but only when the URL yields no name.
            if (TextUtils.isEmpty(fileNameFromURL)) {
                Header firstHeader2 = response.getFirstHeader("Content-Disposition");
                if (firstHeader2 != null) {
                    // If the header has no filename= part, the pattern does not match and the
                    // whole header value becomes the name.
                    fileNameFromURL = firstHeader2.getValue().replaceFirst("(?i)^.*filename=\"?([^\";]*)\"?.*$", "$1");
                }
            }
            Header firstHeader3 = response.getFirstHeader("Transfer-Encoding");
            String value = firstHeader3 != null ? firstHeader3.getValue() : null;
            // A Transfer-Encoding header means no fixed length was sent, so Content-Length is read
            // only when that header is absent.
            if (value == null) {
                Header firstHeader4 = response.getFirstHeader("Content-Length");
                if (firstHeader4 != null) {
                    String value2 = firstHeader4.getValue();
                    if (!TextUtils.isEmpty(value2)) {
                        // A non-numeric length throws NumberFormatException, which the generic
                        // Exception branch catches before the InfoLink is built, so the callback
                        // receives null.
                        size = Long.parseLong(value2);
                    }
                }
            }
            infoLink = new InfoLink();
            infoLink.setName(fileNameFromURL);
            infoLink.setStatusCode(statusCode);
            infoLink.setStartLink(url);
            // Size and MIME type are stored only for 200, and the end link is then the same as the
            // start link.
            if (statusCode == 200) {
                infoLink.setSize(size);
                infoLink.setMimeType(sanitizeMimeType);
                infoLink.setEndLink(url);
            } else {
                // Other codes, such as 404, leave the end link unset. A relative Location such as
                // "/file" fails the "http" prefix test and is ignored too.
                if (statusCode == 301 || statusCode == 302) {
                    Header firstHeader5 = response.getFirstHeader("Location");
                    if (firstHeader5 != null) {
                        String value3 = firstHeader5.getValue();
                        if (!TextUtils.isEmpty(value3) && value3.startsWith("http")) {
                            infoLink.setEndLink(value3);
                        }
                    }
                }
            }
            // The success path falls through to the shared close below.
            androidHttpClient = this.client;
            if (androidHttpClient == null) {
                return infoLink;
            }
        } catch (ClientProtocolException e) {
            androidHttpClient = this.client;
            if (androidHttpClient == null) {
                return infoLink;
            }
        } catch (IOException e) {
            androidHttpClient = this.client;
            if (androidHttpClient == null) {
                return infoLink;
            }
        } catch (Exception e) {
            androidHttpClient = this.client;
            if (androidHttpClient == null) {
                return infoLink;
            }
        } catch (Throwable th) {
            AndroidHttpClient failedClient = this.client;
            if (failedClient != null) {
                failedClient.close();
                this.client = null;
            }
            throw th;
        }
        // Clearing the field means the next run starts with a fresh client.
        androidHttpClient.close();
        this.client = null;
        return infoLink;
    }

    @Override
    protected void onPostExecute(InfoLink infoLink) {
        super.onPostExecute(infoLink);
        this.requestLinkCallback.requestLinkSuccess(infoLink);
    }
}
