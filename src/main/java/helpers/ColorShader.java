/*
 * Produces new ARGB_8888 bitmaps from an icon. mask draws the scaled mask first and then the icon
 * over it in SRC_IN mode, so only the mask's shape stays. getShadedImage maps each pixel's
 * luminance onto one colour through a colour matrix. No state is held, and the methods may be
 * called in any order.
 */
package helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Bitmap operations for themed icons: cutting an icon by a mask's alpha and tinting it.
 */
public class ColorShader {
    /**
     * The context is neither used nor kept.
     */
    public ColorShader(Context context) {
    }

    /**
     * A new bitmap the size of src: src where the mask (scaled to src) is opaque, transparent
     * elsewhere. Neither argument is changed or returned.
     */
    public Bitmap mask(Bitmap src, Bitmap mask) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(mask, null, new Rect(0, 0, src.getWidth(), src.getHeight()), paint);
        // SRC_IN keeps the icon only where the mask has alpha: the result's alpha is the icon's
        // alpha times the mask's, so a half-alpha mask pixel halves an opaque icon pixel.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, 0, 0, paint);
        return result;
    }

    /**
     * A new bitmap: the image's brightness in shades of the given colour, alpha kept.
     */
    public Bitmap getShadedImage(Bitmap src, int color) {
        float r = Color.red(color) / 255f, g = Color.green(color) / 255f, b = Color.blue(color) / 255f;
        // Each output channel is the pixel's luminance (0.299 red, 0.587 green, 0.114 blue) times
        // that channel of the colour; a white pixel becomes the colour itself, and black stays
        // black.
        ColorMatrix matrix = new ColorMatrix(new float[]{
                0.299f * r, 0.587f * r, 0.114f * r, 0, 0,
                0.299f * g, 0.587f * g, 0.114f * g, 0, 0,
                0.299f * b, 0.587f * b, 0.114f * b, 0, 0,
                0, 0, 0, 1, 0});
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(src, 0, 0, paint);
        return result;
    }
}
