/*
 * Fills an input with the current name and validates it in its own OK handler. On success it
 * writes the new name to the ViewItem table through ActiveAndroid and mirrors it on the in-memory
 * LauncherItem. Then the dialog closes and the app grid is redrawn.
 */
package com.calroro.computerlauncher2.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.al.mansi.studio.winx.launcher.two.R;

import desktop.CustomViews.DesktopView;
import fenrovel.LauncherItem;
import folders.ViewItem;

/**
 * Asks a new name. For a folder (isFolder) the folder's label and its contents' parentFolder on
 * that page change; for an app only the shown name (rename) of that one icon changes. An empty
 * name, or a folder name already on the page, keeps the dialog open with an error.
 */
public class RenameFolderDialog {

    private final Context context;
    private final LauncherItem item;
    private final DesktopView desktopView;
    private final boolean isFolder;

    public RenameFolderDialog(Context context, LauncherItem item, DesktopView desktopView, boolean isFolder) {
        this.context = context;
        this.item = item;
        this.desktopView = desktopView;
        this.isFolder = isFolder;
    }

    public void showDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_text, null);
        final EditText et_name = view.findViewById(R.id.et_dialog_input);
        et_name.setHint(R.string.dlg_folder_name_hint);
        // An app shows its earlier custom name when it has one and otherwise its label; a folder
        // always shows its label.
        if (!isFolder && item.rename != null && !item.rename.isEmpty()) {
            et_name.setText(item.rename);
        } else {
            et_name.setText(item.label);
        }

        // getButton has no buttons until the dialog has been created, so this relies on
        // showInputDialog returning a dialog that is already shown. The listener is replaced on
        // the button itself, so a failed check returns without closing the dialog.
        final AlertDialog alertDialog = CreateFolderDialog.showInputDialog(context, view, isFolder ? R.string.dlg_rename_folder_title : R.string.dlg_rename_app_title, R.string.dlg_ok);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace is trimmed, so "  Docs " is saved as "Docs" and "   " counts as
                // empty.
                String name = et_name.getText().toString().trim();
                if (name.isEmpty()) {
                    et_name.setError(context.getString(R.string.dlg_name_empty));
                    return;
                }
                if (isFolder) {
                    // Keeping the same name skips the duplicate check. The check covers only
                    // item.pageNo, so the same folder name on another page is allowed.
                    if (!name.equals(item.label) && ViewItem.getItemByLabel(name, "AppFolderIcon", item.pageNo).size() > 0) {
                        et_name.setError(context.getString(R.string.dlg_folder_exists));
                        return;
                    }
                    renameFolder(name);
                } else {
                    renameApp(name);
                }
                // The dialog is dismissed only after a successful write.
                alertDialog.dismiss();
                desktopView.refreshAppGrid();
            }
        });
    }

    private void renameFolder(String name) {
        // Both updates match on the old item.label. That is why item.label is changed only after
        // them; changed first, they would find no rows.
        new Update(ViewItem.class).set("label = ?", name)
                .where("type = ? and label = ? and pageNo = ?", "AppFolderIcon", item.label, item.pageNo).execute();
        // Moves the folder's contents to the new name, but only on the folder's own page.
        new Update(ViewItem.class).set("parentFolder = ?", name)
                .where("parentFolder = ? and pageNo = ?", item.label, item.pageNo).execute();
        item.label = name;
    }

    private void renameApp(String name) {
        // Looks the row up by the item's id. When the row is missing, only the in-memory item gets
        // the new name.
        ViewItem row = new Select().from(ViewItem.class).where("id = ?", item.mID).executeSingle();
        if (row != null) {
            row.rename = name;
            row.save();
        }
        item.rename = name;
    }
}
