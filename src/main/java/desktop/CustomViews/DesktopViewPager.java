/*
 * Desktop pager whose swiping can be switched off. setPagingEnabled sets a flag, and both touch
 * methods check it before handing the event to ViewPager.
 */
package desktop.CustomViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the desktop pages. While paging is off (an icon or widget is being dragged or
 * resized) it neither intercepts nor handles touches, so they stay with the page.
 */
public class DesktopViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public DesktopViewPager(Context context) {
        this(context, null);
    }

    public DesktopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // All (up to 5) pages stay attached, so a page an item is carried from keeps getting the
        // touches of that drag.
        setOffscreenPageLimit(4);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while paging is off lets the child page keep the whole gesture.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While paging is off, a touch that reaches the pager itself is not consumed and goes
        // unhandled.
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
