/*
 * Checks the file explorer inside MainActivity through ExplorerDriver, using real files in
 * Robolectric's external storage. setUp creates Docs holding a folder named Old and a file a.txt,
 * so every listing of Docs starts as exactly one folder and one file. The tests open the explorer
 * at a path, navigate by rows and back presses, and pick "more" options by position. They check
 * addresses, row names, started intents, dialogs and what changed on disk.
 */
package com.calroro.computerlauncher2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.util.AppPreferences;
import com.calroro.computerlauncher2.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private File root, docs;
    private ExplorerDriver explorer;

    @Before
    public void setUp() throws IOException {
        root = Environment.getExternalStorageDirectory();
        docs = new File(root, "Docs");
        new File(docs, "Old").mkdirs();
        try (FileWriter writer = new FileWriter(new File(docs, "a.txt"))) {
            writer.write("hello");
        }
        // Each test starts from a freshly built activity, with the explorer not yet open.
        explorer = new ExplorerDriver(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @Test
    public void browsesThisPcIntoAFolderAndBack() {
        // A null path opens the root, whose "more" popup has only three entries.
        explorer.main.openExplorer(null);
        assertEquals("This PC", explorer.address());
        assertEquals(Arrays.asList("Refresh", "Network sharing", "FTP server"), explorer.more(-1));

        explorer.row("Internal storage").performClick();
        assertEquals(root.getAbsolutePath(), explorer.address());
        explorer.row("Docs").performClick();
        assertEquals(Arrays.asList("Old", "a.txt"), explorer.names());

        // Each back press climbs one level: the Docs folder, then storage, then This PC. The last
        // one hides fragment_container entirely.
        explorer.main.onBackPressed();
        assertEquals(root.getAbsolutePath(), explorer.address());
        explorer.main.onBackPressed();
        assertEquals("This PC", explorer.address());
        explorer.main.onBackPressed();
        assertEquals(View.GONE, explorer.main.findViewById(R.id.fragment_container).getVisibility());
    }

    @Test
    public void opensAFileInAnotherApp() {
        explorer.main.openExplorer(docs.getAbsolutePath());
        explorer.row("a.txt").performClick();
        Intent view = shadowOf(explorer.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // The file goes out as a content URI, not a file path, with its type taken from the .txt
        // name.
        assertEquals("content", view.getData().getScheme());
    }

    @Test
    public void selectsAllAndSwitchesBetweenGridAndList() {
        explorer.main.openExplorer(docs.getAbsolutePath());
        assertTrue(explorer.files().getLayoutManager() instanceof GridLayoutManager);

        // more() returns the labels shown before the tap, so entry 6 reads "Select all" at the
        // first call. It reads "Unselect all" only at the next opening.
        assertEquals("Select all", explorer.more(6).get(6));
        assertEquals("Unselect all", explorer.more(-1).get(6));
        // Entry 7 switches to list view. The choice is stored in preferences, the layout manager
        // stops being a grid, and the label flips to "Grid view".
        assertEquals("List view", explorer.more(7).get(7));

        assertTrue(AppPreferences.getIsListView(explorer.main));
        assertFalse(explorer.files().getLayoutManager() instanceof GridLayoutManager);
        assertEquals("Grid view", explorer.more(-1).get(7));
    }

    @Test
    public void newFolderThenDeleteMovesItToTheRecycleBin() {
        explorer.main.openExplorer(docs.getAbsolutePath());
        // Entry 3 asks for a name and creates the folder on disk when the positive button is
        // pressed.
        explorer.more(3);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_input)).setText("Reports");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(new File(docs, "Reports").isDirectory());

        // The long click selects the row, and entry 4 then deletes the selection.
        explorer.row("Reports").performLongClick();
        explorer.more(4);
        assertFalse(new File(docs, "Reports").exists());
        assertEquals(Arrays.asList("Old", "a.txt"), explorer.names());

        // The deleted folder is not gone: it now sits in the hidden recycle bin directory.
        explorer.main.openExplorer(AppUtils.getHiddenRecycleBin().getAbsolutePath());
        assertEquals(Arrays.asList("Reports"), explorer.names());
    }

    @Test
    public void propertiesCountTheFolder() {
        explorer.main.openExplorer(docs.getAbsolutePath());
        explorer.more(5);
        TextView items = ShadowDialog.getLatestDialog().findViewById(R.id.tv_total_items);
        // Properties on Docs counts its direct entries: a.txt as one file and Old as one folder.
        assertEquals("Contains: 1 Files, 1 Folders", items.getText().toString());
    }

    @Test
    public void anEmptyDeviceNameIsRefused() {
        AppPreferences.setUserName(explorer.main, "Desk");
        // Opens the network page, where tapping the device name shows a rename dialog.
        explorer.main.openExplorer(HomeFragment.NETWORK);
        explorer.click(R.id.tv_device_name);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.et_userName);
        name.setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The positive button does not close the dialog for an empty name; it sets the error and
        // keeps the stored name "Desk".
        assertTrue(dialog.isShowing());
        assertEquals("Enter Name", name.getError().toString());
        assertEquals("Desk", AppPreferences.getUserName(explorer.main));
    }
}
