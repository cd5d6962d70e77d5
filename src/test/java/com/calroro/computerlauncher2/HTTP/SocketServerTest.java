package com.calroro.computerlauncher2.HTTP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.ExplorerDriver;
import com.calroro.computerlauncher2.activity.HomeFragment;
import com.calroro.computerlauncher2.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SocketServerTest {

    @After
    public void tearDown() {
        // Stops a server left running by a failed assertion, so the next test can start its own.
        if (HomeFragment.httpServer != null) HomeFragment.httpServer.stop();
        HomeFragment.httpServer = null;
    }

    @Test
    public void sharesTwoFoldersOverHttp() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        File music = new File(root, "Music"), photos = new File(root, "My Photos");
        music.mkdirs();
        photos.mkdirs();
        write(new File(music, "song list.txt"), "one\ntwo\n");
        // secret.txt sits beside the shared folders, outside both of them.
        write(new File(root, "secret.txt"), "private");
        ExplorerDriver explorer = new ExplorerDriver(Robolectric.buildActivity(MainActivity.class).setup().get());

        // Share Music and start sharing, then add My Photos while the server runs.
        explorer.main.openExplorer(music.getAbsolutePath());
        explorer.more(1);
        // The share click applies to the folder the explorer has open, so openExplorer has to come
        // first.
        explorer.click(R.id.btn_share_folder);
        // Sharing starts with only Music shared; My Photos is then added while the server runs.
        explorer.click(R.id.btn_toggle_sharing);
        explorer.main.openExplorer(photos.getAbsolutePath());
        explorer.more(1);
        explorer.click(R.id.btn_share_folder);
        // The port is read from the running server rather than fixed.
        String base = "http://127.0.0.1:" + HomeFragment.httpServer.getPort();

        String index = get(base + "/").body;
        // Both folder names appear as link text in the root index. Passing index as the message
        // prints the page if the check fails.
        assertTrue(index, index.contains(">Music<") && index.contains(">My Photos<"));
        String listing = get(base + music.getAbsolutePath() + "/").body;
        // The space in the file name is percent-encoded in the link's href but shown plain in its
        // text.
        assertTrue(listing, listing.contains("/song%20list.txt\">song list.txt<"));
        Response file = get(base + music.getAbsolutePath() + "/song%20list.txt");
        assertEquals("one\ntwo\n", file.body);
        assertEquals("text/plain", file.type);
        // 403 is returned for a file outside every shared folder and for a .. path that climbs out
        // of Music. A missing file inside a shared folder gets 404.
        assertEquals(403, get(base + root.getAbsolutePath() + "/secret.txt").code);
        assertEquals(403, get(base + music.getAbsolutePath() + "/../secret.txt").code);
        assertEquals(404, get(base + music.getAbsolutePath() + "/missing.txt").code);

        explorer.click(R.id.btn_toggle_sharing);
        // Toggling again stops sharing and clears the static field.
        assertEquals(null, HomeFragment.httpServer);
        // Any result other than 200 passes, including -1 when the connection is refused.
        assertFalse(get(base + "/").code == 200);
    }

    private static void write(File file, String text) throws IOException {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    private static class Response {
        int code;
        String type, body;
    }

    private static Response get(String url) throws IOException {
        Response response = new Response();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // HTTP error statuses never throw out of get. A failed connection becomes code -1 with
            // no type or body.
            response.code = connection.getResponseCode();
        } catch (IOException e) {
            response.code = -1;
            return response;
        }
        response.type = connection.getContentType();
        // For codes other than 200 the body is read from getErrorStream, because getInputStream
        // throws on error statuses.
        try (InputStream in = response.code == 200 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
            // The bytes are decoded only after all of them are read, so a multibyte character
            // split across two reads stays whole.
            response.body = new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
        return response;
    }
}
