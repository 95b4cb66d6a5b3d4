/*
 * Runs the app once against a local StubServer. The stored server base is pointed at the stub
 * before MainActivity is built, and the main looper is pumped until the grid has rows. The titles
 * are then printed and the window is drawn into a PNG. The finally block stops the server even if
 * the activity or the file write throws.
 */
package com.mellelix.co;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import com.mellelix.co.commons.Constants;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.model.Movie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The start command (README), not part of the test run: starts stubs/server, points server_base at
 * it, launches the launcher activity, prints the titles its grid shows and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The port is read back through server.port() rather than fixed, so it never has to be
        // known in advance.
        StubServer server = StubServer.start(0);
        try {
            // Stored before the activity is built so that its first requests go to the stub.
            new TinDB(RuntimeEnvironment.getApplication()).putString(Constants.SERVER_BASE, "http://127.0.0.1:" + server.port());
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            GridView grid = activity.findViewById(R.id.grData);
            // Waits at most 100 rounds of 50 ms, about five seconds. The sleep lets replies
            // arrive, and idleMainLooper runs the callbacks they posted. If the grid stays empty,
            // the loop ends and nothing is printed.
            for (int i = 0; i < 100 && grid.getCount() == 0; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            for (int i = 0; i < grid.getCount(); i++) {
                System.out.println(((Movie) grid.getItemAtPosition(i)).getTitle());
            }
            View root = activity.getWindow().getDecorView();
            // setup() has laid out the decor view, so its size is non-zero. NATIVE graphics mode
            // makes draw produce real pixels in the bitmap.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            server.stop();
        }
    }
}
