/*
 * Screen for binding an action to one gesture, whose name comes in the "gesture_name" extra. A
 * ViewPager with GesturePagerAdapter supplies the tabs, and the TabLayout is linked to it so
 * titles and swipes stay in step. The gesture name and GestureDao are kept in public fields.
 */
package com.calroro.computerlauncher2.activity.gesture;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.adapters.gesture.GesturePagerAdapter;
import com.google.android.material.tabs.TabLayout;

import app.launcher.db.GestureDao;

/**
 * Picks the action for one gesture (extra "gesture_name") from the Function, Apps and Shortcuts
 * tabs; the tab's adapter stores the binding and finishes this activity with RESULT_OK.
 */
public class ChooseActionActivity extends AppCompatActivity {
    public String gesture_name;
    public GestureDao gestureDataDAO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_action);
        // Without the extra this is null and the title below is left empty.
        gesture_name = getIntent().getStringExtra("gesture_name");
        gestureDataDAO = new GestureDao();
        TextView tv_gesture_title = findViewById(R.id.tv_gesture_title);
        tv_gesture_title.setText(gesture_name);
        ViewPager vp_choose_action = findViewById(R.id.vp_choose_action);
        vp_choose_action.setAdapter(new GesturePagerAdapter(getSupportFragmentManager()));
        TabLayout tl_choose_action = findViewById(R.id.tl_choose_action);
        // setupWithViewPager takes the tab titles from the pager adapter, so no tabs are added by
        // hand.
        tl_choose_action.setupWithViewPager(vp_choose_action);
    }
}
