/*
 * Saves a bitmap as a JPEG in a named folder under the shared Pictures directory, or sets it as
 * the device wallpaper. Each outcome is reported with a toast posted to the UI thread. Both of
 * these operations cast the stored context to Activity, so they need an Activity host. The folder
 * name comes from PreferenceStore. The helper also reports the screen width and statically reads
 * an ads flag from shared preferences.
 */
package com.calroro.computerlauncher2.background;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.al.mansi.studio.winx.launcher.two.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

public class WallpaperHelper
{
    /**
     * Must be an Activity whenever saveImageToSDCard or setAsWallpaper runs, since both cast it to
     * post their toasts.
     */
    private final Context _context;
    private final String TAG = WallpaperHelper.class.getSimpleName();
    public static final int PERMISSIONS_REQUEST_WRITE_EXT = 100;
    public static final int PERMISSIONS_REQUEST_READ_EXT = 300;
    private final PreferenceStore pref;

    public WallpaperHelper(Context context) {
        _context = context;
        pref = new PreferenceStore(context);
    }

    /**
     * Reads "isAdRemoved" from the private "ads" preferences file and gives false when it was
     * never written.
     */
    public static boolean isAdsRemoved(Context context) {
        return context.getSharedPreferences("ads", Context.MODE_PRIVATE).getBoolean("isAdRemoved", false);
    }

    /**
     * Pixel width of the default display as Display.getSize reports it; the height is filled in as
     * well but discarded.
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        try {
            display.getSize(size);
        } catch (NoSuchMethodError ignore) {
            // Fallback for platforms without Display.getSize
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        return size.x;
    }

    public void saveImageToSDCard(Bitmap wallpaperBitmap) {
            // The folder name under public Pictures comes from the preference store. mkdirs does
            // nothing when the folder already exists, and its result is not checked; a folder that
            // cannot be created shows up as a failure of the FileOutputStream below.
            File galleryDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), pref.getGalleryName());
            galleryDir.mkdirs();
            // The name uses one of 10000 random numbers, for example Wallpaper-4821.jpg. When that
            // name is already taken, the old file is deleted first, so two saves can replace each
            // other.
            String fileName = "Wallpaper-" + new Random().nextInt(10000) + ".jpg";
            final File file = new File(galleryDir, fileName);
            if (file.exists()) file.delete();
            try {
                // Any exception from opening, compressing or writing lands in the catch block,
                // which shows the failure toast instead of the success one.
                FileOutputStream out = new FileOutputStream(file);
                // JPEG at quality 90 out of 100.
                wallpaperBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
                ((Activity) _context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The "#" in the saved message is replaced by the quoted gallery name; for
                        // example, with a folder named Walls, a text like Saved to # reads Saved
                        // to "Walls".
                        Toast.makeText(_context, _context.getString(R.string.toast_saved).replace("#", "\"" + pref.getGalleryName() + "\""), Toast.LENGTH_SHORT).show();
                        Log.d(TAG, "Wallpaper saved to: " + file.getAbsolutePath());
                    }
                });
            } catch (final Exception e) {
                e.printStackTrace();
                ((Activity) _context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(_context, _context.getString(R.string.toast_saved_failed), Toast.LENGTH_SHORT).show();
                    }
                });
            }

    }

    /**
     * Both toasts are posted through runOnUiThread, so this can be called from a worker thread as
     * well as the UI thread. A failure in setBitmap shows the failure toast.
     */
    public void setAsWallpaper(Bitmap wallpaperBitmap) {
        try {
            WallpaperManager manager = WallpaperManager.getInstance(_context);
            manager.setBitmap(wallpaperBitmap);
            ((Activity) _context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(_context, _context.getString(R.string.toast_wallpaper_set), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
            ((Activity) _context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(_context, _context.getString(R.string.toast_wallpaper_set_failed), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
