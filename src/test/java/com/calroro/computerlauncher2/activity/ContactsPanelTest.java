/*
 * Tests the contacts panel against a fake provider registered under the ContactsContract
 * authority. Phones answers every query with the rows in its static ROWS list, whatever the URI or
 * selection. It can also hold a query on a latch, which freezes the panel's background reload.
 * setUp loads two contacts, grants READ_CONTACTS, opens the panel and waits until two rows are
 * laid out. The tests then cover tap to dial, reload after a content change, the long-press
 * popup's call and open options, and hiding on a desktop tap.
 */
package com.calroro.computerlauncher2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.al.mansi.studio.winx.launcher.two.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ContactsPanelTest {

    /** The phone rows of the contacts provider: contact id, name, number, photo. */
    public static class Phones extends ContentProvider {
        /**
         * Static, because the test never holds the provider instance. setUp clears the list so
         * rows from one test don't leak into the next.
         */
        static final List<Object[]> ROWS = new ArrayList<>();
        /** When set, a query waits for it: the reload thread is held mid-way. */
        static CountDownLatch gate;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            try {
                // A query from the reload thread blocks here until the test counts the latch down.
                if (gate != null) gate.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // The cursor takes whatever columns the caller asks for. Each row lists its values in
            // the order id, name, number, photo, so the panel's projection must use that order.
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : ROWS) cursor.addRow(row);
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private MainActivity main;
    private RecyclerView rv;

    @Before
    public void setUp() throws Exception {
        Phones.ROWS.clear();
        Phones.ROWS.add(new Object[]{"1", "Ann", "555", null});
        Phones.ROWS.add(new Object[]{"2", "Bob", "777", null});
        // Registered before MainActivity starts, so the panel's first load reaches this provider.
        Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
        // Granted before launch so the panel is allowed to load contacts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        rv = main.findViewById(R.id.rv_contacts);
        main.findViewById(R.id.iv_contacts).performClick();
        waitForRows(2);
    }

    private void waitForRows(int count) throws InterruptedException {
        // Rows arrive from a background thread, so this polls. Up to 200 times it sleeps 10 ms of
        // real time and runs 10 ms of looper time, about two seconds at most, and then asserts the
        // count.
        for (int i = 0; i < 200 && rv.getChildCount() != count; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertEquals(count, rv.getChildCount());
    }

    private Intent tapPopupOption(int option) {
        // Long-presses the second row, Bob.
        rv.getChildAt(1).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = (RecyclerView) popup.getContentView();
        // The popup's list is measured and laid out by hand at 600 by 600, so its view holders
        // exist before they are clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 600);
        list.findViewHolderForAdapterPosition(option).itemView.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void panelListsContactsAndTapDials() {
        assertEquals("Ann", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_contact_name)).getText().toString());
        rv.getChildAt(0).performClick();

        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // A tap opens the dialer with the contact's number rather than placing a call.
        assertEquals("tel:555", dial.getDataString());
    }

    @Test
    public void changeInContactsReloadsTheList() throws Exception {
        Phones.ROWS.add(new Object[]{"3", "Cid", "999", null});
        // The latch holds the reload query, so the test can inspect the adapter while the new rows
        // are still pending.
        Phones.gate = new CountDownLatch(1);
        main.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        // Delivers the change on the main thread, which starts the reload; its query then blocks
        // on the latch.
        ShadowLooper.idleMainLooper();
        // Releasing the latch lets the query return three rows, and clearing gate keeps later
        // queries from waiting.
        Phones.gate.countDown();
        Phones.gate = null;
        // Until the UI thread takes the new rows, the list the adapter reads stays whole.
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(10);
        // The loop waits until the reload posts to the main looper, which has not yet run, so the
        // adapter still reports 2.
        assertEquals(2, rv.getAdapter().getItemCount());

        // Idling the looper applies the new rows.
        waitForRows(3);
        assertEquals("Cid", ((TextView) rv.getChildAt(2).findViewById(R.id.tv_contact_name)).getText().toString());
    }

    @Test
    public void longPressPopupCallsOrOpensTheContact() {
        Intent call = tapPopupOption(0);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:777", call.getDataString());

        Intent open = tapPopupOption(1);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The open option views the contact by its id, which is 2 for Bob.
        assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "2"), open.getData());
    }

    @Test
    public void desktopTapHidesThePanel() {
        // Called directly, as if the empty desktop had been tapped.
        main.desktopView.desktopOnClick();

        assertEquals(View.GONE, main.findViewById(R.id.contacts_panel).getVisibility());
    }
}
