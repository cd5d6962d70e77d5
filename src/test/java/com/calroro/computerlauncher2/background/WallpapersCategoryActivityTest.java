/*
 * Runs the wallpaper browser end to end against a local HTTP server that serves files from the
 * stubs/wallpaper-server folder. Each test stores the server URL, opens the browser from the
 * desktop long-press menu, then polls with await while loading finishes and the main looper
 * drains. The main test clicks a category, an image and the set button. It then checks that
 * WallpaperManager.setBitmap got a bitmap, a toast appeared and the result is OK. The other test
 * answers categories.json with non-JSON and expects the error message to show.
 */
package com.calroro.computerlauncher2.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.util.AppPreferences;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import desktop.Menus.LongPressMenu;

/**
 * Native graphics mode gives real bitmaps. The config installs the recording WallpaperManager
 * shadow for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WallpapersCategoryActivityTest.RecordingWallpaperManager.class)
public class WallpapersCategoryActivityTest {

    /**
     * Robolectric's own WallpaperManager shadow can't load with this SDK 35 jar (it needs
     * android.app.wallpaper.WallpaperDescription), so this one records the bitmap set.
     */
    @Implements(WallpaperManager.class)
    public static class RecordingWallpaperManager {
        /**
         * Static, so the test can read it after the activity sets the wallpaper. Because it
         * outlives each test, the test that checks it resets it to null first.
         */
        public static Bitmap wallpaper;

        /**
         * Replaces the platform call, so setting the wallpaper only stores the bitmap.
         */
        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            wallpaper = bitmap;
        }
    }

    /**
     * Kept so tearDown can stop it. It stays null in tests that never start one.
     */
    private HttpServer server;

    /** Serves the wallpaper-server stand-in folder on 127.0.0.1; categories.json can be replaced by a bad reply. */
    private String startServer(final String categoriesReply) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the returned
        // base URL. Backlog 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The request path is appended to the folder path relative to the working directory,
            // so a request for /a/b.json reads stubs/wallpaper-server/a/b.json.
            File file = new File("stubs/wallpaper-server" + path);
            // A non-null categoriesReply overrides any path ending in categories.json. Otherwise
            // an existing file is served, and anything else has no body.
            byte[] body = categoriesReply != null && path.endsWith("categories.json") ? categoriesReply.getBytes()
                    : file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            // Length -1 tells HttpServer that no body follows, which fits the 404. A 200 reply
            // sends the exact byte count.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            // Closing the exchange ends the response in both cases, including a 404 where no
            // stream was opened.
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // Stops with no delay, so the port is released before the next test.
        if (server != null) server.stop(0);
    }

    /**
     * Polls up to 250 times with 20 ms sleeps, about 5 s in all, and drains the main looper each
     * time so results posted from other threads are delivered. On timeout it returns quietly and
     * leaves the next assertion to fail.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Desktop menu "Wallpapers" opens the browser for result 22. */
    private WallpapersCategoryActivity openFromDesktop(String serverUrl) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The URL is stored before the menu action, so the browser it starts loads from the local
        // server.
        AppPreferences.setWallpaperServer(main, serverUrl);
        // The assertion below expects menu item 4 to start the browser for result 22.
        new LongPressMenu(main, main.desktopView).onClick(4);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(22, started.requestCode);
        // The browser is built from the captured intent and made visible, so its views take part
        // in clicks.
        return Robolectric.buildActivity(WallpapersCategoryActivity.class, started.intent).setup().visible().get();
    }

    @Test
    public void aWallpaperFromTheServerIsSet() throws Exception {
        RecordingWallpaperManager.wallpaper = null;
        final WallpapersCategoryActivity activity = openFromDesktop(startServer(null));
        final ListView categories = activity.findViewById(R.id.lv_wallpaper_categories);
        // The categories adapter is set only once loading ends, so this waits for the server's
        // reply to be parsed.
        await(() -> categories.getAdapter() != null);
        assertEquals("Colours", categories.getAdapter().getItem(0));

        // Clicking category 0 loads its album, which the served files give two images.
        categories.performItemClick(null, 0, 0);
        final GridView album = activity.findViewById(R.id.gv_wallpaper_album);
        await(() -> album.getAdapter() != null);
        assertEquals(2, album.getAdapter().getCount());
        album.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_wallpaper_preview).getVisibility());

        // Setting the wallpaper finishes later, so the test waits for the success toast before it
        // reads the recorded bitmap and the result code.
        activity.findViewById(R.id.btn_set_wallpaper).performClick();
        final String done = activity.getString(R.string.toast_wallpaper_set);
        await(() -> done.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(done, ShadowToast.getTextOfLatestToast());
        assertNotNull(RecordingWallpaperManager.wallpaper);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aBadServerReplyShowsAMessage() throws Exception {
        // The categories reply is not JSON, so loading fails and the message view should show the
        // server error text.
        WallpapersCategoryActivity activity = openFromDesktop(startServer("<html>not json"));
        final TextView message = activity.findViewById(R.id.tv_wallpaper_message);
        final String error = activity.getString(R.string.thm_wallpaper_server_error);
        await(() -> error.equals(message.getText().toString()));

        assertEquals(error, message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());
    }
}
