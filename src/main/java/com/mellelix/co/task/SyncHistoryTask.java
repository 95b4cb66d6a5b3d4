/*
 * Does no work: doInBackground returns null immediately.
 */
package com.mellelix.co.task;

import android.os.AsyncTask;

public class SyncHistoryTask extends AsyncTask<Void, Void, Void> {

    public SyncHistoryTask() {
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return null;
    }
}
