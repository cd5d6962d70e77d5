/*
 * Carries out start and stop requests for a FileServerService on the given Looper, choosing by the
 * message's arg1 and ignoring other values. The service is held weakly, so messages that arrive
 * after it is collected are dropped. Starting is skipped while a server exists; stopping always
 * ends the service.
 */
package com.calroro.computerlauncher2.services;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class ServiceMessageHandler extends Handler {
	private static final String APP_NAME = "File Manager";
	private final WeakReference<FileServerService> serviceRef;
	private final String logName;

	protected ServiceMessageHandler(Looper looper, FileServerService service, String logName) {
		super(looper);
		serviceRef = new WeakReference<FileServerService>(service);
		this.logName = logName;
	}

	@Override
	public void handleMessage(Message msg) {
		FileServerService service = serviceRef.get();
		if (service == null) {
			return;
		}

		// arg1: 1 starts the server, 2 stops it
		if (msg.arg1 == 1) {
			handleStart(service);
		} else if (msg.arg1 == 2) {
			handleStop(service);
		}
	}

	protected void handleStart(FileServerService service) {
		if (service.getServer() == null) {
			// Both system properties are set before the launch so the server it creates favors
			// IPv4.
			System.setProperty("java.net.preferIPv4Stack", "true");
			System.setProperty("java.net.preferIPv6Addresses", "false");

			boolean started = service.launchServer();
			if (started && service.getServer() != null) {
				if (service.prefsBean.isAnnounce()) {
					service.announceService();
				}
			} else {
				// A failed launch, or one that leaves no server, ends the service.
				service.stopSelf();
			}
		}
	}

	protected void handleStop(FileServerService service) {
		if (service.getServer() != null) {
			service.stopServer();
			if (service.prefsBean.isAnnounce()) {
				service.unannounceService();
			}
		}
		service.stopSelf();
	}
}
