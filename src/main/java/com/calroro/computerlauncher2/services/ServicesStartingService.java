/*
 * Acts as a one-shot toggle: each start command checks whether any server service runs, starts the
 * servers with the saved prefs and the FileServerService port if none does, otherwise stops them,
 * then stops itself.
 */
package com.calroro.computerlauncher2.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.calroro.computerlauncher2.prefs.PrefsManager;
import com.calroro.computerlauncher2.util.ServerUtils;

public class ServicesStartingService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; callers only start it.
		return null;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Context ctx = getBaseContext();
		// Toggles the servers: starts them when none is running, otherwise stops them
		if (!ServerUtils.checkServicesRunning(ctx).atLeastOneRunning()) {
			ServerUtils.startServers(ctx, PrefsManager.loadPrefs(PrefsManager.getPrefs(ctx)), null, FileServerService.port);
		} else {
			ServerUtils.stopServers(ctx);
		}
		stopSelf();

		return START_STICKY_COMPATIBILITY;
	}

	@Override
	public void onDestroy() {

	}

}
