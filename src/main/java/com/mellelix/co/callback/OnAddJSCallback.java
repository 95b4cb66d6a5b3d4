/*
 * Receives a URL string through its single success method.
 */
package com.mellelix.co.callback;

public interface OnAddJSCallback {
    void onAddJsSuccess(String url);
}
