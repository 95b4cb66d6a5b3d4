/*
 * Callback that receives a converted subtitle file through its single success method.
 */
package com.mellelix.co.callback;

import java.io.File;

public interface ConvertSubCallback {
    void convertSubSuccess(File file);
}
