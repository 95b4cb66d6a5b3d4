/*
 * Delivers a list of found subtitles through a single success method.
 */
package com.mellelix.co.callback;

import com.mellelix.co.model.Subtitles;

import java.util.ArrayList;

public interface GetOpenSubListener {
    void getSubOpenSubSuccess(ArrayList<Subtitles> listSub);
}
