/*
 * Exercises the create-folder and rename dialogs against the real activity and the stored ViewItem
 * rows. Each dialog is opened with showDialog; enterName then types into its input field, presses
 * the positive button, idles the looper and returns the dialog, so a test can see whether it
 * stayed open. Results are checked twice: in the stored rows, looked up by label, type and page 0,
 * and in desktopView.mViews through shown, which fails the test when no item carries the label.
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import fenrovel.LauncherItem;
import folders.ViewItem;

@RunWith(RobolectricTestRunner.class)
public class FolderDialogsTest {

    private MainActivity main;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Acts on whatever dialog was shown last, so it must follow a showDialog call. Calling it
     * twice on one dialog, as the rename test does, retypes and resubmits the same dialog.
     */
    private AlertDialog enterName(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_input)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private LauncherItem shown(String label) {
        for (LauncherItem item : main.desktopView.mViews) {
            if (label.equals(item.label)) return item;
        }
        throw new AssertionError(label + " is not on the desktop");
    }

    private void createFolder(String name) {
        new CreateFolderDialog(main, main.desktopView).showDialog();
        enterName(name);
    }

    @Test
    public void createFolderPutsAFolderIconOnTheCurrentPage() {
        createFolder("Work");

        assertEquals(1, ViewItem.getItemByLabel("Work", "AppFolderIcon", 0).size());
        assertEquals("AppFolderIcon", shown("Work").type);
    }

    @Test
    public void aSecondFolderOfTheSameNameIsRefused() {
        createFolder("Work");
        new CreateFolderDialog(main, main.desktopView).showDialog();
        // The same name is submitted again. The refusal keeps the dialog open with an error on the
        // field, and no second folder row is written.
        AlertDialog dialog = enterName("Work");

        assertTrue(dialog.isShowing());
        assertNotNull(((EditText) dialog.findViewById(R.id.et_dialog_input)).getError());
        assertEquals(1, ViewItem.getItemByLabel("Work", "AppFolderIcon", 0).size());
    }

    @Test
    public void renameFolderRenamesItAndKeepsItsContents() {
        createFolder("Work");
        // A row belongs to a folder through parentFolder holding the folder's label, so a rename
        // has to carry this row over to the new name.
        ViewItem child = new ViewItem();
        child.type = "AppIcon";
        child.label = "Mail";
        child.pkg = "com.example.mail";
        child.parentFolder = "Work";
        child.pageNo = 0;
        child.save();

        new RenameFolderDialog(main, shown("Work"), main.desktopView, true).showDialog();
        // Two spaces count as no name: the dialog stays open and nothing is renamed. The same
        // dialog is then resubmitted with a real name.
        AlertDialog dialog = enterName("  ");
        assertTrue(dialog.isShowing());
        enterName("Projects");

        assertFalse(dialog.isShowing());
        assertEquals(1, ViewItem.getItemByLabel("Projects", "AppFolderIcon", 0).size());
        assertTrue(ViewItem.getItemByLabel("Work", "AppFolderIcon", 0).isEmpty());
        assertEquals("Mail", ViewItem.getAllPageData("Projects", "ASC", 0).get(0).label);
        assertEquals("AppFolderIcon", shown("Projects").type);
    }

    @Test
    public void renameAppStoresTheShownName() {
        main.addShortcut(new LauncherItem("Mail", "AppIcon", "com.example.mail", "com.example.mail.Main", false, 0));

        // With the last argument false, the dialog renames an app instead: the new text goes into
        // rename while label stays Mail, which is why both checks below still search by Mail.
        new RenameFolderDialog(main, shown("Mail"), main.desktopView, false).showDialog();
        enterName("Post");

        assertEquals("Post", ViewItem.getItemByLabel("Mail", "AppIcon", 0).get(0).rename);
        assertEquals("Post", shown("Mail").rename);
    }
}
