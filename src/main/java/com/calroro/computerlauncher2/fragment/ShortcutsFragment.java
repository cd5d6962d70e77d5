/*
 * Runs on the main thread inside onCreateView. loadShortcuts refills three collections: the app
 * rows with their shortcuts, the icon source of each non-current profile keyed by userId, and each
 * app's AppDetail. The same collection objects are then handed to AppShortcutAdapter, which reads
 * them as they are.
 */
package com.calroro.computerlauncher2.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.os.Bundle;
import android.os.UserHandle;
import android.os.UserManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.adapters.gesture.AppShortcutAdapter;
import com.calroro.computerlauncher2.model.AppDetail;
import com.calroro.computerlauncher2.model.AppWithShortcuts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import iconloader.PackageIconSource;

/**
 * Lists the launchable apps of every user profile that have shortcuts, each with its shortcuts.
 * Only the default home app may read shortcuts; otherwise the list stays empty.
 */
public class ShortcutsFragment extends Fragment {
    /**
     * Shared by reference with the adapter; only apps of other profiles get an entry here.
     */
    private final HashMap<String, PackageIconSource> userManagerHashMap = new HashMap<>();
    private final HashMap<String, AppDetail> appDetailHashMap = new HashMap<>();
    /**
     * Shared by reference with the adapter; loadShortcuts clears and refills it in place, and
     * never replaces it.
     */
    private final ArrayList<AppWithShortcuts> appsWithShortcuts = new ArrayList<>();

    public ShortcutsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.theme_fragment_layout, container, false);
        Activity mContext = getActivity();
        RecyclerView rv_shortcuts = view.findViewById(R.id.recycler);
        rv_shortcuts.setLayoutManager(new LinearLayoutManager(mContext));
        rv_shortcuts.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        // Loads before the adapter is created, so the first bind already sees the full list
        // without a change notification.
        loadShortcuts(mContext);
        rv_shortcuts.setAdapter(new AppShortcutAdapter(mContext, appsWithShortcuts, userManagerHashMap, appDetailHashMap));
        return view;
    }

    private void loadShortcuts(Activity mContext) {
        // The fragment instance outlives its view, so clearing first keeps a rebuilt view from
        // showing every app twice.
        appsWithShortcuts.clear();
        userManagerHashMap.clear();
        appDetailHashMap.clear();
        UserManager manager = (UserManager) mContext.getSystemService(Context.USER_SERVICE);
        LauncherApps launcher = (LauncherApps) mContext.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        try {
            // Every profile of the device user is covered, for example a work profile next to the
            // personal one.
            for (UserHandle profile : manager.getUserProfiles()) {
                // One icon source per profile, created from that profile's serial number and
                // handle.
                PackageIconSource source = new PackageIconSource(manager.getSerialNumberForUser(profile), profile);
                // A null package asks for all launchable activities of the profile.
                for (LauncherActivityInfo app : launcher.getActivityList(null, profile)) {
                    // Asks for dynamic, manifest and pinned shortcuts together. Narrowing to the
                    // activity means an app with two launcher activities gets two rows, each with
                    // its own shortcuts.
                    LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery()
                            .setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC
                                    | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST
                                    | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED)
                            .setPackage(app.getComponentName().getPackageName())
                            .setActivity(app.getComponentName());
                    List<ShortcutInfo> shortcuts = launcher.getShortcuts(query, profile);
                    // Apps that have no shortcuts get no row.
                    if (shortcuts == null || shortcuts.isEmpty()) continue;

                    // Same entry and key scheme as AppListFragment, so the icon loader finds it.
                    AppDetail item = new AppDetail();
                    item.pkg = app.getComponentName().getPackageName();
                    item.activityInfoName = app.getName();
                    item.userId = source.addUserSuffixToString("(none)://" + item.pkg + "/" + item.activityInfoName, '/');
                    item.label = app.getLabel().toString();
                    item.isCurrentUser = source.isCurrentUser();
                    // Apps of the current profile get no entry in this map.
                    if (!source.isCurrentUser()) userManagerHashMap.put(item.userId, source);
                    // The key joins the label, the userId and the package, for example "Maps"
                    // followed by the userId and then the package name.
                    appDetailHashMap.put(item.label + item.userId + item.pkg, item);
                    appsWithShortcuts.add(new AppWithShortcuts(item, shortcuts));
                }
            }
        } catch (SecurityException e) {
            // Not the default home app: shortcuts can't be read, so none are shown.
            appsWithShortcuts.clear();
        }
    }
}
