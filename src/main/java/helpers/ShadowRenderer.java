/*
 * Builds the drag feedback bitmaps for a lifted icon: a blurred, translucent dark silhouette taken
 * from the icon's alpha channel, and a light glow drawn just outside a bitmap's shape. One
 * process-wide instance computes its blur radius once, as 4 dp converted to pixels with the
 * display density. Callers own the shadow bitmaps it returns and hand them back to
 * recycleShadowBitmap when they are done.
 */
package helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Drop shadow and outline of a lifted desktop icon, drawn under the cell it would land on.
 */
public class ShadowRenderer {
    private static ShadowRenderer instance;
    private final float blurRadius;

    private ShadowRenderer(Context context) {
        // 4 dp in pixels, so a density of 3 gives a 12 px blur. The field is final, so a later
        // density change is not picked up.
        blurRadius = 4 * context.getResources().getDisplayMetrics().density;
    }

    public static ShadowRenderer getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used. Later calls return the same renderer
            // whatever context they pass.
            instance = new ShadowRenderer(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A new mutable bitmap the size of the icon holding its blurred dark silhouette; null when
     * there is no icon to shade.
     */
    public Bitmap createMediumDropShadow(Bitmap icon) {
        if (icon == null || icon.isRecycled()) {
            return null;
        }
        // Only the alpha channel shapes the shadow. The paint supplies the colour, black with
        // alpha 0x66.
        Bitmap alpha = icon.extractAlpha();
        Bitmap shadow = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0x66000000);
        // NORMAL blurs both inside and outside the edge. The part that spreads past the icon is
        // clipped, because the shadow bitmap is exactly the icon's size.
        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        new Canvas(shadow).drawBitmap(alpha, 0, 0, paint);
        // The temporary alpha bitmap is freed at once, so only the shadow outlives the call.
        alpha.recycle();
        return shadow;
    }

    /**
     * Draws a soft light outline around the shape in the bitmap onto the canvas (normally one
     * drawing into that same bitmap).
     */
    public void applyExpensiveOutlineWithBlur(Bitmap bitmap, Canvas canvas) {
        Bitmap alpha = bitmap.extractAlpha();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xCCFFFFFF);
        // OUTER draws the blur only outside the shape and leaves the shape itself untouched, which
        // is what makes it an outline.
        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.OUTER));
        // Drawn at 0,0, so the outline lines up with the shape only when the canvas origin matches
        // the bitmap's origin.
        canvas.drawBitmap(alpha, 0, 0, paint);
        alpha.recycle();
    }

    /**
     * Frees a shadow bitmap; null and already freed bitmaps are ignored.
     */
    public void recycleShadowBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
