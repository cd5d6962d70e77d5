/*
 * Drives one explorer screen whose state is held in path and showingNetwork. A null path means
 * This PC, a folder path means that folder, and showingNetwork swaps the file grid for the sharing
 * panel. Every navigation step changes that state and calls show(), which clears the selection and
 * then either rebuilds the sharing panel or reloads files and items. Those two parallel lists,
 * plus the selection set, are all indexed by adapter position. The static httpServer is shared by
 * every instance of this fragment, so starting or stopping sharing in one view shows in all of
 * them.
 */
package com.calroro.computerlauncher2.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.HTTP.SocketServer;
import com.calroro.computerlauncher2.adapters.popup.PopupOptionsAdapter;
import com.calroro.computerlauncher2.dialogs.DeviceNameDialog;
import com.calroro.computerlauncher2.prefs.PrefsManager;
import com.calroro.computerlauncher2.services.FileServerService;
import com.calroro.computerlauncher2.util.AppPreferences;
import com.calroro.computerlauncher2.util.AppUtils;
import com.calroro.computerlauncher2.util.ServerUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import app.files.FileItem;
import app.launcher.db.NamedPathDao;
import app.launcher.db.PathItem;

/**
 * The file explorer: "This PC" (the storage roots), a folder's files, or the network sharing view
 * (device name, address of the HTTP server, shared folders). The "more" popup acts through
 * moreSettingPopup.
 */
public class HomeFragment extends Fragment {
    /**
     * This argument value opens the sharing view on its own. Back then leaves the explorer instead
     * of returning to a folder.
     */
    public static final String NETWORK = "network";
    private static final String ARG_PATH = "path";

    /** The running file-sharing server, or null. */
    public static SocketServer httpServer;

    /**
     * null means This PC; otherwise it holds the absolute path of the folder shown. It is kept
     * while the sharing panel is open, so Back returns to that folder and Share folder can use it.
     */
    private String path;
    /**
     * networkOnly marks a fragment opened with NETWORK and is cleared once a folder path is typed.
     * isListView mirrors the stored preference as of the last show().
     */
    private boolean showingNetwork, networkOnly, isListView;
    /**
     * files and items are filled together in loadFiles, so index i of each, and adapter position
     * i, all describe the same entry.
     */
    private final List<File> files = new ArrayList<>();
    private final List<FileItem> items = new ArrayList<>();
    /**
     * This holds the adapter positions of selected rows, kept ascending by the TreeSet. show()
     * clears it because every reload renumbers positions.
     */
    private final Set<Integer> selected = new TreeSet<>();
    private EditText et_my_computer;
    private RecyclerView rv_files;
    private View network_panel;
    private TextView tv_device_name, tv_address;
    private Button btn_toggle_sharing, btn_share_folder;
    private LinearLayout ll_shared_folders;
    private final FileAdapter adapter = new FileAdapter();

    /** path null opens This PC, NETWORK the network sharing view, else that folder. */
    public static HomeFragment newInstance(String path) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when no arguments were set, so instances must be created through
        // newInstance.
        String arg = requireArguments().getString(ARG_PATH);
        if (NETWORK.equals(arg)) {
            showingNetwork = networkOnly = true;
        } else {
            path = arg;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        et_my_computer = view.findViewById(R.id.et_my_computer);
        rv_files = view.findViewById(R.id.rv_files);
        network_panel = view.findViewById(R.id.network_panel);
        tv_device_name = view.findViewById(R.id.tv_device_name);
        tv_address = view.findViewById(R.id.tv_address);
        btn_toggle_sharing = view.findViewById(R.id.btn_toggle_sharing);
        btn_share_folder = view.findViewById(R.id.btn_share_folder);
        ll_shared_folders = view.findViewById(R.id.ll_shared_folders);
        rv_files.setAdapter(adapter);

        view.findViewById(R.id.btn_back).setOnClickListener(v -> requireActivity().onBackPressed());
        view.findViewById(R.id.btn_more).setOnClickListener(this::showMorePopup);
        et_my_computer.setOnEditorActionListener((v, actionId, event) -> {
            // A typed folder path opens that folder; anything else puts the current address back.
            File typed = new File(et_my_computer.getText().toString().trim());
            if (typed.isDirectory()) {
                path = typed.getAbsolutePath();
                // Typing a valid path also leaves a NETWORK-only view, so Back then walks up
                // folders instead of closing.
                showingNetwork = networkOnly = false;
            }
            AppUtils.hideSoftKeyboard(requireActivity(), et_my_computer);
            show();
            return true;
        });
        tv_device_name.setOnClickListener(v -> new DeviceNameDialog(requireActivity(), this::show).showDialog());
        btn_toggle_sharing.setOnClickListener(v -> toggleSharing());
        btn_share_folder.setOnClickListener(v -> shareCurrentFolder());
        show();
        return view;
    }

