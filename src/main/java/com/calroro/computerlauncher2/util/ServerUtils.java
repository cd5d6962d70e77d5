/*
 * Controls the FTP server through FileServerService. startServers packs the settings, port and
 * result receiver into an Intent and starts the service in the foreground, stopServers stops it,
 * and checkServicesRunning reads the service's static running flag into a ServerStatus.
 * getLocalIpAddress stands apart and gives the address that clients on the local network would
 * connect to.
 */
package com.calroro.computerlauncher2.util;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import androidx.core.content.ContextCompat;

import com.calroro.computerlauncher2.prefs.PrefsBean;
import com.calroro.computerlauncher2.services.FileServerService;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Starts, stops and checks the file servers (the FTP server service).
 */
public class ServerUtils {

    public static ServerStatus checkServicesRunning(Context context) {
        return new ServerStatus(FileServerService.isRunning());
    }

    /**
     * Starts the FTP server service on the port with the given settings; the receiver, if any, gets
     * FileServerService.RESULT_STARTED or RESULT_FAILED once the server has tried to start.
     */
    public static void startServers(Context context, PrefsBean prefs, ResultReceiver receiver, int port) {
        Intent intent = new Intent(context, FileServerService.class);
        intent.putExtra(FileServerService.EXTRA_PREFS, prefs);
        intent.putExtra(FileServerService.EXTRA_PORT, port);
        intent.putExtra(FileServerService.EXTRA_RECEIVER, receiver);
        // ContextCompat uses startForegroundService on versions that have it, and the platform
        // then requires the started service to call startForeground soon after it starts.
        ContextCompat.startForegroundService(context, intent);
    }

    public static void stopServers(Context context) {
        context.stopService(new Intent(context, FileServerService.class));
    }

    /** This machine's IPv4 address on the local network, or null when it has none. */
    public static String getLocalIpAddress() {
        try {
            // Interfaces are visited in the order the system lists them, and the first IPv4
            // address found wins, so a device with two active networks returns whichever is listed
            // first.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            return null;
        }
        return null;
    }
}
