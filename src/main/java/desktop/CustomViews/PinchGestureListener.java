/*
 * Turns a finished two-finger pinch into a "Pinch out" or "Pinch in" action through
 * AppUtils.performGestureAction, passing false for the panel choice. From the start of the pinch
 * until 300 ms after it ends, the desktop view's isEventConsumed flag stays set.
 */
package desktop.CustomViews;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.ScaleGestureDetector;

import app.launcher.db.GestureDao;

import com.calroro.computerlauncher2.util.AppUtils;

import java.lang.reflect.Method;

public class PinchGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
  private final Context context;
  private final DesktopView desktopView;
  float scaleFactor;
  private GestureDao gestureDataDAO;
  private Object statusBarService;
  private Method expandNotificationsPanel;
  private Method expandSettingsPanel;
  
  public PinchGestureListener(DesktopView desktopView, Context context) {
    this.context = context;
    this.desktopView = desktopView;
    gestureDataDAO = new GestureDao();
    try {
      // Reflection handles to expand the status bar panels
      statusBarService = context.getSystemService("statusbar");
      Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
      expandNotificationsPanel = statusbarManager.getMethod("expandNotificationsPanel");
      expandSettingsPanel = statusbarManager.getMethod("expandSettingsPanel");
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  @Override
  public boolean onScaleBegin(ScaleGestureDetector detector) {
    desktopView.isEventConsumed = true;
    // Each pinch starts from the neutral factor 1, so the value from the previous pinch does not
    // carry over.
    scaleFactor = 1f;
    return true;
  }
  
  @Override
  public boolean onScale(ScaleGestureDetector detector) {
    // The step factors are multiplied, so the direction comes from the whole pinch, not the final
    // movement.
    scaleFactor *= detector.getScaleFactor();
    return true;
  }
  
  @Override
  public void onScaleEnd(ScaleGestureDetector detector) {
    // A total factor of exactly 1 counts as a pinch in; steps of 1.2 then 0.8 multiply to 0.96,
    // which is also a pinch in.
    if(scaleFactor > 1) {
      AppUtils.performGestureAction((Activity) context, gestureDataDAO, "Pinch out", statusBarService, expandNotificationsPanel, expandSettingsPanel, false);
    } else {
      AppUtils.performGestureAction((Activity) context, gestureDataDAO, "Pinch in", statusBarService, expandNotificationsPanel, expandSettingsPanel, false);
    }
    // Clears the flag 300 ms later on the current thread's looper rather than at once.
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        desktopView.isEventConsumed = false;
      }
    }, 300L);
  }
}
