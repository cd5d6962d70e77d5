/*
 * Serves a set of device folders over plain HTTP/1.0, with one thread per connection. The
 * constructor reads the device name, parses the folder list, binds the first free port from 8080
 * upward and starts an accept loop on its own thread. Each request is read as a single request
 * line and decoded, then checked against the shared folders by canonical path. It is answered with
 * an HTML listing, a file stream or a text error, always with Content-Length and Connection:
 * close, and the socket is closed afterwards. setPaths may run from another thread at any time,
 * because the folder list is swapped whole through a volatile field.
 */
package com.calroro.computerlauncher2.HTTP;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.calroro.computerlauncher2.util.AppPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A small HTTP/1.0 server that shares folders with the devices of the local network. "/" lists the
 * shared folders; any other URL is a device path: a folder inside a shared folder is listed, a file
 * inside one is sent. Everything else is refused.
 */
public class SocketServer {
    private static final String TAG = "SocketServer";
    public static final int DEFAULT_PORT = 8080;

    /**
     * This is the heading of the share listing at "/". It is read once at construction, so a later
     * rename only shows on a new server.
     */
    private final String deviceName;
    private final ServerSocket serverSocket;
    /**
     * The list is replaced whole and never changed in place, so a request thread iterating it sees
     * either the old list or the new one.
     */
    private volatile List<File> sharedFolders = new ArrayList<>();

