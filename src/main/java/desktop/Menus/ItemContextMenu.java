/*
 * Shows a two-entry floating menu, open and remove, for a single item. createMenu fills rows
 * tagged 0 and 1, showMenu fades the panel in at a position, and every click runs its action and
 * then hideMenu. Opening hands an "AppAdIcon" item to MainActivity. Removing saves the item's
 * package under "promotionAppPkg" in the default shared preferences, deletes the stored item and
 * blanks the in-memory one. The info icon, tagged -1, only shows a toast.
 */
package desktop.Menus;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.MainActivity;

import fenrovel.LauncherItem;
import fenrovel.MenuEntry;
import folders.ViewItem;

import java.util.ArrayList;

public class ItemContextMenu implements View.OnClickListener {
    private final Context context;
    private final LinearLayout menu;
    private final TextView titleTv;
    private final View viewContainer;

    /**
     * Set by createMenu and read by both actions, so createMenu must run before any click.
     */
    private LauncherItem viewItem;

    public ItemContextMenu(Context context) {
        this.context = context;

        viewContainer = LayoutInflater.from(this.context).inflate(R.layout.contex_menu, null, false);
        menu = viewContainer.findViewById(R.id.menu_container);
        ImageView infoIcon = viewContainer.findViewById(R.id.item_info);
        titleTv = viewContainer.findViewById(R.id.item_lable);

        infoIcon.setOnClickListener(this);

        // -1 keeps the info icon apart from the entry tags, which start at 0.
        infoIcon.setTag(-1);
        menu.removeAllViews();
    }

    /**
     * The package is written with apply, which saves it asynchronously, before the item is
     * deleted. The slot then becomes "AppEmpty" and its icon is recycled and dropped. Unlike
     * DesktopItemMenu, no listener is called and the rename text is kept.
     */
    private void removeItem() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("promotionAppPkg", viewItem.pkg);
        editor.apply();
        ViewItem.deleteItem(viewItem);
        viewItem.type = "AppEmpty";
        if (viewItem.icon != null) {
            viewItem.icon.recycle();
            viewItem.icon = null;
        }
    }

    public void createMenu(LauncherItem viewItem) {
        this.viewItem = viewItem;
        titleTv.setText(viewItem.label);
        // Two icons drive two entries: index 0 is open and index 1 is remove, matching the cases
        // in onClick.
        int[] arrImage = {R.drawable.folder_icon,
                R.drawable.remove};
        ArrayList<MenuEntry> arrMenuEntries = new ArrayList<>();
        for (int i = 0; i < arrImage.length; i++) {
            MenuEntry menuEntry = new MenuEntry();
            if (i == 0) {
                menuEntry.label = context.getString(R.string.open);
                menuEntry.icon = arrImage[i];
            } else {
                menuEntry.label = context.getString(R.string.remove);
                menuEntry.icon = arrImage[i];
            }
            arrMenuEntries.add(menuEntry);
        }
        // As in DesktopItemMenu, the last row uses last_desktop_menu_item with its divider
        // invisible. Rows are appended, so the container must have been cleared by hideMenu.
        for (int i = 0; i < arrMenuEntries.size(); i++) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View menuEntryView;
            if (i < arrMenuEntries.size() - 1) {
                menuEntryView = inflater.inflate(R.layout.menu_item, null, false);
            } else {
                menuEntryView = inflater.inflate(R.layout.last_desktop_menu_item, null, false);
            }
            TextView itemLabel = menuEntryView.findViewById(R.id.item_text);
            itemLabel.setText(arrMenuEntries.get(i).label);
            View iconIv = menuEntryView.findViewById(R.id.item_image);
            iconIv.setBackgroundResource(arrMenuEntries.get(i).icon);
            menu.addView(menuEntryView);
            if (i == arrMenuEntries.size() - 1) {
                menuEntryView.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);
            }
            menuEntryView.setTag(i);
            menuEntryView.setOnClickListener(this);
        }

    }

    /**
     * Clearing the rows lets the next createMenu start from an empty list.
     */
    public void hideMenu() {
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if ((int) view.getTag() != -1) {
            switch ((int) view.getTag()) {
                case 0://open
                    openItem();
                    break;
                case 1:
                    removeItem();
                    break;
            }
        } else {
            startInfoActivity();
        }
        hideMenu();
    }

    /**
     * Animates and shows the panel, then places its top-left corner at (x, y) in the parent's
     * coordinates.
     */
    public void showMenu(int x, int y) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in_scale_up);
        viewContainer.startAnimation(anim);
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
    }

    /**
     * Opens the item as "AppAdIcon" and passes its time value both inside the LauncherItem and as the
     * second argument.
     */
    private void openItem() {
        ((MainActivity) context).onItemClickListener(new com.calroro.computerlauncher2.model.LauncherItem(this.viewItem.userId,
                this.viewItem.label, "AppAdIcon", this.viewItem.pkg, this.viewItem.url, this.viewItem.time, this.viewItem.isCurrentUser), this.viewItem.time);
    }

    /**
     * The view has no parent, so the owner must add it to its own layout.
     */
    public View getMenu() {
        return viewContainer;
    }

    public void startInfoActivity() {
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();
    }
}
