/*
 * Delivers the fetched configuration as a JSON string, or signals failure with no detail.
 */
package com.mellelix.co.callback;

public interface GetConfigCallback {
    void getConfigSuccess(String jsonConfig);

    void getConfigError();

}
