/*
 * Builds a floating folder window. The constructor inflates the folder layout, gives the
 * FolderView the desktop view and the icon background, shows the label in the title, and sends
 * close-button and folder-item clicks to one listener. showMenu makes the view visible at the
 * given coordinates, and 100 ms later fills the FolderView from the item list, marking it as the
 * locked-apps folder when the label equals that string resource. The caller places getMenu's view
 * in its layout and must set the listener before any click arrives.
 */
package desktop.windows;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.MainActivity;

import desktop.CustomViews.DesktopView;
import desktop.CustomViews.FolderView;

import fenrovel.LauncherItem;

import listeners.ItemClickListener;

import helpers.AppDataStore;

import java.util.ArrayList;

public class AppFolderWindow {

    private final String label;
    private final Context context;
    private final View viewContainer;
    /**
     * Must be set through setOnViewClickListener before the first click, since both click handlers
     * call it without a null check.
     */
    private ItemClickListener mOnViewClickListener;
    /**
     * Replaced by the list that FolderView.setViews returns each time the delayed task in showMenu
     * runs.
     */
    private ArrayList<LauncherItem> items;
    private final FolderView folderView;

    public AppFolderWindow(Context context, ArrayList<LauncherItem> items, String label, DesktopView desktopView) {
        this.context = context;
        this.items = items;
        this.label = label;

        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(R.layout.apps_folder, null, false);
        viewContainer = view;
        folderView = viewContainer.findViewById(R.id.folderView);
        folderView.enableShadow = true;
        folderView.desktopView = desktopView;

        // The context must be a MainActivity, or this cast throws ClassCastException.
        folderView.setIconBg(((MainActivity) context).iconBg);
        folderView.setFolderViewScroll(viewContainer.findViewById(R.id.folderViewScroll));

        viewContainer.findViewById(R.id.cross_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnViewClickListener.onItemClick(0, 0);
            }
        });
        ImageView imageView = viewContainer.findViewById(R.id.Titlebar_image);
        TextView textView = viewContainer.findViewById(R.id.item_lable);
        textView.setText(label);


        if (label.equals(context.getString(R.string.locked_apps))) {
            imageView.setImageResource(R.drawable.locked_app_folder);
        }


        folderView.setOnViewClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, int menuNo) {
                mOnViewClickListener.onItemClick(position, menuNo);
            }
        });
    }

    public void showMenu(int x, int y) {

        // Lay out the folder items shortly after the window is shown
        folderView.postDelayed(new Runnable() {
            @Override
            public void run() {

                items = folderView.setViews(items, AppDataStore.convertDpToPixel(context, 80), AppDataStore.convertDpToPixel(context, 30));

               if (label.equals(context.getString(R.string.locked_apps))) {
                    folderView.setLockedAppsFolder(true);
                }

                folderView.invalidate();
            }
        }, 100);

        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
    }


    public View getMenu() {
        return viewContainer;
    }

    public void setOnViewClickListener(ItemClickListener onViewClickListener) {
        this.mOnViewClickListener = onViewClickListener;
    }
}
