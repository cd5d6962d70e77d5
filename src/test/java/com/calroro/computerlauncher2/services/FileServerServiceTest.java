/*
 * Runs the FTP server service for real on a local port and talks to it over sockets. The test
 * writes a home folder with one file and a file outside it, stores the login and home settings,
 * starts the service from the explorer's popup and polls isRunning until the server thread is up.
 * It then logs in with the small Ftp client below, lists and fetches files inside home, is refused
 * outside it, and checks the session's file view. Last, it stops the service through
 * ServicesStartingService and confirms the port refuses connections.
 */
package com.calroro.computerlauncher2.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.calroro.computerlauncher2.activity.ExplorerDriver;
import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.prefs.PrefsManager;

import org.apache.ftpserver.ftplet.FileSystemView;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.impl.FtpServerContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class FileServerServiceTest {

    @Test
    public void ftpServerServesOnlyTheHomeFolderAndTogglesOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File home = new File(Environment.getExternalStorageDirectory(), "Shared");
        home.mkdirs();
        try (FileWriter writer = new FileWriter(new File(home, "hello.txt"))) {
            writer.write("hello ftp");
        }
        File outside = new File(Environment.getExternalStorageDirectory(), "private.txt");
        new FileWriter(outside).close();
        // Anonymous login is off and there is one fixed user and password, so the wrong password
        // below gets 530 and the right one gets 230.
        PrefsManager.getPrefs(app).edit().putString(PrefsManager.HOME_FOLDER, home.getAbsolutePath())
                .putBoolean(PrefsManager.ANONYMOUS, false).putString(PrefsManager.USER_NAME, "me")
                .putString(PrefsManager.PASSWORD, "secret").putBoolean(PrefsManager.ANNOUNCE, false).commit();
        // Binding port 0 lets the system choose a free port. The socket closes at the end of the
        // block so the server can bind that same number.
        try (ServerSocket free = new ServerSocket(0)) {
            FileServerService.port = free.getLocalPort();
        }

        // Start from the explorer's "more" popup (This PC: option 2, FTP server).
        ExplorerDriver explorer = new ExplorerDriver(Robolectric.buildActivity(MainActivity.class).setup().get());
        explorer.main.openExplorer(null);
        explorer.more(2);
        // Robolectric only records the start request made by the explorer action, so the recorded
        // intent is used to create and start the service here.
        ServiceController<FileServerService> service = Robolectric.buildService(FileServerService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitFor(true);
        // The started message reaches the main thread just after the server runs.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            // Polls up to 50 times at 20 ms. The toast comes from the server's thread, so the main
            // looper is idled after each pause until the toast appears.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("FTP server running at ftp://"));

        try (Ftp ftp = new Ftp(FileServerService.port)) {
            assertEquals(530, ftp.login("me", "wrong"));
            assertEquals(230, ftp.login("me", "secret"));
            String listing = ftp.transfer("LIST");
            assertTrue(listing, listing.contains("hello.txt"));
            assertEquals("hello ftp", ftp.transfer("RETR hello.txt"));
            // Both a change into the storage root and a fetch by absolute path get 550, which
            // shows the session is confined to home.
            assertEquals(550, ftp.command("CWD " + outside.getParent()));
            assertEquals(550, ftp.command("RETR " + outside.getAbsolutePath()));
        }
        // A session's view starts in home, owned by the session's user.
        FtpServerContext context = ((DefaultFtpServer) service.get().getServer()).getServerContext();
        // Builds a fresh view for user me straight from the server's own managers, to check who
        // owns the starting directory.
        FileSystemView view = context.getFileSystemManager().createFileSystemView(context.getUserManager().getUserByName("me"));
        assertEquals("me", view.getWorkingDirectory().getOwnerName());

        // The start-only service toggles it off.
        Robolectric.buildService(ServicesStartingService.class).create().startCommand(0, 1);
        // Running ServicesStartingService while the server is up requests a stop of
        // FileServerService. Robolectric only records that request, so destroy() is called to run
        // the service's shutdown.
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(FileServerService.class.getName(), stopped.getComponent().getClassName());
        service.destroy();
        waitFor(false);
        try (Socket socket = new Socket("127.0.0.1", FileServerService.port)) {
            throw new AssertionError("server still accepts connections");
        } catch (IOException expected) {
            // refused: the server is down
        }
    }

    private static void waitFor(boolean running) throws InterruptedException {
        // Polls up to 100 times at 100 ms, about ten seconds in all, then asserts. A server that
        // never reaches the wanted state fails here with a clear mismatch.
        for (int i = 0; i < 100 && FileServerService.isRunning() != running; i++) Thread.sleep(100);
        assertEquals(running, FileServerService.isRunning());
    }

    /** A minimal FTP client: control commands and passive-mode transfers. */
    private static class Ftp implements AutoCloseable {
        /**
         * Every command reads its reply before returning, so replies never pile up. lastReply
         * keeps the final line of the latest reply for transfer to parse.
         */
        private final Socket socket;
        private final BufferedReader in;
        private final OutputStream out;
        private String lastReply;

        Ftp(int port) throws IOException {
            socket = new Socket("127.0.0.1", port);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            out = socket.getOutputStream();
            assertEquals(220, reply());
        }

        int login(String user, String password) throws IOException {
            // 331 asks for the password. The PASS reply code is returned so a caller can check for
            // both 230 and 530.
            assertEquals(331, command("USER " + user));
            return command("PASS " + password);
        }

        int command(String line) throws IOException {
            out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            return reply();
        }

        private int reply() throws IOException {
            String line = in.readLine();
            assertNotNull(line);
            // Multi-line replies end with "<code> ".
            while (line.length() < 4 || line.charAt(3) == '-') line = in.readLine();
            // Only a final reply line reaches this point: the loop above skips lines shorter than
            // four characters or with a hyphen as the fourth character. For 230-Welcome followed
            // by 230 OK, the code is 230.
            lastReply = line;
            return Integer.parseInt(line.substring(0, 3));
        }

        /** Runs a data command in passive mode and returns what came over the data connection. */
        String transfer(String line) throws IOException {
            assertEquals(lastReply, 227, command("PASV"));
            String[] numbers = lastReply.substring(lastReply.indexOf('(') + 1, lastReply.indexOf(')')).split(",");
            int dataPort = Integer.parseInt(numbers[4]) * 256 + Integer.parseInt(numbers[5]);
            // In passive mode the data socket is opened before the command is sent; the server
            // then answers 150 and writes the data.
            try (Socket data = new Socket("127.0.0.1", dataPort)) {
                assertEquals(lastReply, 150, command(line));
                // Reads the data connection until the server closes it at the end of the transfer.
                // Only after that is the 226 completion read on the control connection.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                InputStream stream = data.getInputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = stream.read(buffer)) != -1) bytes.write(buffer, 0, read);
                assertEquals(lastReply, 226, reply());
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }
}
