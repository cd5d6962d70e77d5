/*
 * Runs the recycle-bin dialog end to end. It fills the hidden bin with a nested folder holding a
 * file and a loose file, marks the desktop bin icon as full, then presses Yes. The checks read
 * back the bin directory, the dialog's state and the stored desktop row, so one run covers the
 * deletion, the dismissal and the icon reset together.
 */
package com.calroro.computerlauncher2.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import folders.ViewItem;

@RunWith(RobolectricTestRunner.class)
public class EmptyRecycleBinDialogTest {

    @Test
    public void yesDeletesTheBinsContentsAndShowsTheEmptyBin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        File bin = AppUtils.getHiddenRecycleBin();
        File folder = new File(bin, "photos");
        // mkdirs returns false when the folder already exists, so this also proves the bin started
        // without it.
        assertTrue(folder.mkdirs());
        new FileOutputStream(new File(folder, "a.jpg")).close();
        new FileOutputStream(new File(bin, "b.txt")).close();
        // Puts the stored icon into the full state first, so the later checks on resIdName and
        // themeResIdName show that emptying reset it, not that it never changed.
        ViewItem.updateRecycleBinIcon("Recycle Bin", "SystemIcon", "recycle_bin_filled", "rec_fill");

        new EmptyRecycleBinDialog(main, main.desktopView).showDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(0, bin.listFiles().length);
        assertFalse(dialog.isShowing());
        ViewItem row = ViewItem.getItemByPkg("computer.recycle.bin", "Desktop").get(0);
        assertEquals("recycle_bin", row.resIdName);
        assertEquals("rec_empty", row.themeResIdName);
    }
}
