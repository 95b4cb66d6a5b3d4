/*
 * A started service that is never bound: each start command writes at most one Recent through
 * DatabaseHelper.addAndUpdateRecent.
 */
package com.mellelix.co.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mellelix.co.database.DatabaseHelper;
import com.mellelix.co.model.Recent;

/**
 * Keeps the watch position the player sends (extra "recent", a Recent) in the app's database,
 * so the title can be resumed from there.
 */
public class ServiceSyncHistory extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing intent or extra writes nothing and is not treated as an error.
        Recent recent = intent == null ? null : intent.getParcelableExtra("recent");
        if (recent != null) {
            new DatabaseHelper(getApplicationContext()).addAndUpdateRecent(recent);
        }
        // If the process is killed, the service is not recreated to redeliver a command.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