    /** Goes up one level; false at the top, so the host closes the explorer. */
    public boolean onBackPressed() {
        // Back goes from the network panel to the folder beneath it, from a folder to its parent,
        // from a storage root to This PC, and from This PC out to the host.
        if (showingNetwork) {
            if (networkOnly) {
                return false;
            }
            showingNetwork = false;
        } else if (path == null) {
            return false;
        } else {
            File folder = new File(path);
            File parent = folder.getParentFile();
            // A storage root returns to This PC rather than to its own parent folder. For example,
            // Download under the internal root goes to the root, and the root goes to null.
            path = parent == null || storageRoots().contains(folder) ? null : parent.getAbsolutePath();
        }
        show();
        return true;
    }

    /** Acts on an option of the "more" popup (more_popup_all_options; This PC shows its first three). */
    public void moreSettingPopup(int optionIndex, boolean selectedAll, boolean isListView) {
        // The cases follow the order of more_popup_all_options, so reordering that resource
        // requires reordering these cases. The isListView parameter here shadows the field.
        switch (optionIndex) {
            case 0:
                show();
                break;
            case 1:
                showingNetwork = true;
                show();
                break;
            case 2:
                // This starts or stops the FTP services, which are separate from the HTTP sharing
                // server.
                toggleFtpServer();
                break;
            case 3:
                newFolder();
                break;
            case 4:
                deleteSelected();
                break;
            case 5:
                showProperties();
                break;
            case 6:
                // This toggles: with every row selected it clears them all, otherwise it selects
                // every position from 0 to files.size() - 1.
                selected.clear();
                if (!selectedAll) {
                    for (int i = 0; i < files.size(); i++) selected.add(i);
                }
                adapter.notifyDataSetChanged();
                break;
            case 7:
                // This stores the opposite of the mode the popup reported. show() then rereads the
                // preference and swaps the layout manager.
                AppPreferences.setIsListView(requireContext(), !isListView);
                show();
                break;
        }
    }

    private void show() {
        // The selection is cleared first, because switching views or reloading renumbers
        // positions.
        selected.clear();
        rv_files.setVisibility(showingNetwork ? View.GONE : View.VISIBLE);
        network_panel.setVisibility(showingNetwork ? View.VISIBLE : View.GONE);
        if (showingNetwork) {
            et_my_computer.setText(R.string.network);
            showNetwork();
            return;
        }
        et_my_computer.setText(path == null ? getString(R.string.this_pc) : path);
        loadFiles();
        // The field is read before the layout manager is chosen, so getItemViewType picks the
        // matching row layout when the data set is rebound.
        isListView = AppPreferences.getIsListView(requireContext());
        // Grid mode uses four columns.
        rv_files.setLayoutManager(isListView ? new LinearLayoutManager(getContext()) : new GridLayoutManager(getContext(), 4));
        adapter.notifyDataSetChanged();
    }

