/*
 * Second-stage callback that LinkResolveCallback attaches to a ResolveLinkTask: the resolved id
 * becomes the URL of the same Link, and the action code chosen at the first stage runs on the same
 * activity.
 */
package com.mellelix.co;

import android.widget.Toast;

import com.mellelix.co.callback.LinkCallback;
import com.mellelix.co.commons.Constants;

class LinkResolveListener implements LinkCallback {
    final LinkResolveCallback callback;

    LinkResolveListener(LinkResolveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLinkResolved(String fileId, String vType) {
        // The id is used as given, with neither the empty check nor the scheme fix of the first
        // stage.
        callback.link.setUrl(fileId);

        // Action codes: 0 play, 1 external player, 2 download, 3 copy, 4 cast, 5 cast with a subtitle,
        // 6 open, 7 share, 8 play with a subtitle. Unknown codes do nothing.
        if(callback.type == 0){
            callback.activity.playLink(callback.link);
        }else if(callback.type == 1){
            callback.activity.playWithExternalPlayer(callback.link);
        }else if(callback.type == 2){
            callback.activity.downloadLink(callback.link);
        }else if(callback.type == 3){
            callback.activity.copyUrl(callback.link.getUrl());
        }else if(callback.type == 4){
            callback.activity.castLink(callback.link);
        }else if(callback.type == 6){
            callback.activity.openUrl(callback.link.getUrl());
        }else if(callback.type == 7){
            callback.activity.shareLink(callback.link);
        }else if(callback.type == 5){
            callback.activity.subtitleLink(callback.link, Constants.ACTION_CAST_WITH_SUB);
        }else if(callback.type == 8){
            callback.activity.subtitleLink(callback.link, Constants.ACTION_PLAY);
        }
    }

    @Override
    public void onError(String url, int code, String type, String fileId) {

    }

    /**
     * A timeout only shows the link error toast; unlike the first stage it leaves the loading
     * dialog alone, since that stage already closed it.
     */
    @Override
    public void timeout(int seconds) {
        Toast toast = Toast.makeText(callback.activity.getApplicationContext(), R.string.link_error, Toast.LENGTH_SHORT);
        toast.show();
    }
}
