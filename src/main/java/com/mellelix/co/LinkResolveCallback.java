/*
 * Receives the first-stage result of resolving a Link for LinkActivity and carries out the chosen
 * action code on it. A file id containing "get_video" needs a second resolution: a new
 * ResolveLinkTask, stored on the activity, runs on the thread-pool executor, and
 * LinkResolveListener finishes the action by reading this object's link, type and activity fields.
 * Any other non-empty id becomes the link's URL at once.
 */
package com.mellelix.co;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.mellelix.co.callback.LinkCallback;
import com.mellelix.co.commons.Constants;
import com.mellelix.co.model.Link;
import com.mellelix.co.task.ResolveLinkTask;

class LinkResolveCallback implements LinkCallback {
    final int type;
    final Link link;
    final LinkActivity activity;

    LinkResolveCallback(LinkActivity activity, Link link, int type) {
        this.activity = activity;
        this.link = link;
        this.type = type;
    }

    @Override
    public void onLinkResolved(String fileId, String vType) {
        // An empty id does nothing, and the loading dialog stays open.
        if (!TextUtils.isEmpty(fileId)) {
            if (fileId.startsWith("//")) {
                fileId = "https:" + fileId;
            }


            if(fileId.contains("get_video")){
                activity.resolveLinkTask = new ResolveLinkTask();

                LinkResolveListener linkResolveListener = new LinkResolveListener(this);
                activity.resolveLinkTask.setCallback(linkResolveListener);
                activity.resolveLinkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,fileId);
            }else{
                link.setUrl(fileId);
                // Same action codes as LinkResolveListener; unknown codes do nothing.
                if(type == 0){
                    activity.playLink(link);
                }else if(type == 1){
                    activity.playWithExternalPlayer(link);
                }else if(type == 2){
                    activity.downloadLink(link);
                }else if(type == 3){
                    activity.copyUrl(link.getUrl());
                }else if(type == 4){
                    activity.castLink(link);
                }else if(type == 6){
                    activity.openUrl(link.getUrl());
                }else if(type == 7){
                    activity.shareLink(link);
                }else if(type == 5){
                    activity.subtitleLink(link, Constants.ACTION_CAST_WITH_SUB);
                }else if(type == 8){
                    activity.subtitleLink(link, Constants.ACTION_PLAY);
                }
            }

            // The dialog closes in both branches, so in the second-stage case it goes away while
            // the task is still running.
            if(activity.loadingDialog !=null){
                if(activity.loadingDialog.isShowing()){
                    activity.loadingDialog.dismiss();
                }
            }
        }
    }


    @Override
    public void onError(String url, int code, String type, String fileId) {

    }

    @Override
    public void timeout(int seconds) {
        // A timeout shows a generic link error and closes the dialog; the seconds value is not
        // used.
        Toast toast = Toast.makeText(activity.getApplicationContext(), R.string.link_error, Toast.LENGTH_SHORT);
        toast.show();
        if(activity.loadingDialog !=null){
            if(activity.loadingDialog.isShowing()){
                activity.loadingDialog.dismiss();
            }
        }
    }
}
