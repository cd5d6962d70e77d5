/*
 * Checks the chain from the device-name prompt to its follow-up dialog. Pressing the prompt's
 * negative button must open a second dialog, and that dialog's neutral button must turn off the
 * flag that asks for the prompt. The flag is set to true first, so the final false can only come
 * from the button.
 */
package com.calroro.computerlauncher2.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LauncherPrefsTest {

    @Test
    public void cancellingTheNamePromptOffersToStopAsking() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppPreferences.setIsShowUserDialog(main, true);
        new DeviceNameDialog(main, null).showDialog();
        AlertDialog namePrompt = (AlertDialog) ShadowDialog.getLatestDialog();

        namePrompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog prefs = (AlertDialog) ShadowDialog.getLatestDialog();
        // The latest dialog has to differ from the prompt, proving that a new dialog was shown
        // rather than the prompt being left on top.
        assertNotSame(namePrompt, prefs);
        assertTrue(prefs.isShowing());
        prefs.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(AppPreferences.getIsShowUserDialog(main));
    }
}
