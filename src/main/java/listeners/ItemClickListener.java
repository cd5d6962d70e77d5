/*
 * Receives a clicked row's position together with a number saying which menu the row came from.
 */
package listeners;

/**
 * Callback for a click on an item of a desktop menu, folder window or dialog.
 */
public interface ItemClickListener {
    void onItemClick(int position, int menuNo);
}
