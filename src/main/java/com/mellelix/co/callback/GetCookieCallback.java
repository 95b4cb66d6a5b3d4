/*
 * Delivers a cookie, a user agent and a site code, or signals a captcha.
 */
package com.mellelix.co.callback;

public interface GetCookieCallback {
    void getCookieSuccess(String cookie, String userAgent, int site);

    void isCaptCha();
}
