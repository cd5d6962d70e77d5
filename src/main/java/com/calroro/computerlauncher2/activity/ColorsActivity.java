/*
 * Shows a grid of fixed colour swatches through an inline BaseAdapter. A tap stores the tapped
 * swatch's colour as the accent colour through AppPreferences and closes with RESULT_OK.
 */
package com.calroro.computerlauncher2.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.util.AppPreferences;

/**
 * Grid of accent colour swatches; the tapped one becomes the taskbar / start menu colour
 * (AppPreferences.setAccentColor) and the screen closes with RESULT_OK.
 */
public class ColorsActivity extends AppCompatActivity {

    /**
     * Grid position i both shows and saves COLORS[i]. getCount, getView and the click handler all
     * index this one array, so adding or reordering entries changes display and saved value
     * together.
     */
    private static final int[] COLORS = {
            0xFF202020, 0xFF0078D7, 0xFF0063B1, 0xFF6B69D6, 0xFF8764B8,
            0xFFB146C2, 0xFFE3008C, 0xFFC30052, 0xFFE81123, 0xFFCA5010,
            0xFFFF8C00, 0xFF498205, 0xFF107C10, 0xFF00B294, 0xFF038387,
            0xFF2D7D9A, 0xFF515C6B, 0xFF7E735F, 0xFF847545, 0xFF68768A};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colors);
        GridView grid = findViewById(R.id.gv_colors);
        // This converts 48 dp to pixels; for example, a density of 2.0 gives swatches 96 px tall.
        final int size = (int) (48 * getResources().getDisplayMetrics().density);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return COLORS.length;
            }

            @Override
            public Object getItem(int position) {
                return COLORS[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled views are reused, so the layout params and the colour are set on every
                // bind, not only when the view is created.
                View swatch = convertView != null ? convertView : new View(ColorsActivity.this);
                // The swatch takes the full column width at a fixed height. GridView children need
                // AbsListView.LayoutParams.
                swatch.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                swatch.setBackgroundColor(COLORS[position]);
                return swatch;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The colour is saved before finish(), so it is already stored when the caller
                // gets RESULT_OK.
                AppPreferences.setAccentColor(ColorsActivity.this, COLORS[position]);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
