/*
 * Holds one lazily created instance whose recreateIcon redraws a bitmap into a new ARGB_8888 one
 * and recycles the input.
 */
package helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Turns the cell bitmap a desktop icon was composed in into the icon bitmap kept for drawing.
 */
public class IconRecreator {
    private static IconRecreator instance;

    private IconRecreator() {
    }

    /**
     * The context is ignored; the first call creates the instance, and later calls return that
     * same one.
     */
    public static IconRecreator getInstance(Context context) {
        if (instance == null) {
            instance = new IconRecreator();
        }
        return instance;
    }

    /**
     * A new full-colour (ARGB_8888) copy of the cell bitmap, same size and placement. The cell
     * bitmap is freed, since the caller keeps only the result.
     */
    public Bitmap recreateIcon(Bitmap cellBitmap) {
        Bitmap icon = Bitmap.createBitmap(cellBitmap.getWidth(), cellBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(icon).drawBitmap(cellBitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        // After this the cell bitmap is unusable, so callers must not draw or read it again.
        cellBitmap.recycle();
        return icon;
    }
}
