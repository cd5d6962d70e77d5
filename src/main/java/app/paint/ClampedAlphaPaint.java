/*
 * Paint whose alpha setter clamps values to 0–255 before applying them, and whose constructors can
 * also install a Porter-Duff transfer mode.
 */
package app.paint;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.NonNull;

import com.airbnb.lottie.utils.MiscUtils;

public class ClampedAlphaPaint extends Paint {
  
  public ClampedAlphaPaint() {
    super();
  }
  
  @Override public void setTextLocales(@NonNull LocaleList locales) {
  }
  
  public ClampedAlphaPaint(int flags) {
    super(flags);
  }
  
  public ClampedAlphaPaint(PorterDuff.Mode mode) {
    super();
    setXfermode(new PorterDuffXfermode(mode));
  }
  public ClampedAlphaPaint(int flags, PorterDuff.Mode mode) {
    super(flags);
    setXfermode(new PorterDuffXfermode(mode));
  }
  
  @Override public void setAlpha(int a) {
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
      int color = getColor();
      // Before Android R, the clamped alpha replaces the top byte of the current colour and keeps
      // its RGB: a=300 clamps to 255, so 0x80123456 becomes 0xFF123456.
      setColor(MiscUtils.clamp(a, 0, 0xFF)<<24 | (color & 0xFFFFFF));
    } else {
      super.setAlpha(MiscUtils.clamp(a, 0, 0xFF));
    }
  }
}
