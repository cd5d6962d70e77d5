/*
 * Builds and runs a two-entry popup context menu for one launcher item on the desktop. The
 * constructor inflates the shared context-menu layout once. After that, createMenu binds an item
 * and fills the rows, showMenu fades the container in at a position, and onClick runs the chosen
 * action and then calls hideMenu. The current item stays in a field between createMenu and
 * onClick, so createMenu must run before any row is clicked. The class never attaches its own
 * view; the host adds the view returned by getMenu to a layout.
 */
package desktop.Menus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.MainActivity;

import desktop.CustomViews.DesktopView;

import fenrovel.LauncherItem;
import fenrovel.MenuEntry;
import folders.ViewItem;
import listeners.ItemClickListener;

import java.util.ArrayList;

public class DesktopItemMenu2  implements View.OnClickListener {
    private final View viewContainer;
    private final LinearLayout menu;
    private final Context context;
    private final TextView titleTv;
    private final DesktopView desktopView;
    /**
     * Set by createMenu and read by both actions; null until createMenu has run.
     */
    private LauncherItem viewItem;
    /**
     * Optional callback, fired with (0, 0) before opening; may be null.
     */
    private final ItemClickListener onViewItemClickListener;

    public DesktopItemMenu2(Context context, ItemClickListener onViewClickListener, DesktopView desktopView) {
        this.context = context;
        this.desktopView = desktopView;
        this.onViewItemClickListener = onViewClickListener;
        // Inflated with no parent, so the root's layout parameters only apply once the caller adds
        // getMenu() to a container.
        this.viewContainer = LayoutInflater.from(context).inflate(R.layout.contex_menu, null, false);
        this.menu = viewContainer.findViewById(R.id.menu_container);
        ImageView infoIcon = viewContainer.findViewById(R.id.item_info);
        titleTv = viewContainer.findViewById(R.id.item_lable);
        infoIcon.setOnClickListener(this);
        // Tag -1 makes onClick skip the action switch for the info icon and just hide the menu;
        // rows get tags 0 and up.
        infoIcon.setTag(-1);
        menu.removeAllViews();
    }

    /**
     * Notifies the listener first, then hands MainActivity a model item built from this item's
     * label, type and package with the folder drawable; the context must be a MainActivity or the
     * cast throws.
     */
    private void openItem() {
        if (onViewItemClickListener != null) {
            onViewItemClickListener.onItemClick(0, 0);
        }
        ((MainActivity) context).onItemClickListener(new com.calroro.computerlauncher2.model.LauncherItem(viewItem.label, viewItem.type,R.drawable.dir_icon,viewItem.pkg), "");
    }

    private void removeItem() {
        // The stored item is deleted first; the in-memory item is then turned into an empty slot
        // and its icon freed, so the grid cell stays but shows nothing.
        ViewItem.deleteItem(viewItem);
        viewItem.type = "AppEmpty";
        if (viewItem.icon != null) {
            viewItem.icon.recycle();
            viewItem.icon = null;
        }
        // With a folder window open and the item inside a folder rather than on the desktop, the
        // window's view is removed and a new one is built for the parent folder. parentFolder must
        // be non-null here.
        if (desktopView != null && ((MainActivity) context).desktopView.appFolderWindow != null) {
            if (!viewItem.parentFolder.equals("Desktop")) {
                ((MainActivity) context).desktopView.removeView(((MainActivity) context).desktopView.appFolderWindow.getMenu());
                ((MainActivity) context).desktopView.createFolderWindow(viewItem.parentFolder);
            }
        }
    }

    public void createMenu(LauncherItem viewItem) {
        this.viewItem = viewItem;
        titleTv.setText(viewItem.label);
        ArrayList<MenuEntry> entries = new ArrayList<>();
        int[] icons;

        // FileFolderIcon gets a folder icon and Open; every other type gets a call icon and Dial.
        // Remove is second in both.
        if (this.viewItem.type.equals("FileFolderIcon")) { // open, remove
            icons = new int[]{
                    R.drawable.folder_icon,
                    R.drawable.remove};
        } else {
            icons = new int[]{
                    R.drawable.call,
                    R.drawable.remove};
        }

        for (int i = 0; i < 2; i++) {
            MenuEntry entry = null;

            if (i == 0) {
                entry = new MenuEntry();
                if (this.viewItem.type.equals("FileFolderIcon")) {
                    entry.label = context.getString(R.string.open);
                } else {
                    entry.label = context.getString(R.string.dial);
                }
                entry.icon = icons[i];
            } else {
                entry = new MenuEntry();
                entry.label = context.getString(R.string.remove);
                entry.icon = icons[i];
            }
            entries.add(entry);
        }

        // Only the last row uses the last-item layout with its divider hidden; with two entries,
        // index 0 is menu_item and index 1 is last_desktop_menu_item.
        for (int i = 0; i < entries.size(); i++) {
            View item = null;
            LayoutInflater inflater = LayoutInflater.from(context);
            if (i < entries.size() - 1) {
                item = inflater.inflate(R.layout.menu_item, null, false);
            } else {
                item = inflater.inflate(R.layout.last_desktop_menu_item, null, false);
            }

            TextView itemLabel = item.findViewById(R.id.item_text);
            itemLabel.setText(entries.get(i).label);

            View itemImage = item.findViewById(R.id.item_image);
            itemImage.setBackgroundResource(entries.get(i).icon);
            menu.addView(item);

            if (i == entries.size() - 1) {
                View divider = item.findViewById(R.id.item_divider);
                divider.setVisibility(View.INVISIBLE);
            }
            // The row index becomes the tag that onClick maps back: 0 opens, 1 removes.
            item.setTag(i);
            item.setOnClickListener(this);
        }
    }

    public void hideMenu() {
        // Emptying the rows lets the next createMenu start clean; calling createMenu twice without
        // this appends a second set.
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        if ((int) v.getTag() != -1) {
            switch ((int) v.getTag()) {
                case 0: // item open
                    openItem();
                    break;

                case 1: // item remove
                    removeItem();
                    break;
            }
        }
        // Runs after every tap, the info icon included, so any click closes the menu.
        hideMenu();
    }

    public void showMenu(int startX, int startY) {
        // The fade starts before the view is shown and moved; setX and setY place it at absolute
        // coordinates inside its parent.
        Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in_scale_up);
        viewContainer.startAnimation(fadeIn);
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(startX);
        viewContainer.setY(startY);
    }

    public View getMenu() {
        return viewContainer;
    }

}
