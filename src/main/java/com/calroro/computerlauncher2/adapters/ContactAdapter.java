/*
 * RecyclerView adapter over a contact list it keeps by reference, without copying, for the
 * contacts panel. Each row shows name, number, an initial and an optional round photo loaded by
 * Glide. A tap opens the dialer with the number, and a long press builds a LauncherItem and hands
 * it to the host MainActivity's popup.
 */
package com.calroro.computerlauncher2.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.al.mansi.studio.winx.launcher.two.R;
import com.bumptech.glide.Glide;
import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.model.Contact;
import com.calroro.computerlauncher2.model.LauncherItem;

import java.util.ArrayList;

/**
 * Rows of the contacts panel over the shared contact list: tap dials the number, long press
 * shows the contact popup (call or open the contact).
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {

    private final Activity activity;
    /**
     * The caller's list is held directly, so changes to it need a notify call to show.
     */
    private final ArrayList<Contact> contacts;

    public ContactAdapter(Activity activity, ArrayList<Contact> contacts) {
        this.activity = activity;
        this.contacts = contacts;
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.contact_list_item, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {
        final Contact contact = contacts.get(position);
        holder.tv_name.setText(contact.name);
        holder.tv_number.setText(contact.mobile_number);
        // An empty or null name shows no initial; otherwise the first character is upper-cased, so
        // "ann" shows "A".
        holder.tv_initial.setText(contact.name == null || contact.name.isEmpty() ? "" : contact.name.substring(0, 1).toUpperCase());
        // The photo covers the initial; without one the initial shows.
        if (contact.photoURI != null) {
            Glide.with(activity).load(contact.photoURI).circleCrop().into(holder.iv_photo);
        } else {
            // Clearing drops any photo left in a recycled row, so a contact without a photo shows
            // its initial and not someone else's picture.
            Glide.with(activity).clear(holder.iv_photo);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the number in the dialer; it does not place the call.
                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", contact.mobile_number, null)));
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // "ContactIcon" marks the item as a contact for the popup; the contact id travels
                // with it.
                LauncherItem item = new LauncherItem(contact.name, "ContactIcon", contact.mobile_number, contact.id);
                ((MainActivity) activity).showItemPopup(v, "contacts_taskbar_popup", item);
                // Returning true consumes the long press, so no tap follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    static class ContactViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_photo;
        TextView tv_initial, tv_name, tv_number;

        ContactViewHolder(View view) {
            super(view);
            iv_photo = view.findViewById(R.id.iv_contact_photo);
            tv_initial = view.findViewById(R.id.tv_contact_initial);
            tv_name = view.findViewById(R.id.tv_contact_name);
            tv_number = view.findViewById(R.id.tv_contact_number);
        }
    }
}
