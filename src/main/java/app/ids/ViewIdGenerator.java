/*
 * Supplies view ids: generateViewId defers to the platform's View.generateViewId, while generateId
 * takes ids from a shared atomic counter that wraps back to 1 after 0x00ffffff.
 */
package app.ids;

import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewIdGenerator {
  private static final AtomicInteger nextGeneratedId = new AtomicInteger(1);
  
  private static int generateId() {
    for(; ; ) {
      final int result = nextGeneratedId.get();
      int newValue = result + 1;
      if(newValue > 0x00ffffff) newValue = 1; // Roll over to 1, not 0.
      if(nextGeneratedId.compareAndSet(result, newValue)) {
        return result;
      }
    }
  }
  
  public static int generateViewId() {
    return View.generateViewId();
  }
}
