/*
 * Shows every desktop gesture and its bound action. gesture_actions is filled from GestureDao and
 * read by GestureAdapter, which receives this activity. Returning from ChooseActionActivity with
 * RESULT_OK triggers a reload from the database and a refresh of the list.
 */
package com.calroro.computerlauncher2.activity.gesture;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.adapters.gesture.GestureAdapter;

import java.util.HashMap;
import java.util.Map;

import app.launcher.db.GestureDao;
import app.launcher.db.GestureInfo;

/**
 * Lists the desktop gestures with the action bound to each; a tap opens ChooseActionActivity
 * (request 53) and the list is reloaded when it returns RESULT_OK.
 */
public class GestureSettings extends AppCompatActivity {
    /** Gesture name to the display text of its bound action. */
    public Map<String, String> gesture_actions = new HashMap<>();
    /**
     * Created before loadGestureActions runs, which reads through it.
     */
    private GestureDao gestureDataDAO;
    private GestureAdapter gestureAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_settings);
        gestureDataDAO = new GestureDao();
        // The map is filled before the adapter is created, so the first drawing already shows the
        // actions.
        loadGestureActions();
        RecyclerView rv_gestures = findViewById(R.id.rv_gestures);
        rv_gestures.setLayoutManager(new LinearLayoutManager(this));
        gestureAdapter = new GestureAdapter(this);
        rv_gestures.setAdapter(gestureAdapter);
    }

    private void loadGestureActions() {
        // Cleared first, so a gesture whose row is gone from the database loses its old text.
        gesture_actions.clear();
        for (GestureInfo info : gestureDataDAO.getAll()) {
            // A later row for the same gesture name replaces an earlier one.
            gesture_actions.put(info.gestureName, info.appName);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, or a cancelled choice, leave the list as it was.
        if (requestCode == 53 && resultCode == RESULT_OK) {
            loadGestureActions();
            gestureAdapter.notifyDataSetChanged();
        }
    }
}
