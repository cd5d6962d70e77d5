/*
 * Shows every launchable activity across the device's user profiles as a label-sorted list,
 * marking the entries that the hidden and locked tables record. onCreateView loads those tables
 * and the show-hidden preference before calling loadApps, because addAppsToList reads them for
 * each activity. loadApps fills three shared collections: apps for display, appDetailHashMap with
 * every entry including hidden ones, and userManagerHashMap with icon sources for other profiles.
 * All three are handed to AppAdapter.
 */
package com.calroro.computerlauncher2.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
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
import com.calroro.computerlauncher2.adapters.gesture.AppAdapter;
import com.calroro.computerlauncher2.model.AppDetail;
import com.calroro.computerlauncher2.util.AppPreferences;
import com.calroro.computerlauncher2.util.AppUtils;

import app.launcher.db.HiddenAppDao;
import app.launcher.db.HiddenAppInfo;
import app.launcher.db.LockedAppDao;
import app.launcher.db.LockedAppInfo;
import iconloader.PackageIconSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppListFragment extends Fragment {
    /**
     * Keyed by userId, and holds icon sources only for apps from profiles other than the current
     * user.
     */
    private final HashMap<String, PackageIconSource> userManagerHashMap = new HashMap<>();
    public List<LockedAppInfo> lockedApps;
    private List<HiddenAppInfo> hiddenApps;
    private ArrayList<AppDetail> apps;
    private Activity mContext;
    public LockedAppDao lockedAppDAO;
    /**
     * Keyed by label + userId + pkg; unlike apps, it also keeps entries that were left out as
     * hidden.
     */
    public HashMap<String, AppDetail> appDetailHashMap = new HashMap<>();
    public boolean isShowHiddenApp = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.theme_fragment_layout, container, false);
        mContext = getActivity();
        lockedAppDAO = new LockedAppDao();
        lockedApps = lockedAppDAO.getAll();
        hiddenApps = new HiddenAppDao().getAll();
        isShowHiddenApp = AppPreferences.getShowHiddenApps(mContext);
        RecyclerView rv_apps = view.findViewById(R.id.recycler);
        rv_apps.setLayoutManager(new LinearLayoutManager(mContext));
        rv_apps.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        // If loading throws partway, the exception is caught inside loadApps, so the list shows
        // whatever entries were added before the failure.
        loadApps();
        // The list is replaced by its sorted copy, in label order.
        apps = new ArrayList<>(AppUtils.sortAppsAlphabetically(apps));
        AppAdapter appAdapter = new AppAdapter(mContext, apps,
                userManagerHashMap, appDetailHashMap);
        rv_apps.setAdapter(appAdapter);


        return view;
    }


    /**
     * Loads the launchable activities of every user profile into the app list
     */
    private void loadApps() {
        try {
            final PackageManager packageManager = mContext.getPackageManager();

            // Clearing or creating each collection first means a repeat call never mixes in stale
            // entries from an earlier load.
            if (apps != null) {
                apps.clear();
            } else apps = new ArrayList<>();
            if (!userManagerHashMap.isEmpty()) userManagerHashMap.clear();
            if (!appDetailHashMap.isEmpty()) appDetailHashMap.clear();
            final UserManager manager = (UserManager) mContext.getSystemService(Context.USER_SERVICE);
            final LauncherApps launcher = (LauncherApps) mContext.getSystemService(Context.LAUNCHER_APPS_SERVICE);
            PackageIconSource source;
            if (manager != null) {
                // Each profile gets its own PackageIconSource, keyed by that profile's serial
                // number.
                for (final UserHandle profile : manager.getUserProfiles()) {
                    source = new PackageIconSource(manager.getSerialNumberForUser(profile), profile);
                    if (launcher != null) {
                        // A null package asks LauncherApps for every launchable activity in that
                        // profile.
                        for (final LauncherActivityInfo app : launcher.getActivityList(null, profile)) {
                            ApplicationInfo info = app.getApplicationInfo();
                            // The userId is "(none)://package/activity" with a profile suffix
                            // added by addUserSuffixToString using '/', for example
                            // "(none)://com.example/com.example.Main" plus that suffix.
                            String userId = source.addUserSuffixToString("(none)://" + info.packageName + "/" +
                                    app.getName
                                            (), '/');

                            AppDetail item = new AppDetail();
                            item.userId = userId;
                            item.label = app.getLabel().toString();
                            item.pkg = info.packageName;
                            item.activityInfoName = app.getName();
                            item.isSorted = false;
                            item.isCurrentUser = source.isCurrentUser();
                            if (!source.isCurrentUser()) userManagerHashMap.put(userId, source);
                            addAppsToList(item);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * An item matches a hidden entry only when its label, package and current-user flag all agree.
     * With isShowHiddenApp off, a match drops the item from apps; with it on, the item is kept and
     * flagged isHidden.
     */
    private void addAppsToList(final AppDetail item) {
        boolean isHidden = false;
        if (!isShowHiddenApp) {
            for (int i = 0; i < hiddenApps.size(); i++) {
                if (hiddenApps.get(i).name.equals(item.label) && hiddenApps.get(i).pkg.equals(item.pkg) &&
                        hiddenApps.get(i).isCurrentUser == item.isCurrentUser) {
                    isHidden = true;
                    break;
                }

            }
        } else {
            for (int i = 0; i < hiddenApps.size(); i++) {
                if (hiddenApps.get(i).name.equals(item.label) && hiddenApps.get(i).pkg.equals(item.pkg) &&
                        hiddenApps.get(i).isCurrentUser == item.isCurrentUser) {
                    item.isHidden = true;
                    break;
                }
            }

        }
        // Lock state is flagged the same way whatever the hidden state, and the null check skips
        // this step when lockedApps is absent.
        if (lockedApps != null && lockedApps.size() > 0) {
            for (int i = 0; i < lockedApps.size(); i++) {
                if (lockedApps.get(i).name.equals(item.label) && lockedApps.get(i).pkg.equals(item.pkg) &&
                        lockedApps.get(i).isCurrentUser == item.isCurrentUser) {
                    item.isLocked = true;
                    break;
                }

            }
        }
        if (!isHidden) apps.add(item);
        // The map entry is written even for items left out of apps, and a later item with the same
        // key overwrites an earlier one.
        appDetailHashMap.put(item.label + item.userId + item.pkg, item);
    }
}
