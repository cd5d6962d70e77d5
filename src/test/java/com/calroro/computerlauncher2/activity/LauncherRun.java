/*
 * Runs the launcher once from its entry activity and leaves evidence of what it shows instead of
 * asserting. The intent that SplashActivity starts is handed to a visible MainActivity. The decor
 * view is then drawn into a bitmap, and the desktop contents are printed per page, read from the
 * stored ViewItem rows rather than the views.
 */
package com.calroro.computerlauncher2.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import desktop.CustomViews.DesktopView;
import folders.ViewItem;

/**
 * Starts the launcher in its host (`mvn -q -Prun test`): the entry activity opens MainActivity,
 * whose screen is written to target/launcher-screen.png; the desktop's items are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherRun {

    @Test
    public void run() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Building MainActivity from the splash's own intent keeps any extras the splash sets.
        // visible() attaches the window so the decor view can be measured and drawn.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);

        View root = main.getWindow().getDecorView();
        int w = 1080, h = 1920;
        // Fixes the screen at 1080 × 1920 pixels, since the test window has no real display size
        // to take from.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFF1E4D7B); // the window shows the wallpaper; this colour stands for it
        root.draw(canvas);
        File out = new File("target/launcher-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // Quality 100 has no effect on PNG, which is lossless; the file lands under target
            // relative to the working directory.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen written to " + out.getAbsolutePath());
        System.out.println("Desktop pages: " + main.desktopViewPagerAdapter.views.size());
        for (int page = 0; page < main.desktopViewPagerAdapter.views.size(); page++) {
            StringBuilder line = new StringBuilder("Page " + page + ":");
            for (ViewItem item : ViewItem.getAllPageData("Desktop", "ASC", page)) {
                // Empty cells are stored as AppEmpty rows, so they are skipped to print only real
                // icons, folders and widgets.
                if (!item.type.equals("AppEmpty")) line.append(" [").append(item.type).append(' ').append(item.label).append(']');
            }
            System.out.println(line);
        }
        System.out.println("Taskbar apps: " + main.taskbarApps.size() + ", start menu apps: " + main.appsList.size());
    }
}
