/*
 * Delivers one Subtitles result through a single success method.
 */
package com.mellelix.co.callback;

import com.mellelix.co.model.Subtitles;

public interface GetSubsceneListener {
    void getSubSceneSuccess(Subtitles sub);
}
