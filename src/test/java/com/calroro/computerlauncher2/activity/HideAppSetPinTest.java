/*
 * Checks the PIN setup screen for the hidden-apps folder: a PIN is stored and the screen finishes
 * only when both fields hold the same non-empty value. enter() builds a fresh activity, fills
 * et_pin and et_confirm_pin and presses btn_set_pin. Each test then reads the stored PIN back
 * through AppPreferences, together with the finishing state and the field error.
 */
package com.calroro.computerlauncher2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HideAppSetPinTest {

    private HideAppSetPin enter(String pin, String again) {
        HideAppSetPin activity = Robolectric.buildActivity(HideAppSetPin.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_pin)).setText(pin);
        ((EditText) activity.findViewById(R.id.et_confirm_pin)).setText(again);
        activity.findViewById(R.id.btn_set_pin).performClick();
        return activity;
    }

    @Test
    public void twoEqualEntriesSetThePin() {
        HideAppSetPin activity = enter("2468", "2468");

        assertEquals("2468", AppPreferences.getAppPin(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mismatchingEntriesAreRefused() {
        HideAppSetPin activity = enter("2468", "2469");

        assertEquals("", AppPreferences.getAppPin(activity));
        assertFalse(activity.isFinishing());
        // A mismatch puts the error on the confirmation field, keeps the screen open and leaves
        // the stored PIN as the empty string.
        assertNotNull(((EditText) activity.findViewById(R.id.et_confirm_pin)).getError());
    }

    @Test
    public void anEmptyPinIsRefused() {
        HideAppSetPin activity = enter("", "");

        assertEquals("", AppPreferences.getAppPin(activity));
        assertFalse(activity.isFinishing());
        // An empty PIN is caught on the first field, before any comparison, so the error sits on
        // et_pin rather than on the confirmation field.
        assertNotNull(((EditText) activity.findViewById(R.id.et_pin)).getError());
    }
}