    /** Starts serving the folders of pathsCsv ("/a,/b,") on port 8080 or the next free port. */
    public SocketServer(Context context, String pathsCsv) {
        deviceName = AppPreferences.getUserName(context);
        // The folders are set before the socket opens, so no request can ever see the empty
        // initial list.
        setPaths(pathsCsv);
        serverSocket = openServerSocket();
        // accept() blocks, so the loop runs on its own thread. The constructor returns as soon as
        // the socket is bound.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptConnections();
            }
        }, TAG);
        thread.start();
    }

    private static ServerSocket openServerSocket() {
        // This counts up from 8080 until a bind succeeds; for example, with 8080 and 8081 busy the
        // server gets 8082. The loop only ends when a bind succeeds.
        for (int port = DEFAULT_PORT; ; port++) {
            try {
                return new ServerSocket(port);
            } catch (IOException e) {
                // taken: try the next port
            }
        }
    }

    /**
     * This is the port actually bound, which may be above DEFAULT_PORT. HomeFragment shows it in
     * the sharing address.
     */
    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Replaces the shared folders; takes effect for the next request. */
    public void setPaths(String pathsCsv) {
        List<File> folders = new ArrayList<>();
        // split already drops trailing empty pieces. The check skips inner empty pieces, as in
        // "/a,,/b", and the single "" that an empty string splits into.
        for (String path : pathsCsv.split(",")) {
            if (!path.isEmpty()) {
                folders.add(new File(path));
            }
        }
        // This is a single reference write through the volatile field. Request threads pick it up
        // the next time they read sharedFolders.
        sharedFolders = folders;
    }

    /**
     * Closing the socket makes the blocked accept() throw. acceptConnections then ends, because
     * isClosed() is true.
     */
    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            Log.w(TAG, "Closing the server socket failed", e);
        }
    }

    private void acceptConnections() {
        while (!serverSocket.isClosed()) {
            try {
                // Each connection gets its own thread, so a long download does not hold up other
                // requests.
                final Socket socket = serverSocket.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handle(socket);
                    }
                }, TAG).start();
            } catch (IOException e) {
                // the socket was closed by stop()
            }
        }
    }

    private void handle(Socket socket) {
        // try-with-resources closes the socket, and with it both streams, after whichever response
        // is sent or on any IOException.
        try (Socket s = socket) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            // Only the request line is read. Headers and any body are never read before the reply.
            String requestLine = reader.readLine();
            OutputStream out = s.getOutputStream();
            // A connection closed before sending a line gives null. That is treated as zero parts
            // and answered with 400.
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            // For example, "GET /storage/x HTTP/1.1" splits into method, target and version. Any
            // method other than GET, or a line with no target, is refused.
            if (parts.length < 2 || !parts[0].equals("GET")) {
                sendText(out, "400 Bad Request", "Bad request");
                return;
            }
            // The query string is cut off before percent-decoding, so "/a%20b?x=1" becomes "/a b".
            String path = URLDecoder.decode(parts[1].split("\\?")[0], "UTF-8");
            if (path.equals("/")) {
                sendHtml(out, listShares());
                return;
            }
            // The decoded URL path is taken directly as a device path, and isShared decides
            // whether it may be served.
            File file = new File(path);
            // This check runs before the isDirectory and isFile tests, so an unshared path gets
            // 403 whether or not it exists.
            if (!isShared(file)) {
                sendText(out, "403 Forbidden", "Not shared: " + path);
            } else if (file.isDirectory()) {
                sendHtml(out, listFolder(file));
            } else if (file.isFile()) {
                sendFile(out, file);
            } else {
                sendText(out, "404 Not Found", "Not found: " + path);
            }
        } catch (IOException e) {
            Log.w(TAG, "Request failed", e);
        }
    }

    /** True when the file is one of the shared folders or lies inside one (".." resolved). */
    private boolean isShared(File file) throws IOException {
        // Canonical paths resolve ".." and symbolic links, so "/shared/../other" is compared as
        // "/other".
        String target = file.getCanonicalPath();
        for (File folder : sharedFolders) {
            String base = folder.getCanonicalPath();
            // A separator is appended before the prefix test, so folder "/a/b" does not match
            // "/a/bc". A base that already ends with one, such as "/", is used as it is.
            if (target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
                return true;
            }
        }
        return false;
    }

    private String listShares() throws UnsupportedEncodingException {
        // Each link is a folder's absolute path plus "/", so following it sends a device path back
        // to handle().
        StringBuilder html = page(deviceName);
        for (File folder : sharedFolders) {
            html.append("<li><a href=\"").append(link(folder.getAbsolutePath())).append("/\">")
                    .append(escape(folder.getName())).append("</a></li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    private String listFolder(File folder) throws UnsupportedEncodingException {
        StringBuilder html = page(folder.getAbsolutePath());
        // listFiles returns null for an unreadable folder or an I/O error. The page is then sent
        // with an empty list.
        File[] children = folder.listFiles();
        if (children != null) {
            // File's natural order compares path names, so entries are ordered by name with case
            // counting.
            Arrays.sort(children);
            for (File child : children) {
                // Folders get a trailing "/" both in the link and in the visible label.
                html.append("<li><a href=\"").append(link(child.getAbsolutePath())).append(child.isDirectory() ? "/" : "")
                        .append("\">").append(escape(child.getName())).append(child.isDirectory() ? "/" : "")
                        .append("</a></li>");
            }
        }
        return html.append("</ul></body></html>").toString();
    }

    private static StringBuilder page(String title) {
        // This opens the document and the list. Callers append the <li> rows and close it with
        // "</ul></body></html>".
        return new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(escape(title))
                .append("</title></head><body><h1>").append(escape(title)).append("</h1><ul>");
    }

    /** The URL of a device path: each name percent-encoded. */
    private static String link(String path) throws UnsupportedEncodingException {
        StringBuilder url = new StringBuilder();
        // Splitting on "/" and skipping empty names drops the leading separator and any doubled
        // ones. For example, "/storage/My File" gives "/storage/My%20File".
        for (String name : path.split("/")) {
            if (!name.isEmpty()) {
                // URLEncoder writes a space as "+", but in a URL path "+" is literal, so it is
                // rewritten as "%20". A real "+" in a name has already become "%2B".
                url.append('/').append(URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
            }
        }
        return url.toString();
    }

    private static String escape(String text) {
        // Markup characters in names and titles are escaped, so they cannot alter the generated
        // HTML or break out of the href attribute.
        return TextUtils.htmlEncode(text);
    }

    private static void sendHtml(OutputStream out, String html) throws IOException {
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        sendHeader(out, "200 OK", "text/html; charset=utf-8", body.length);
        out.write(body);
        out.flush();
    }

    private static void sendText(OutputStream out, String status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        sendHeader(out, status, "text/plain; charset=utf-8", body.length);
        out.write(body);
        out.flush();
    }

    private static void sendFile(OutputStream out, File file) throws IOException {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // The lowercased text after the last dot picks the MIME type. With no dot, or an extension
        // the map does not know, the type falls back to application/octet-stream.
        String type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        // The length is taken from file.length() and the header is written before any bytes are
        // copied. An error during the copy therefore can only cut the body short.
        sendHeader(out, "200 OK", type != null ? type : "application/octet-stream", file.length());
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        out.flush();
    }

    private static void sendHeader(OutputStream out, String status, String contentType, long length) throws IOException {
        // This builds the status line and headers, each ended by CRLF, followed by the blank line
        // that separates them from the body.
        String header = "HTTP/1.0 " + status + "\r\nContent-Type: " + contentType + "\r\nContent-Length: " + length
                + "\r\nConnection: close\r\n\r\n";
        out.write(header.getBytes(StandardCharsets.UTF_8));
    }
}
