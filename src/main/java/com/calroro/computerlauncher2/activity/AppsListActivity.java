/*
 * Builds a checkbox list of every launchable activity across the user's profiles, leaving out
 * those already stored for the target folder and page. The list is sorted by label, ignoring case.
 * The apps list and the ListView rows share one order, so a checked row position indexes apps
 * directly. On OK, the checked items are added to the folder's current count: if the total would
 * exceed 20 nothing is added and the screen stays open; otherwise each item is added to the folder
 * and RESULT_OK is returned. Missing extras close the screen at once.
 */
package com.calroro.computerlauncher2.activity;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.Bundle;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.al.mansi.studio.winx.launcher.two.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import fenrovel.LauncherItem;
import helpers.AppDataStore;
import iconloader.PackageIconSource;

/**
 * Picks apps to add into a desktop folder (extras "isAddApps", "folderName", "pageNo"): lists the
 * launchable apps not yet in the folder with check boxes; OK stores the checked ones in the folder
 * (at most 20 items in a folder) and returns RESULT_OK.
 */
public class AppsListActivity extends AppCompatActivity {

    /**
     * This caps the items per folder. For example, 18 stored plus 3 checked makes 21 and is
     * refused, while 18 plus 2 is accepted.
     */
    private static final int FOLDER_LIMIT = 20;

    /**
     * Row i of the ListView shows apps.get(i).label. The list is filled once in loadApps and never
     * changed afterwards, which addCheckedApps relies on.
     */
    private final List<LauncherItem> apps = new ArrayList<>();
    private ListView lvApps;
    private String folderName;
    private int pageNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps_list);
        folderName = getIntent().getStringExtra("folderName");
        pageNo = getIntent().getIntExtra("pageNo", 0);
        // Without the flag or a folder name there is nothing to add to, so the activity finishes
        // before the list is built.
        if (!getIntent().getBooleanExtra("isAddApps", false) || folderName == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_apps_list_title)).setText(getString(R.string.thm_add_apps_to, folderName));
        loadApps();
        List<String> labels = new ArrayList<>();
        // Labels are copied in the sorted apps order, so adapter positions and apps indices match.
        for (LauncherItem app : apps) labels.add(app.label);
        lvApps = findViewById(R.id.lv_apps);
        lvApps.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lvApps.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));

        findViewById(R.id.btn_apps_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCheckedApps();
            }
        });
        findViewById(R.id.btn_apps_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** Launchable activities of every user profile, minus those already in the folder, by label. */
    private void loadApps() {
        List<LauncherItem> inFolder = AppDataStore.getData(folderName, "ASC", pageNo);
        UserManager manager = (UserManager) getSystemService(Context.USER_SERVICE);
        LauncherApps launcher = (LauncherApps) getSystemService(Context.LAUNCHER_APPS_SERVICE);
        for (UserHandle profile : manager.getUserProfiles()) {
            // One source is made per profile, from that profile's serial number. Its
            // isCurrentUser() feeds both the duplicate test and the stored item.
            PackageIconSource source = new PackageIconSource(manager.getSerialNumberForUser(profile), profile);
            // A null package asks LauncherApps for every launchable activity of the profile.
            for (LauncherActivityInfo info : launcher.getActivityList(null, profile)) {
                String pkg = info.getApplicationInfo().packageName;
                // An app is skipped only when package, activity name and isCurrentUser all match a
                // folder item. The same app in a profile with a different isCurrentUser value
                // stays listed.
                if (contains(inFolder, pkg, info.getName(), source.isCurrentUser())) continue;
                // The id is "(none)://package/activity" passed through addUserSuffixToString with
                // '/' as the separator.
                String userId = source.addUserSuffixToString("(none)://" + pkg + "/" + info.getName(), '/');
                apps.add(new LauncherItem(userId, info.getLabel().toString(), "", "AppIcon", pkg, info.getName(),
                        false, false, 0, source.isCurrentUser(), pageNo));
            }
        }
        // compareToIgnoreCase puts "Calendar" before "camera", instead of ordering upper-case
        // letters first by code point.
        Collections.sort(apps, new Comparator<LauncherItem>() {
            @Override
            public int compare(LauncherItem a, LauncherItem b) {
                return a.label.compareToIgnoreCase(b.label);
            }
        });
    }

    private static boolean contains(List<LauncherItem> items, String pkg, String infoName, boolean isCurrentUser) {
        for (LauncherItem item : items) {
            if (pkg.equals(item.pkg) && infoName.equals(item.infoName) && item.isCurrentUser == isCurrentUser) return true;
        }
        return false;
    }

    private void addCheckedApps() {
        // Positions index apps because the rows were built from it in the same order. Rows that
        // were never touched read as false.
        SparseBooleanArray checked = lvApps.getCheckedItemPositions();
        List<LauncherItem> chosen = new ArrayList<>();
        for (int i = 0; i < apps.size(); i++) {
            if (checked.get(i)) chosen.add(apps.get(i));
        }
        // The folder contents are fetched again here rather than reused from loadApps, so the
        // count reflects the store at the moment OK is pressed.
        if (AppDataStore.getData(folderName, "ASC", pageNo).size() + chosen.size() > FOLDER_LIMIT) {
            Toast.makeText(this, R.string.shortcut_limit_reached, Toast.LENGTH_SHORT).show();
            return;
        }
        for (LauncherItem item : chosen) {
            AppDataStore.addToFolder(folderName, item);
        }
        // RESULT_OK tells the caller that items were added. Cancel finishes without setting a
        // result.
        setResult(RESULT_OK);
        finish();
    }
}
