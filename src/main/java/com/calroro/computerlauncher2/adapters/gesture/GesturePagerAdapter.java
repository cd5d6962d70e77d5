/*
 * Supplies the tabs of the gesture action chooser: functions, installed apps and app shortcuts, in
 * that order. Each requested index gets a newly created fragment, and the page count drops the
 * shortcuts tab below Android 7.1 (API 25).
 */
package com.calroro.computerlauncher2.adapters.gesture;

import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calroro.computerlauncher2.fragment.AppListFragment;
import com.calroro.computerlauncher2.fragment.AppThemeFragment;
import com.calroro.computerlauncher2.fragment.ShortcutsFragment;

public class GesturePagerAdapter extends FragmentPagerAdapter {

    public GesturePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        // An index outside 0 to 2 returns null.
        Fragment fragment = null;

        if (i == 0) {
            fragment = new AppThemeFragment();
        } else if (i == 1) {
            fragment = new AppListFragment();
        } else if (i == 2) {
            fragment = new ShortcutsFragment();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // On API 24, for example, the count is 2, so index 2 and the shortcuts fragment are never
        // requested.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 ? 2 : 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0)
            return "Function";
        else if (position == 1)
            return "Apps";
        else if (position == 2)
            return "Shortcuts";
        // Titles follow the same index order as getItem; any other index gets no title.
        return null;
    }
}
