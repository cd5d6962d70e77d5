/*
 * Turns desktop touch gestures into actions: double taps and vertical flings are passed by name to
 * AppUtils.performGestureAction, together with the gesture store and the status bar reflection
 * handles, while single taps and long presses go back to the DesktopView. The horizontal touch
 * position sets the flag that picks between the two panel methods.
 */
package desktop.CustomViews;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.launcher.db.GestureDao;

import com.calroro.computerlauncher2.util.AppUtils;

import java.lang.reflect.Method;

class EdgeGestureListener extends GestureDetector.SimpleOnGestureListener {
  private final DesktopView desktopView;
  /**
   * Chooses the two-finger gesture names in onFling; each fling clears it back to false, so it has
   * to be set again before the next one.
   */
  public boolean isTwoFingers = false;
  public boolean isExpandSettingsPanel = false;
  private final Context context;
  private final float sensitivity;
  public GestureDao gestureDataDAO;
  private Object statusBarService;
  private Method expandNotificationsPanel;
  private Method expandSettingsPanel;
  private float width;
  
  EdgeGestureListener(DesktopView desktopView, Context context) {
    this.desktopView = desktopView;
    this.context = context;
    // Fling speed threshold: 1500 dp converted to pixels, compared against the signed vertical
    // velocity in both directions.
    sensitivity = AppUtils.convertDpToPixel(1500f, context);
    gestureDataDAO = new GestureDao();
    width = AppUtils.getHeightOrWidth(context, false);
    // A failed lookup leaves only the status bar handles null.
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
  public boolean onDoubleTap(MotionEvent event) {
    super.onDoubleTap(event);
    // A tap on the right half sets the flag: with width 1080, a tap at x=600 exceeds 540 and sets
    // it to true.
    isExpandSettingsPanel = event.getRawX() > width / 2f;
    AppUtils.performGestureAction((Activity) context, gestureDataDAO, "Double tap", statusBarService, expandNotificationsPanel, expandSettingsPanel, isExpandSettingsPanel);
    return true;
  }
  
  @Override
  public boolean onSingleTapUp(MotionEvent event) {
    desktopView.desktopOnClick();
    return true;
  }
  
  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    // Without a start event there is no position for the half-screen test, so the fling is left
    // unhandled.
    if(e1 == null) return false;
    isExpandSettingsPanel = e1.getRawX() > width / 2f;
    // Flings slower than the threshold in either direction match no gesture name but are still
    // consumed.
    if(!isTwoFingers) {
      if(velocityY > sensitivity) {
        AppUtils.performGestureAction((Activity) context, gestureDataDAO, "Swipe down", statusBarService, expandNotificationsPanel, expandSettingsPanel, isExpandSettingsPanel);
      } else if(velocityY < -sensitivity) {
        AppUtils.performGestureAction((Activity) context, gestureDataDAO, "Swipe up", statusBarService, expandNotificationsPanel, expandSettingsPanel, isExpandSettingsPanel);
      }
    } else {
      if(velocityY > sensitivity) {
        AppUtils.performGestureAction((Activity) context, gestureDataDAO, "Swipe down (two fingers)", statusBarService, expandNotificationsPanel, expandSettingsPanel, isExpandSettingsPanel);
      } else if(velocityY < -sensitivity) {
        AppUtils.performGestureAction((Activity) context, gestureDataDAO, "Swipe up (two fingers)", statusBarService, expandNotificationsPanel, expandSettingsPanel, isExpandSettingsPanel);
      }
    }
    isTwoFingers = false;
    return true;
  }
  
  @Override
  public void onLongPress(MotionEvent e) {
    super.onLongPress(e);
    desktopView.selectWidgetAtTouchDown();
  }
}
