/*
 * Hosted widget view that sees touches before its children do. Once a press has been held more
 * than 300 ms, move events and the final release go to the desktop view through the MainActivity
 * context, and that release is kept from the widget itself.
 */
package desktop.CustomViews;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.calroro.computerlauncher2.activity.MainActivity;

/**
 * Widget view that forwards touches held longer than 300 ms to the desktop view.
 */
public class LongPressWidgetView extends AppWidgetHostView {
  public View.OnTouchListener onTouchListener;
  public View.OnLongClickListener onLongClickListener;
  public long longPressTime;
  boolean isLongPressCalled = false;
  private Context context;
  
  public LongPressWidgetView(Context context) {
    super(context);
    this.context = context;
  }
  
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Each new press clears the long-press flag left over from the previous gesture.
    if(ev.getAction() == MotionEvent.ACTION_DOWN) {
      isLongPressCalled = false;
    }
    // Returning true takes the release away from the widget's children, so a long-press drag does
    // not also reach them as a release.
    if(ev.getAction() == MotionEvent.ACTION_UP && isLongPressCalled) {
      isLongPressCalled = false;
      ((MainActivity) context).desktopView.systemWidgetTouch(this, ev);
      return true;
    }
    
    if(onTouchListener != null) onTouchListener.onTouch(this, ev);
    switch(ev.getActionMasked()) {
    
      case MotionEvent.ACTION_DOWN: {
    
        longPressTime = System.currentTimeMillis();
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        if((System.currentTimeMillis() - longPressTime) > 300) {
          ((MainActivity) context).desktopView.systemWidgetTouch(this, ev);
          if(!isLongPressCalled) {
            isLongPressCalled = true;
          }
        }
      
      }
    }
    return false;
  }
  
  @Override
  public void setOnLongClickListener(OnLongClickListener l) {
    onLongClickListener = l;
  }
  
  /**
   * Kept here instead of being registered with the base view, so onInterceptTouchEvent calls it
   * for every event it sees.
   */
  @Override
  public void setOnTouchListener(OnTouchListener l) {
    onTouchListener = l;
  }
}
