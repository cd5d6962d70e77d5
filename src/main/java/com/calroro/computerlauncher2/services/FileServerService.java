/*
 * Keeps the FTP server alive as a foreground service. Each start command records the settings,
 * port and result receiver from the intent, posts a notification and queues a message with arg1 1
 * to a handler on the service's own HandlerThread. onDestroy queues arg1 2 and then lets that
 * thread wind down. launchServer, stopServer, announceService and unannounceService are public
 * entry points that work on the shared server and registrationListener fields. The static volatile
 * running flag lets other components poll isRunning from any thread.
 */
package com.calroro.computerlauncher2.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.filesystem.FtpFileSystemView;
import com.calroro.computerlauncher2.prefs.PrefsBean;
import com.calroro.computerlauncher2.util.AppPreferences;
import com.calroro.computerlauncher2.util.ServerUtils;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FileSystemFactory;
import org.apache.ftpserver.ftplet.FileSystemView;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.util.Collections;

/**
 * Runs the FTP server (Apache FtpServer) on a worker thread: each start command sends a start
 * message to ServiceMessageHandler, destroying the service sends a stop message. A client sees only
 * the home folder of the settings; paths are the device's absolute paths.
 */
public class FileServerService extends Service {
    public static final String EXTRA_PREFS = "prefs";
    public static final String EXTRA_PORT = "port";
    public static final String EXTRA_RECEIVER = "receiver";
    public static final int RESULT_STARTED = 1, RESULT_FAILED = 0;
    private static final String TAG = "FileServerService";
    private static final String CHANNEL_ID = "file_server";

    /** Port of the FTP server; a start command sets it. */
    public static int port = 2121;
    /**
     * Static and volatile so a write made on the worker thread is seen by isRunning callers on any
     * thread; launchServer sets it only after start succeeds.
     */
    private static volatile boolean running;

    /**
     * Set by every start command before its message is queued, so launchServer sees the settings
     * of the latest command.
     */
    public PrefsBean prefsBean;
    private FtpServer server;
    private HandlerThread thread;
    private ServiceMessageHandler handler;
    /**
     * Optional; when present it gets RESULT_STARTED or RESULT_FAILED once launchServer finishes.
     */
    private ResultReceiver receiver;
    /**
     * Kept so unannounceService can hand NsdManager the same listener instance it registered with;
     * null while nothing is announced.
     */
    private NsdManager.RegistrationListener registrationListener;

    public static boolean isRunning() {
        return running;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // A dedicated looper thread keeps server start-up and network registration off the main
        // thread.
        thread = new HandlerThread(TAG);
        thread.start();
        handler = new ServiceMessageHandler(thread.getLooper(), this, TAG);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        prefsBean = (PrefsBean) intent.getSerializableExtra(EXTRA_PREFS);
        // Without the extra the previous static value stays, which starts at 2121.
        port = intent.getIntExtra(EXTRA_PORT, port);
        receiver = intent.getParcelableExtra(EXTRA_RECEIVER);
        // Promotes the service to the foreground before any work is queued; every start uses
        // notification id 1, so a later start replaces the same notification.
        startForeground(1, buildNotification());
        Message msg = handler.obtainMessage();
        // arg1 1 marks a start request for ServiceMessageHandler; onDestroy uses 2.
        msg.arg1 = 1;
        handler.sendMessage(msg);
        // After the process is killed the system does not recreate the service with a null intent,
        // which this method could not read its extras from.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Message msg = handler.obtainMessage();
        msg.arg1 = 2;
        handler.sendMessage(msg);
        // quitSafely lets the looper finish messages already queued, so the stop message posted
        // just above still runs before the thread ends.
        thread.quitSafely();
    }

    public FtpServer getServer() {
        return server;
    }

    /** Builds and starts the server; true when it runs. */
    public boolean launchServer() {
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setPort(port);
        serverFactory.addListener("default", listenerFactory.createListener());
        ConnectionConfigFactory connectionConfig = new ConnectionConfigFactory();
        // Anonymous logins are allowed only when the settings ask for them, matching the single
        // account built below.
        connectionConfig.setAnonymousLoginEnabled(prefsBean.isAnonymous());
        serverFactory.setConnectionConfig(connectionConfig.createConnectionConfig());
        // Every session gets a view rooted at its user's home directory, which is the home folder
        // of the settings.
        serverFactory.setFileSystem(new FileSystemFactory() {
            @Override
            public FileSystemView createFileSystemView(User user) {
                return new FtpFileSystemView(new File(user.getHomeDirectory()), user);
            }
        });
        BaseUser user = new BaseUser();
        // Exactly one account exists: "anonymous" with no password, or the stored name and
        // password.
        user.setName(prefsBean.isAnonymous() ? "anonymous" : prefsBean.getUserName());
        user.setPassword(prefsBean.isAnonymous() ? null : prefsBean.getPassword());
        user.setHomeDirectory(prefsBean.getHomeFolder().getAbsolutePath());
        // A WritePermission built without a path covers the whole tree under the home folder, so
        // the user may change files as well as read them.
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        try {
            UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
            // The account must be in the user manager before the server is created, or logins find
            // no user.
            userManager.save(user);
            serverFactory.setUserManager(userManager);
            FtpServer ftpServer = serverFactory.createServer();
            ftpServer.start();
            // server and running change only after start returns, so after a failure getServer
            // stays null and the exception is only logged.
            server = ftpServer;
            running = true;
        } catch (Exception e) {
            Log.e(TAG, "FTP server did not start", e);
        }
        if (receiver != null) {
            // Reports through the receiver once per launch, success or failure.
            receiver.send(running ? RESULT_STARTED : RESULT_FAILED, null);
        }
        return running;
    }

    public void stopServer() {
        server.stop();
        server = null;
        running = false;
    }

    /** Makes the server known on the local network as an FTP service named after the device. */
    public void announceService() {
        NsdServiceInfo info = new NsdServiceInfo();
        // The name other devices see comes from AppPreferences.getUserName.
        info.setServiceName(AppPreferences.getUserName(this));
        info.setServiceType("_ftp._tcp");
        // Announces the same port the listener binds to.
        info.setPort(port);
        registrationListener = new NsdManager.RegistrationListener() {
            @Override
            public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
                Log.w(TAG, "Announcing failed: " + errorCode);
            }

            @Override
            public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
                Log.w(TAG, "Withdrawing the announcement failed: " + errorCode);
            }

            @Override
            public void onServiceRegistered(NsdServiceInfo serviceInfo) {
            }

            @Override
            public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
            }
        };
        ((NsdManager) getSystemService(NSD_SERVICE)).registerService(info, NsdManager.PROTOCOL_DNS_SD, registrationListener);
    }

    public void unannounceService() {
        // Without a prior announcement there is no listener, so calling this twice, or before
        // announceService, does nothing.
        if (registrationListener != null) {
            ((NsdManager) getSystemService(NSD_SERVICE)).unregisterService(registrationListener);
            registrationListener = null;
        }
    }

    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists leaves it in place, so this runs on every
            // start without duplicating it.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.files_ftp_server), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ftp_icon)
                .setContentTitle(getString(R.string.files_ftp_server))
                .setContentText("ftp://" + ServerUtils.getLocalIpAddress() + ":" + port)
                .build();
    }
}
