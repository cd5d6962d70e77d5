/*
 * Frame layout that paints a single bitmap at a given offset. setParams stores the bitmap and
 * position without redrawing, and clearDrawing drops the bitmap and requests a redraw.
 */
package desktop.CustomViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TopViewDrawing extends FrameLayout {
  Bitmap icon;
  boolean clear;
  int x;
  int y;
  
  public TopViewDrawing(@NonNull Context context) {
    super(context);
  }
  
  public TopViewDrawing(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }
  
  public TopViewDrawing(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
  
  public void clearDrawing() {
    clear = true;
    icon = null;
    invalidate();
  }
  
  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    
    // A recycled bitmap cannot be drawn, so it is skipped rather than passed to the canvas.
    if(icon != null && !icon.isRecycled()) {
      canvas.drawBitmap(icon, x, y, null);
    }
    
    if(clear) {
      canvas.drawColor(Color.TRANSPARENT);
      clear = false;
    }
    
  }
  
  /**
   * Callers must invalidate afterwards for the new bitmap or position to appear.
   */
  public void setParams(Bitmap icon, int x, int y) {
    this.icon = icon;
    this.x = x;
    this.y = y;
  }
}
