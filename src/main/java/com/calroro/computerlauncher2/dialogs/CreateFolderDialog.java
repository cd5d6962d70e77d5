/*
 * The create dialog is built by showInputDialog, which AppLockDialog reuses for its PIN prompt.
 * Name checks run inside a positive-button listener attached after show, so a refused name leaves
 * the dialog up. The folder goes onto the desktop pager's current page through
 * MainActivity.addShortcut, and the grid is redrawn when that succeeds.
 */
package com.calroro.computerlauncher2.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.MainActivity;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import desktop.CustomViews.DesktopView;
import fenrovel.LauncherItem;
import folders.ViewItem;

/**
 * Asks a folder name and puts a new folder icon into the first free cell of the current page. An
 * empty name, or one a folder on the page already has, keeps the dialog open with an error; a
 * full page closes it with a message.
 */
public class CreateFolderDialog {

    private final Activity context;
    private final DesktopView desktopView;

    public CreateFolderDialog(Activity context, DesktopView desktopView) {
        this.context = context;
        this.desktopView = desktopView;
    }

    public void showDialog() {
        View view = context.getLayoutInflater().inflate(R.layout.dialog_edit_text, null);
        final EditText et_name = view.findViewById(R.id.et_dialog_input);
        et_name.setHint(R.string.dlg_folder_name_hint);

        final AlertDialog alertDialog = showInputDialog(context, view, R.string.dlg_create_folder_title, R.string.dlg_ok);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a name of only spaces counts as empty and leading or trailing spaces
                // never reach the saved label.
                String name = et_name.getText().toString().trim();
                // The page is read at tap time, so it is the page visible when OK is pressed.
                int pageNo = ((MainActivity) context).view_pager_desktop.getCurrentItem();
                if (name.isEmpty()) {
                    et_name.setError(context.getString(R.string.dlg_name_empty));
                    return;
                }
                // The duplicate check covers folders on this page only; the same name on another
                // page is accepted.
                if (ViewItem.getItemByLabel(name, "AppFolderIcon", pageNo).size() > 0) {
                    et_name.setError(context.getString(R.string.dlg_folder_exists));
                    return;
                }
                // Dismissed before the add, so a full page closes the dialog and reports through
                // the toast rather than an input error.
                alertDialog.dismiss();
                // addShortcut's boolean decides between redrawing the grid and the page-full
                // message.
                if (((MainActivity) context).addShortcut(new LauncherItem(name, "AppFolderIcon", "folder_icon", "", pageNo))) {
                    desktopView.refreshAppGrid();
                } else {
                    Toast.makeText(context, R.string.dlg_page_full, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Shows a dialog around the input view, with the title and positive label given and a Cancel
     * button. The positive button's listener is the caller's to set on the returned dialog, after
     * show(), so a refused input keeps the dialog open. Dismissing it reapplies MainActivity's
     * flags.
     */
    static AlertDialog showInputDialog(final Context context, View view, int title, int positive) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle(title);
        builder.setView(view);
        builder.setCancelable(false);
        // A null listener here only creates the button; its behaviour comes from the listener the
        // caller sets afterwards.
        builder.setPositiveButton(positive, null);
        builder.setNegativeButton(R.string.dlg_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // getButton returns the buttons only after show(), which is why the dialog is shown here
        // before being returned.
        AlertDialog alertDialog = builder.create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (context instanceof MainActivity) {
                    ((MainActivity) context).setFlags();
                }
            }
        });
        alertDialog.show();
        return alertDialog;
    }
}
