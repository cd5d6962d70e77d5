/*
 * On each change notification, reloads all contacts on a background thread. Then, on the UI
 * thread, it refills the list shared with a ContactAdapter and notifies the adapter. A flag drops
 * notifications that arrive during a reload, so at most one reload runs at a time. Only the
 * four-argument constructor sets the list, adapter and activity that the reload uses.
 */
package com.calroro.computerlauncher2.contentobserver;

import android.app.Activity;
import android.database.ContentObserver;
import android.os.Handler;

import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.adapters.ContactAdapter;
import com.calroro.computerlauncher2.model.Contact;
import com.calroro.computerlauncher2.util.AppUtils;

import java.util.ArrayList;

public class ContactsObserver extends ContentObserver {

    private ArrayList<Contact> contactList;
    private ContactAdapter contactListAdapter;
    /**
     * Set in onChange and cleared on the UI thread after the refresh. A change arriving mid-reload
     * is dropped rather than queued, so it is missed if the contacts were already read before it.
     */
    private boolean isUpdatingContacts;
    private Activity context;

    /**
     * Leaves the list, adapter and activity unset, although onChange relies on all three.
     */
    public ContactsObserver(Handler handler, MainActivity mainActivity) {
        super(handler);
        isUpdatingContacts = false;
    }

    @Override
    public boolean deliverSelfNotifications() {
        return true;
    }

    public ContactsObserver(ArrayList<Contact> contacts, ContactAdapter contactListAdapter, Handler handler, Activity context) {
        super(handler);
        this.context = context;
        this.isUpdatingContacts = false;
        this.contactList = contacts;
        this.contactListAdapter = contactListAdapter;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (!isUpdatingContacts) {
            isUpdatingContacts = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Loads the contacts off the UI thread; only the list swap and adapter refresh
                    // go back to it.
                    final ArrayList<Contact> updatedContacts = AppUtils.getAllContacts(context);
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The shared list is replaced in place, on the UI thread, so the
                            // adapter holding the same list never reads it half filled.
                            if (contactList != null && contactListAdapter != null) {
                                contactList.clear();
                                contactList.addAll(updatedContacts);
                            }
                            contactListAdapter.notifyDataSetChanged();
                            // Cleared only after the adapter is notified, so the next change
                            // notification starts a fresh reload.
                            isUpdatingContacts = false;
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Returns the same list instance that onChange refills in place.
     */
    public ArrayList<Contact> getContacts() {
        return contactList;
    }

    public void setContacts(ArrayList<Contact> contacts) {
        contactList = contacts;
    }
}