    private void loadFiles() {
        files.clear();
        items.clear();
        // This PC lists the storage roots as drives. The primary shared storage gets the
        // internal-storage label, and any other root shows its folder name.
        if (path == null) {
            for (File root : storageRoots()) {
                String name = root.equals(Environment.getExternalStorageDirectory()) ? getString(R.string.files_internal_storage) : root.getName();
                files.add(root);
                // The first FileItem argument is items.size() before adding, which equals the
                // entry's position in files.
                items.add(new FileItem(items.size(), name, getString(R.string.files_drive), null, R.drawable.drive_icon));
            }
            return;
        }
        File[] list = new File(path).listFiles();
        // listFiles returns null for a missing or unreadable folder, which then shows as empty.
        if (list == null) {
            return;
        }
        // Folders first, then files, each by name.
        Arrays.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Folders sort before files, then names ignore case; for example, [b.txt, Alpha/,
                // a.txt] becomes [Alpha/, a.txt, b.txt].
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        for (File file : list) {
            files.add(file);
            if (file.isDirectory()) {
                items.add(new FileItem(items.size(), file.getName(), getString(R.string.files_folder), null, R.drawable.folder_icon));
            } else {
                // Files carry their length so the row can show a size. Folders and drives pass
                // null, which the adapter shows as no size.
                items.add(new FileItem(items.size(), file.getName(), fileType(file), file.length(), R.drawable.file_icon));
            }
        }
    }

    /** The shared storage and every removable volume (the part of its app folder before /Android/). */
    private List<File> storageRoots() {
        List<File> roots = new ArrayList<>();
        // Entry 0 of getExternalFilesDirs is on the primary storage, which is already added above,
        // so the loop starts at 1.
        roots.add(Environment.getExternalStorageDirectory());
        File[] appDirs = ContextCompat.getExternalFilesDirs(requireContext(), null);
        for (int i = 1; i < appDirs.length; i++) {
            // A removable volume's app folder looks like /storage/card/Android/data/pkg/files, and
            // the part before /Android/ is taken as its root. Null entries, for volumes that are
            // not available, are skipped.
            int cut = appDirs[i] == null ? -1 : appDirs[i].getAbsolutePath().indexOf("/Android/");
            if (cut > 0) {
                roots.add(new File(appDirs[i].getAbsolutePath().substring(0, cut)));
            }
        }
        return roots;
    }

    private String fileType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 means a name starting with a dot, such as ".nomedia", counts as having no
        // extension. "photo.jpg" becomes "JPG " followed by the file label.
        return dot > 0 ? name.substring(dot + 1).toUpperCase() + " " + getString(R.string.files_file) : getString(R.string.files_file);
    }

