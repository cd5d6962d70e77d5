/*
 * Checks AppLockDialog's PIN gate over a MainActivity with the PIN 1234 stored. Each test opens
 * the dialog in one mode: opening the hidden-apps folder, unlocking one app or unlocking all apps.
 * enterPin then types a PIN and clicks the positive button. A wrong PIN must keep the dialog open
 * with an error and no callback. The right PIN closes it, calls the listener once where one is
 * given, and changes LockedAppDao and ViewItem rows as asserted.
 */
package com.calroro.computerlauncher2.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.model.AppDetail;
import com.calroro.computerlauncher2.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.launcher.db.LockedAppDao;
import folders.ViewItem;
import listeners.ItemClickListener;

@RunWith(RobolectricTestRunner.class)
public class AppLockDialogTest {

    private MainActivity main;
    /**
     * Counts listener calls. JUnit makes a new instance for each test, so it starts at 0 every
     * time.
     */
    private int calls;
    private final ItemClickListener listener = new ItemClickListener() {
        @Override
        public void onItemClick(int position, int menuNo) {
            calls++;
        }
    };

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        AppPreferences.setAppPin(main, "1234");
    }

    /**
     * Works on whichever dialog was shown last, so it must follow showDialog. The looper is
     * drained so work posted by the click runs before the checks.
     */
    private AlertDialog enterPin(String pin) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_input)).setText(pin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void wrongPinIsRefusedAndTheDialogStays() {
        new AppLockDialog(main, "HiddenAppFolderIcon", listener).showDialog();
        AlertDialog dialog = enterPin("9999");

        assertTrue(dialog.isShowing());
        // A refused PIN sets an error on the input instead of closing the dialog.
        assertNotNull(((EditText) dialog.findViewById(R.id.et_dialog_input)).getError());
        assertEquals(0, calls);
    }

    @Test
    public void rightPinOpensTheHiddenAppsFolder() {
        new AppLockDialog(main, "HiddenAppFolderIcon", listener).showDialog();
        AlertDialog dialog = enterPin("1234");

        assertFalse(dialog.isShowing());
        assertEquals(1, calls);
    }

    @Test
    public void unlockAppRemovesTheLockOfThatApp() {
        // Mail is locked in LockedAppDao and has locked rows in both Desktop and Locked Apps. Maps
        // is also locked, so the test can show that only Mail's lock is removed.
        new LockedAppDao().save("Mail", "com.example.mail", true);
        ViewItem row = lockedRow("com.example.mail", "Desktop");
        lockedRow("com.example.mail", "Locked Apps");
        new LockedAppDao().save("Maps", "com.example.maps", true);

        // The AppDetail carries the Desktop row's id and the unlock_app action, so the dialog acts
        // on that app alone.
        new AppLockDialog(main, new AppDetail(row.getId(), "", "Mail", "com.example.mail", "Main", false, true, true, 0),
                -1, "unlock_app", listener).showDialog();
        enterPin("1234");

        assertEquals(1, new LockedAppDao().getAll().size());
        assertEquals("com.example.maps", new LockedAppDao().getAll().get(0).pkg);
        // After unlocking, the Desktop row remains but is unlocked, while the Locked Apps row is
        // deleted.
        assertFalse(ViewItem.getItemByPkg("com.example.mail", "Desktop").get(0).isLocked);
        assertTrue(ViewItem.getItemByPkg("com.example.mail", "Locked Apps").isEmpty());
        assertEquals(1, calls);
    }

    @Test
    public void unlockAllAppsClearsEveryLock() {
        new LockedAppDao().save("Mail", "com.example.mail", true);
        new LockedAppDao().save("Maps", "com.example.maps", true);
        lockedRow("com.example.maps", "Desktop");

        // This form takes no listener, so the test checks only stored state.
        new AppLockDialog(main, "unlock_all_apps").showDialog();
        enterPin("1234");

        assertTrue(new LockedAppDao().getAll().isEmpty());
        assertFalse(ViewItem.getItemByPkg("com.example.maps", "Desktop").get(0).isLocked);
    }

    /**
     * Saves a locked AppIcon ViewItem for pkg on page 0, with pkg as its label and Main as its
     * infoName. The saved row is returned so a test can use its id.
     */
    private static ViewItem lockedRow(String pkg, String parentFolder) {
        ViewItem row = new ViewItem();
        row.type = "AppIcon";
        row.label = pkg;
        row.pkg = pkg;
        row.infoName = "Main";
        row.parentFolder = parentFolder;
        row.isLocked = true;
        row.pageNo = 0;
        row.save();
        return row;
    }
}
