/*
 * Broadcast receiver that opens SplashActivity, but only when the start-launcher preference is
 * enabled. Any exception from reading the preference or starting the activity is printed and
 * swallowed.
 */
package com.calroro.computerlauncher2.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calroro.computerlauncher2.activity.SplashActivity;
import com.calroro.computerlauncher2.util.AppPreferences;

public class LauncherStarter extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            boolean isStartLauncher= AppPreferences.getStartLauncherEnabled(context);
            if (isStartLauncher){
                Intent i = new Intent(context, SplashActivity.class);
                // NEW_TASK lets an activity start from a receiver's context. CLEAR_TOP with
                // SINGLE_TOP reuses an existing SplashActivity in its task rather than stacking
                // another one.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