    private void open(int position) {
        File file = files.get(position);
        if (file.isDirectory()) {
            path = file.getAbsolutePath();
            show();
            return;
        }
        Context context = requireContext();
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        // The file is passed as a content URI from the app's FileProvider with read access
        // granted. The authority is the package name plus ".fileprovider", which must match the
        // provider declared in the manifest.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type != null ? type : "*/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.files_no_app_to_open, Toast.LENGTH_SHORT).show();
        }
    }

    private void toggleSelected(int position) {
        // remove returns false when the position was not selected, so one call both tests and
        // clears the selection.
        if (!selected.remove(position)) {
            selected.add(position);
        }
        adapter.notifyItemChanged(position);
    }

    private void showMorePopup(View anchor) {
        RecyclerView list = (RecyclerView) LayoutInflater.from(getActivity()).inflate(R.layout.popup_list, null);
        PopupWindow popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // An empty folder never counts as all selected. The flag lets the popup's select-all
        // option act as a toggle.
        boolean selectedAll = !files.isEmpty() && selected.size() == files.size();
        // The network view gets the short list, like This PC.
        list.setAdapter(new PopupOptionsAdapter(requireActivity(), "more_popup", this, popup, showingNetwork ? null : et_my_computer, selectedAll));
        popup.showAsDropDown(anchor);
    }

    private void toggleFtpServer() {
        // The application context is used so the later result callback does not keep the
        // fragment's activity.
        final Context context = requireContext().getApplicationContext();
        // If any FTP service is running, this option stops them all. Otherwise it starts them and
        // reports the outcome asynchronously.
        if (ServerUtils.checkServicesRunning(context).atLeastOneRunning()) {
            ServerUtils.stopServers(context);
            Toast.makeText(context, R.string.files_ftp_server_stopped, Toast.LENGTH_SHORT).show();
            return;
        }
        // The receiver's handler runs on the main looper, so the toast can be shown directly from
        // onReceiveResult.
        ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                String text = resultCode == FileServerService.RESULT_STARTED
                        ? context.getString(R.string.files_ftp_server_started, "ftp://" + ServerUtils.getLocalIpAddress() + ":" + FileServerService.port)
                        : context.getString(R.string.files_ftp_server_failed);
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        };
        ServerUtils.startServers(context, PrefsManager.loadPrefs(PrefsManager.getPrefs(context)), receiver, FileServerService.port);
    }

    private void newFolder() {
        View view = getLayoutInflater().inflate(R.layout.dialog_edit_text, null);
        EditText et_name = view.findViewById(R.id.et_dialog_input);
        et_name.setText(R.string.files_new_folder);
        AlertDialog dialog = new MaterialAlertDialogBuilder(new ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
                .setTitle(R.string.files_new_folder)
                .setView(view)
                .setPositiveButton(R.string.files_ok, null)
                .setNegativeButton(R.string.files_cancel, null)
                .create();
        dialog.show();
        // Set after show() so a bad name keeps the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            String name = et_name.getText().toString().trim();
            // With an empty name this File is the current folder itself, which exists. The empty
            // test must therefore come before the exists test, or an empty name would be reported
            // as an existing folder.
            File folder = new File(path, name);
            if (name.isEmpty()) {
                et_name.setError(getString(R.string.files_enter_name));
            } else if (folder.exists()) {
                et_name.setError(getString(R.string.files_folder_exists));
            } else if (!folder.mkdir()) {
                et_name.setError(getString(R.string.files_folder_not_created));
            } else {
                dialog.dismiss();
                show();
            }
        });
    }

    /** Moves the selected files into the recycle bin; inside the bin they are deleted for good. */
    private void deleteSelected() {
        if (selected.isEmpty()) {
            Toast.makeText(requireContext(), R.string.files_nothing_selected, Toast.LENGTH_SHORT).show();
            return;
        }
        File bin = AppUtils.getHiddenRecycleBin();
        // Comparing with the bin decides between moving into the bin and deleting permanently.
        boolean inBin = new File(path).equals(bin);
        bin.mkdirs();
        for (int position : selected) {
            File file = files.get(position);
            File target = new File(bin, file.getName());
            // A name clash in the bin gets a millisecond-timestamp prefix; for example, a second
            // a.txt becomes <millis>_a.txt.
            if (target.exists()) {
                target = new File(bin, System.currentTimeMillis() + "_" + file.getName());
            }
            // renameTo returns false when the move cannot be done, for example across volumes.
            // Such files stay where they are and get a toast.
            if (!(inBin ? deleteRecursively(file) : file.renameTo(target))) {
                Toast.makeText(requireContext(), getString(R.string.files_not_deleted, file.getName()), Toast.LENGTH_SHORT).show();
            }
        }
        // The view reloads, so moved files disappear and the selection is reset.
        show();
    }

    private static boolean deleteRecursively(File file) {
        // Children go first because File.delete only removes an empty folder. A child that cannot
        // be deleted leaves the parent in place, and the false result reports it.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursively(child);
        }
        return file.delete();
    }

    private void showProperties() {
        File folder = new File(path);
        View view = getLayoutInflater().inflate(R.layout.recycle_bin_properties_layout, null);
        AppUtils.files = 0;
        AppUtils.folders = 0;
        ((TextView) view.findViewById(R.id.tv_total_items)).setText(getString(R.string.files_contains, AppUtils.dirInfo(folder)));
        ((TextView) view.findViewById(R.id.tv_total_size)).setText(getString(R.string.files_total_size, Formatter.formatFileSize(requireContext(), AppUtils.dirSize(folder))));
        ((TextView) view.findViewById(R.id.tv_last_modified)).setText(getString(R.string.files_last_modified, AppUtils.getFormattedDate(folder.lastModified())));
        new MaterialAlertDialogBuilder(new ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
                .setTitle(folder.getName())
                .setView(view)
                .setPositiveButton(R.string.files_ok, null)
                .show();
    }

    // ---------------------------------------------------------------- network sharing

    private void showNetwork() {
        Context context = requireContext();
        tv_device_name.setText(getString(R.string.files_device_name, AppPreferences.getUserName(context)));
        // The address comes from the static server, so this panel shows sharing started by any
        // instance of this fragment.
        if (httpServer == null) {
            tv_address.setText(R.string.files_not_sharing);
        } else {
            String ip = ServerUtils.getLocalIpAddress();
            tv_address.setText(getString(R.string.files_address, "http://" + (ip != null ? ip : getString(R.string.files_no_network)) + ":" + httpServer.getPort()));
        }
        btn_toggle_sharing.setText(httpServer == null ? R.string.files_start_sharing : R.string.files_stop_sharing);
        // Sharing needs a current folder, so from This PC or a NETWORK-only view, where path is
        // null, the button is disabled.
        btn_share_folder.setEnabled(path != null);
        btn_share_folder.setText(path != null ? getString(R.string.files_share_folder, new File(path).getName()) : getString(R.string.files_share_folder_hint));
        ll_shared_folders.removeAllViews();
        // Rows are rebuilt from the saved paths on every show. A long press removes that path and
        // passes the new list to a running server.
        for (PathItem item : new NamedPathDao().getAll()) {
            TextView row = new TextView(context);
            row.setText(item.path);
            row.setTextColor(ContextCompat.getColor(context, R.color.text_dark));
            row.setPadding(0, 16, 0, 16);
            row.setOnLongClickListener(v -> {
                new NamedPathDao().deleteItem(item.path);
                sharedPathsChanged();
                return true;
            });
            ll_shared_folders.addView(row);
        }
    }

    private void shareCurrentFolder() {
        // A path that is already saved, by exact string match, is not added again. Otherwise it is
        // saved under its folder name.
        for (PathItem item : new NamedPathDao().getAll()) {
            if (item.path.equals(path)) {
                return;
            }
        }
        new NamedPathDao().save(new File(path).getName(), path);
        sharedPathsChanged();
    }

    private void toggleSharing() {
        if (httpServer == null) {
            // The server starts with the stored paths, and its constructor binds the socket on
            // this thread.
            httpServer = new SocketServer(requireActivity(), sharedPaths());
        } else {
            // stop only closes the listening socket. Connections already accepted finish on their
            // own threads.
            httpServer.stop();
            httpServer = null;
        }
        show();
    }

    private void sharedPathsChanged() {
        // A running server uses the new list from its next request on. With no server running,
        // only the panel is refreshed.
        if (httpServer != null) {
            httpServer.setPaths(sharedPaths());
        }
        show();
    }

    /** The shared folders as the server takes them: "/a,/b,". */
    private static String sharedPaths() {
        StringBuilder paths = new StringBuilder();
        for (PathItem item : new NamedPathDao().getAll()) {
            paths.append(item.path).append(',');
        }
        return paths.toString();
    }

    // ---------------------------------------------------------------- rows

    private class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileHolder> {

        @Override
        public int getItemViewType(int position) {
            // The view type follows the current mode, so switching between list and grid inflates
            // new rows instead of reusing the other layout.
            return isListView ? 1 : 0;
        }

        @NonNull
        @Override
        public FileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int layout = viewType == 1 ? R.layout.file_list_item : R.layout.file_grid_item;
            return new FileHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FileHolder holder, int position) {
            FileItem item = items.get(position);
            holder.iv_file_icon.setImageResource(item.getIconID());
            holder.tv_file_name.setText(item.getName());
            // A size appears only when one was stored, for example "PDF File  1.2 MB".
            holder.tv_file_info.setText(item.getSize() == null ? item.getType()
                    : item.getType() + "  " + Formatter.formatShortFileSize(holder.itemView.getContext(), item.getSize()));
            // The highlight is set from selected on every bind, so a recycled row never keeps
            // another row's colour.
            holder.itemView.setBackgroundColor(selected.contains(position)
                    ? ContextCompat.getColor(holder.itemView.getContext(), R.color.list_selector_color) : Color.TRANSPARENT);
            // The position is read when the click happens, not captured at bind time, so it stays
            // right after rows move.
            holder.itemView.setOnClickListener(v -> open(holder.getAbsoluteAdapterPosition()));
            holder.itemView.setOnLongClickListener(v -> {
                toggleSelected(holder.getAbsoluteAdapterPosition());
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class FileHolder extends RecyclerView.ViewHolder {
            final ImageView iv_file_icon;
            final TextView tv_file_name, tv_file_info;

            FileHolder(View itemView) {
                super(itemView);
                iv_file_icon = itemView.findViewById(R.id.iv_file_icon);
                tv_file_name = itemView.findViewById(R.id.tv_file_name);
                tv_file_info = itemView.findViewById(R.id.tv_file_info);
            }
        }
    }
}
