/*
 * Reports a found link either by name or with list type, size and host, plus timeout counts.
 */
package com.mellelix.co.callback;

public interface GetLinkCallback {
    void getLinkSuccess(String link, String name);

    void getLinkSuccess(String link, int typeList, String size, String host);

    void timeout(int times);
}
