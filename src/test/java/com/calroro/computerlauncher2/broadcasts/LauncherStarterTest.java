/*
 * Calls LauncherStarter.onReceive directly with a boot-completed intent and checks that the
 * start-launcher setting gates it. Nothing starts when the setting is off, and SplashActivity
 * starts when it is on. Both calls use the same application, so each getNextStartedActivity reads
 * only the start queued by the call just before it.
 */
package com.calroro.computerlauncher2.broadcasts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calroro.computerlauncher2.activity.SplashActivity;
import com.calroro.computerlauncher2.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherStarterTest {

    @Test
    public void bootOpensTheLauncherOnlyWhenTheSettingIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);

        AppPreferences.setStartLauncherEnabled(app, false);
        new LauncherStarter().onReceive(app, boot);
        assertNull(shadowOf(app).getNextStartedActivity());

        AppPreferences.setStartLauncherEnabled(app, true);
        new LauncherStarter().onReceive(app, boot);
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
