/*
 * Checks that the confirmation dialog runs its OkListener only when the positive button is
 * pressed. Each call to answer builds a fresh dialog on the given activity, presses one button on
 * the most recent dialog and drains the main looper, so the dialog is resolved before the count is
 * read.
 */
package com.calroro.computerlauncher2.dialogs;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.calroro.computerlauncher2.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.callback.OkListener;

@RunWith(RobolectricTestRunner.class)
public class ConfirmBackupRestoreDialogTest {

    /**
     * Counts onOk calls across both answers in the one test and is never reset, so the second
     * check expects 1 in total rather than a fresh count.
     */
    private int oks;

    private void answer(MainActivity main, int button) {
        new ConfirmBackupRestoreDialog(main, "delete_page_confirmation", 0, new OkListener() {
            @Override
            public void onOk() {
                oks++;
            }
        }).showDialog();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void onlyYesRunsTheConfirmedAction() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        answer(main, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, oks);
        answer(main, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, oks);
    }
}
