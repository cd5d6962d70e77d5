/*
 * Keeps the pages in its own list rather than creating them on demand. instantiateItem attaches
 * the stored view, destroyItem detaches it, and each page is its own key object. addPage and
 * removePage change the list and call notifyDataSetChanged, after which the pager asks
 * getItemPosition for each page's new index.
 */
package desktop.CustomViews;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.calroro.computerlauncher2.activity.MainActivity;

import java.util.ArrayList;

/**
 * Holds one DesktopView per desktop page; a page's index in views is its page number.
 */
public class DesktopViewPagerAdapter extends PagerAdapter {
    /**
     * The field is public, so code that changes it directly must call notifyDataSetChanged,
     * because ViewPager throws when the count changes without that call.
     */
    public ArrayList<DesktopView> views = new ArrayList<>();
    private final MainActivity activity;

    public DesktopViewPagerAdapter(MainActivity activity, int pageCount) {
        this.activity = activity;
        for (int i = 0; i < pageCount; i++) {
            views.add(newPage());
        }
    }

    /**
     * Pages are made with the MainActivity as their Context and drawn through onDraw.
     */
    private DesktopView newPage() {
        DesktopView page = new DesktopView(activity);
        page.setWillNotDraw(false);
        return page;
    }

    /**
     * Appends a page and returns its view.
     */
    public DesktopView addPage() {
        DesktopView page = newPage();
        views.add(page);
        notifyDataSetChanged();
        return page;
    }

    /**
     * Drops the page at index; the pages after it move down by one.
     */
    public void removePage(int index) {
        // An index outside 0..size-1 throws IndexOutOfBoundsException from the list; with pages A,
        // B, C, removing 1 leaves A at 0 and C at 1.
        views.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        DesktopView page = views.get(position);
        // A view can have only one parent, and addView throws while the page is still attached to
        // another container, so it is removed from there first.
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * A removed page is dropped and the others move to their new index, so page changes show at
     * once; pages that stay are not detached (a drag going on in one keeps its touches).
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = views.indexOf(object);
        // For example, after B is removed from A, B, C, B yields POSITION_NONE and is destroyed,
        // while C yields 1.
        return index == -1 ? POSITION_NONE : index;
    }
}
