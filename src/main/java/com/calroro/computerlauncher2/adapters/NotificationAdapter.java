/*
 * Renders a launcher's notification list as RecyclerView rows, one per NotificationItem.
 * onCreateViewHolder inflates a row and NotificationViewHolder caches its views. onBindViewHolder
 * fills the row and wires its taps: a row tap sends the item's intent, the arrow expands big text,
 * action buttons or child rows, and an action tap sends its own intent or opens a reply box whose
 * text goes out through sendRemoteInput. The list is held by reference and shrinks in place when
 * rows are tapped away or slid out by setAnimation, so the caller sees the same removals.
 */
package com.calroro.computerlauncher2.adapters;

import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.MainActivity;
import com.calroro.computerlauncher2.model.NotificationAction;
import com.calroro.computerlauncher2.model.NotificationItem;
import com.calroro.computerlauncher2.notifications.NotificationService;
import com.calroro.computerlauncher2.util.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
    /**
     * Millisecond units built on one another: a minute is 60000, an hour 3600000 and a day
     * 86400000.
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;
    /**
     * Used for inflating, resources, dp conversion and package contexts; row taps cast it to
     * MainActivity, so taps only take their full path when it is that activity.
     */
    private final Context mContext;
    /**
     * Shared with the constructor's caller and changed in place by row taps and setAnimation, so
     * positions move under any holder bound earlier.
     */
    private final ArrayList<NotificationItem> notifications;
    /**
     * Holds the RecyclerView parent from the most recent onCreateViewHolder call.
     */
    ViewGroup viewGroup;

    /**
     * Stores the caller's list itself rather than a copy, so additions made outside show up after
     * the caller notifies the adapter.
     */
    public NotificationAdapter(Context context, ArrayList<NotificationItem> notifications) {
        this.mContext = context;
        this.notifications = notifications;
    }

    /**
     * Builds one full row for each non-null child in keyMap, each with its own arrow, action
     * buttons and tap handler. It is called only when the parent's arrow expands a row whose
     * parent has no actions.
     */
    private void addSubItemsToGroupContainer(NotificationItem mNotification, LinearLayout parentContainer) {
        for (String key : mNotification.keyMap.keySet()) {
            if (mNotification.keyMap.get(key) != null) {
                View subItemView = LayoutInflater.from(mContext).inflate(R.layout.notification_list_sub_item, null);
                TextView tv_title = subItemView.findViewById(R.id.tv_app_title);
                TextView tv_text = subItemView.findViewById(R.id.tv_text);
                TextView sub_text = subItemView.findViewById(R.id.sub_tv_text);
                CircleImageView civ_largeIcon = subItemView.findViewById(R.id.civ_senderIcon);
                LinearLayout notification_action_container = subItemView.findViewById(R.id.notification_action_container);
                RelativeLayout notification_material_reply_container = subItemView.findViewById(R.id.notification_material_reply_container);
                ImageView arrow_iv = subItemView.findViewById(R.id.arrow_iv);
                ImageView picture_iv = subItemView.findViewById(R.id.notification_picture);


                // A missing sender icon is cleared and set to GONE so the text takes its space;
                // clearing also drops a bitmap that an earlier state of this view may have shown.
                if (mNotification.keyMap.get(key).senderIcon != null) {
                    civ_largeIcon.setVisibility(View.VISIBLE);
                    civ_largeIcon.setImageBitmap(mNotification.keyMap.get(key).senderIcon);
                } else {
                    civ_largeIcon.setImageResource(0);
                    civ_largeIcon.setVisibility(View.GONE);
                }

                if (mNotification.keyMap.get(key).picture != null) {
                    picture_iv.setImageBitmap(mNotification.keyMap.get(key).picture);
                } else {
                    picture_iv.setImageBitmap(null);
                }
                if (mNotification.keyMap.get(key).picture != null) {
                    ((ImageView) subItemView.findViewById(R.id.notification_picture)).setImageBitmap(mNotification.keyMap.get(key).picture);
                } else {
                    ((ImageView) subItemView.findViewById(R.id.notification_picture)).setImageBitmap(null);
                }


                // Child rows sit under the parent's header, so this line shows the child's
                // formatted post time instead of an app name.
                tv_title.setText(AppUtils.getFormattedDate(mNotification.keyMap.get(key).postTime));
                tv_text.setText(mNotification.keyMap.get(key).title);
                sub_text.setText(mNotification.keyMap.get(key).text);

                // The arrow appears when the child has actions or non-empty big text; INVISIBLE
                // keeps its space so rows stay aligned. bigText must be non-null here, or toString
                // throws.
                if (mNotification.keyMap.get(key).actions == null && mNotification.keyMap.get(key).bigText.toString().isEmpty()) {
                    arrow_iv.setVisibility(View.INVISIBLE);
                } else {
                    arrow_iv.setVisibility(View.VISIBLE);
                }

                // Toggles this child's own action container, the same way the main row's arrow
                // toggles the parent's container.
                arrow_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Collapsing hides the buttons and the reply box and puts the short text
                        // back.
                        if (notification_action_container.getVisibility() == View.VISIBLE) {
                            arrow_iv.setImageResource(R.drawable.down_arrow);
                            notification_action_container.setVisibility(View.GONE);
                            notification_material_reply_container.setVisibility(View.GONE);
                            sub_text.setText(mNotification.keyMap.get(key).text);
                        } else {
                            // Big text replaces the short text only when it is non-empty;
                            // otherwise the short text stays while expanded.
                            if (!mNotification.keyMap.get(key).bigText.toString().isEmpty()) {
                                sub_text.setText(mNotification.keyMap.get(key).bigText);
                            }
                            arrow_iv.setImageResource(R.drawable.up_arrow_action_center);
                            notification_action_container.setVisibility(View.VISIBLE);
                            // The container is emptied before buttons are added, so expanding a
                            // second time does not stack a second set.
                            notification_action_container.removeAllViews();


                            if (mNotification.keyMap.get(key).actions != null) {
                                // Padding and buttons are added in a later main-thread message
                                // rather than inside this click.
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        notification_action_container.setPadding(0, (int) AppUtils.convertDpToPixel(10, mContext), 0, (int) AppUtils.convertDpToPixel(5, mContext));
                                        addViewToActionContainer(mNotification.keyMap.get(key), notification_action_container);
                                    }
                                });
                            } else {
                                notification_action_container.setPadding(0, 0, 0, 0);
                            }
                        }
                    }
                });
                // Sends the child's intent, then removes its row and its keyMap entry. A child
                // with no intent ignores the tap, and if send throws, the removal lines are never
                // reached, so the row stays.
                subItemView.setOnClickListener(v -> {
                    try {
                        if (mNotification.keyMap.get(key).pendingIntent != null) {
                            mNotification.keyMap.get(key).pendingIntent.send();
                            parentContainer.removeView(subItemView);
                            mNotification.keyMap.remove(key);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                parentContainer.addView(subItemView);
            }
        }
    }

    /**
     * Builds the compact title and text lines shown while a row is collapsed. With several
     * children every non-null child gets a line. With exactly one, it is skipped when its text
     * equals the parent's: a parent text "Hi" and a child text "Hi" give no line, while a child
     * text "Bye" gives one.
     */
    private void addTitleAndTextSubItems(NotificationItem mNotification, LinearLayout parentContainer) {
        for (String key : mNotification.keyMap.keySet()) {
            NotificationItem item = mNotification.keyMap.get(key);
            if (mNotification.keyMap.size() != 1) {
                if (item != null) {
                    View view = getTitleAndTextViewForSubItems(item.title, item.text);
                    parentContainer.addView(view);
                }
            } else {
                // mNotification.text must not be null here, or equals throws.
                if (item != null && !mNotification.text.equals(item.text)) {
                    View view = getTitleAndTextViewForSubItems(item.title, item.text);
                    parentContainer.addView(view);
                }
            }
        }
    }

    /**
     * Adds one TextView per action, coloured with the notification's colour. The icon is loaded
     * from the posting app's package through createPackageContext. MediaStyle buttons become
     * icon-only, tinted and with their text cleared.
     */
    private void addViewToActionContainer(NotificationItem mNotification, LinearLayout notification_action_container) {
        if (mNotification.actions == null) {
            return;
        }
        for (int i = 0; i < mNotification.actions.size(); i++) {
            TextView actionView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.notification_action_item, null);
            // Default icon, kept when the package context or the icon lookup throws below.
            Drawable drawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.bright, null);
            try {
                drawable = ContextCompat.getDrawable(mContext.createPackageContext(mNotification.pack, 0), mNotification.actions.get(i).actionIcon);
            } catch (Exception e) {
                e.printStackTrace();
            }
            actionView.setText(mNotification.actions.get(i).title);
            actionView.setTextColor(mNotification.color);
            // template is compared against the literal "MediaStyle" and must be non-null.
            if (mNotification.template.equals("MediaStyle")) {
                if (drawable != null) {
                    drawable.setTint(mNotification.color);
                }
                actionView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                actionView.setText("");
            }

            notification_action_container.addView(actionView);
            // The listener captures this final copy of the loop index, so each button keeps its
            // own action.
            final int index = i;
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Actions with remote inputs open the reply box instead of sending anything.
                    // Other actions send their intent and collapse the row unless it is
                    // MediaStyle, whose controls stay visible.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mNotification.actions.get(index).remoteInputs != null) {
                                showReplyBox(notification_action_container, mNotification.actions, index);
                            } else {
                                try {
                                    if (mNotification.actions.get(index).pendingIntent != null) {
                                        mNotification.actions.get(index).pendingIntent.send();
                                    }
                                    if (!mNotification.template.equals("MediaStyle")) {
                                        // Finds the arrow two parents up. The container's
                                        // grandparent must be a RelativeLayout holding arrow_iv;
                                        // any other hierarchy throws ClassCastException, which the
                                        // catch below prints.
                                        ImageView arrow_iv = ((RelativeLayout) notification_action_container.getParent().getParent()).findViewById(R.id.arrow_iv);
                                        arrow_iv.setImageResource(R.drawable.down_arrow);
                                        notification_action_container.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Makes a compact two-text line. An empty title hides the first text and pads the second on
     * top, right and bottom; an empty text hides the second. Both arguments must be non-null,
     * since toString is called on each.
     */
    private View getTitleAndTextViewForSubItems(CharSequence tvTitle, CharSequence tvText) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.notification_min_row_item, null);
        // 5 dp turned into pixels for the current screen density by AppUtils.
        int padding = (int) AppUtils.convertDpToPixel(5, mContext);
        if (tvTitle.toString().isEmpty()) {
            view.findViewById(R.id.item_text_a).setVisibility(View.GONE);
            view.findViewById(R.id.item_text_b).setPadding(0, padding, padding, padding);
        } else {
            ((TextView) view.findViewById(R.id.item_text_a)).setText(tvTitle);
        }
        if (tvText.toString().isEmpty()) {
            view.findViewById(R.id.item_text_b).setVisibility(View.GONE);
        } else {
            ((TextView) view.findViewById(R.id.item_text_b)).setText(tvText);
        }

        return view;
    }


    /**
     * Sends a typed reply back to the posting app. The text goes into a bundle under the input's
     * result key, RemoteInput.addResultsToIntent copies it into a fresh intent, and the action's
     * PendingIntent is sent with that intent as fill-in. A cancelled intent is printed and the
     * reply is dropped.
     */
    private void sendRemoteInput(PendingIntent pendingIntent, RemoteInput[] remoteInputs, RemoteInput remoteInput, String result) {
        Bundle localBundle = new Bundle();
        Intent localIntent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only this input's key gets a value; any other inputs in remoteInputs are added with no
        // result.
        localBundle.putString(remoteInput.getResultKey(), result);
        RemoteInput.addResultsToIntent(remoteInputs, localIntent, localBundle);

        // From API 28 the result source is recorded: free-form when the input allows typing,
        // choice otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (remoteInput.getAllowFreeFormInput()) {
                RemoteInput.setResultsSource(localIntent, RemoteInput.SOURCE_FREE_FORM_INPUT);
            } else {
                RemoteInput.setResultsSource(localIntent, RemoteInput.SOURCE_CHOICE);
            }
        }
        try {
            pendingIntent.send(mContext, 0, localIntent);
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    // The reply box is the first child of the action container's parent
    private void showReplyBox(View notification_action_container, ArrayList<NotificationAction> actions, int index) {
        // getChildAt returns null when the parent has no children, so the null check stops a tap
        // from failing in that case; the parent must be a LinearLayout.
        final View replyBox = ((LinearLayout) notification_action_container.getParent()).getChildAt(0);
        if (replyBox != null) {
            replyBox.setVisibility(View.VISIBLE);
            replyBox.findViewById(R.id.iv_send_reply).setVisibility(View.VISIBLE);
            // The listener is replaced on each call, so the send button always uses the action
            // tapped last.
            replyBox.findViewById(R.id.iv_send_reply).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends to the action's first remote input only, with whatever text is in the
                    // field, including empty text.
                    sendRemoteInput(actions.get(index).pendingIntent, actions.get(index).remoteInputs, actions.get(index).remoteInputs[0], ((EditText) replyBox.findViewById(R.id.ed_reply)).getText().toString());
                    ((EditText) replyBox.findViewById(R.id.ed_reply)).setText("");
                    replyBox.setVisibility(View.GONE);
                    v.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (notifications != null) {
            return notifications.size();
        }
        return 0;
    }

    /**
     * Slides a row off to the right and then deletes its item. The duration passed in replaces the
     * one in the platform animation, and fill-after keeps the view off-screen until the removal
     * redraws the list.
     */
    public void setAnimation(final View view, final int position, int duration) {
        Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_out_right);
        view.startAnimation(animation);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // position was fixed when setAnimation was called; this check only stops removal
                // when it now lies past the end of the list.
                if (position < notifications.size()) {
                    notifications.remove(position);
                    notifyItemRemoved(position);
                    // Calls cancelNotifications on the running service instance; with no instance
                    // the list removal still happens.
                    if (NotificationService.getInstance() != null) {
                        NotificationService.getInstance().cancelNotifications();
                    }
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Records the parent of the latest holder creation.
        viewGroup = parent;
        // attachToRoot is false because RecyclerView adds the row itself; the parent still
        // supplies the layout params.
        View mView = inflater.inflate(R.layout.notification_list_items, parent, false);
        return new NotificationViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        // Clears long-click state left on a recycled holder; the listener set at the end returns
        // false, so long presses are not consumed.
        holder.itemView.setOnLongClickListener(null);
        holder.itemView.setLongClickable(false);

        // The item is read at the holder's current adapter position, which matches position while
        // binding.
        final NotificationItem mNotification = notifications.get(holder.getAbsoluteAdapterPosition());
        if (mNotification.icon != null) {
            holder.iv_icon.setImageBitmap(mNotification.icon);
            // The app's colour replaces the black filter set in the holder constructor.
            holder.iv_icon.setColorFilter(mNotification.color);
        }
        // The big picture is shown only for items without children; group rows clear it.
        if (mNotification.picture != null && mNotification.keyMap.size() == 0) {
            holder.picture_iv.setImageBitmap(mNotification.picture);
        } else {
            holder.picture_iv.setImageBitmap(null);
        }

        // Header reads app name, a dot, then conversation title, for example "Chat . Team".
        holder.tv_title.setText(mNotification.app_name + " . " + mNotification.conversation_title);

        // The clearable flag is stored on the title view so code holding only that view can read
        // it.
        holder.tv_title.setTag(mNotification.isClearable);

        holder.tv_text.setText(mNotification.title);
        holder.sub_text.setText(mNotification.text);

        // Compact child lines are rebuilt on every bind because the holder may still hold another
        // item's lines.
        holder.group_message_parent.removeAllViews();
        addTitleAndTextSubItems(mNotification, holder.group_message_parent);

        // Every bind starts collapsed, with buttons and reply box hidden.
        holder.notification_action_container.setVisibility(View.GONE);
        holder.notification_material_reply_container.setVisibility(View.GONE);

        if (mNotification.senderIcon != null) {
            holder.civ_largeIcon.setVisibility(View.VISIBLE);
            holder.civ_largeIcon.setImageBitmap(mNotification.senderIcon);
        } else {
            holder.civ_largeIcon.setImageResource(0);
            holder.civ_largeIcon.setVisibility(View.GONE);
        }
        // Progress shows only when progressMax is above 0. Otherwise, or when no chronometer is
        // wanted, the chronometer is reset to now and stopped, so a reused holder does not keep
        // ticking.
        if (mNotification.progressMax > 0) {
            if (mNotification.showChronometer) {
                holder.chronometer.setVisibility(View.VISIBLE);
                holder.chronometer.start();
            } else {
                holder.chronometer.setVisibility(View.GONE);
                holder.chronometer.setBase(SystemClock.elapsedRealtime());
                holder.chronometer.stop();
            }
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setMax(mNotification.progressMax);
            holder.progressBar.setProgress(mNotification.progress);
            holder.progressBar.setIndeterminate(mNotification.progressIndeterminate);

        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.chronometer.setVisibility(View.GONE);
            holder.chronometer.setBase(SystemClock.elapsedRealtime());
            holder.chronometer.stop();

        }

        // Row tap: sends the item's intent and, for clearable items, tells MainActivity to clear
        // it and drops it from the list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time, since items may have moved or been removed after
                // binding; a row no longer in the list (position -1) is skipped.
                if (notifications.size() > holder.getAbsoluteAdapterPosition() && holder.getAbsoluteAdapterPosition() >= 0) {
                    try {
                        NotificationItem notificationItem = notifications.get(holder.getAbsoluteAdapterPosition());
                        if (notificationItem.pendingIntent != null) {
                            notificationItem.pendingIntent.send();
                        }
                        if (notificationItem.isClearable) {
                            ((MainActivity) mContext).clearNoti(notificationItem.app_name, notificationItem.pack, true);
                            notifications.remove(holder.getAbsoluteAdapterPosition());
                            // A full refresh follows the removal, since positions of all later
                            // rows shift.
                            notifyDataSetChanged();
                        }
                        ((MainActivity) mContext).checkIfNotiPresent(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The row is collapsed after every tap, whether or not the intent was sent;
                // media controls stay, as they cannot be reopened.
                if (!mNotification.template.equals("MediaStyle")) {
                    holder.arrow_iv.setImageResource(R.drawable.down_arrow);
                    holder.notification_action_container.setVisibility(View.GONE);
                }
            }
        });

        // && binds tighter than ||, so the arrow shows when there are children, or when big text
        // is non-empty and differs from the text, or when there are actions. For example, big text
        // "Hello" with text "Hello", no children and no actions leaves it invisible.
        if (mNotification.keyMap.size() > 0 || !mNotification.bigText.toString().isEmpty() && !mNotification.bigText.toString().equals(mNotification.text.toString()) || mNotification.actions != null) {
            holder.arrow_iv.setVisibility(View.VISIBLE);
            holder.arrow_iv.setImageResource(R.drawable.down_arrow);
        } else {
            holder.arrow_iv.setVisibility(View.INVISIBLE);
        }

        // Media notifications show their controls right away as a horizontal row of icons, with no
        // arrow to collapse them.
        if (notifications.get(holder.getAbsoluteAdapterPosition()).template.equals("MediaStyle")) {

            holder.arrow_iv.setVisibility(View.INVISIBLE);
            holder.notification_action_container.setVisibility(View.VISIBLE);
            holder.notification_action_container.removeAllViews();
            holder.notification_action_container.setOrientation(LinearLayout.HORIZONTAL);
            addViewToActionContainer(mNotification, holder.notification_action_container);
        } else {
            // Other templates stack their buttons vertically, which also resets a recycled holder
            // that last showed media controls.
            holder.notification_action_container.setOrientation(LinearLayout.VERTICAL);
        }
        // Arrow toggle. Collapsing restores the short text and the compact child lines. Expanding
        // shows big text, removes the compact lines, and then shows either the action buttons or,
        // when there are no actions, the full child rows.
        holder.arrow_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (holder.notification_action_container.getVisibility() == View.VISIBLE) {
                    holder.arrow_iv.setImageResource(R.drawable.down_arrow);
                    holder.notification_action_container.setVisibility(View.GONE);
                    holder.notification_material_reply_container.setVisibility(View.GONE);
                    // The short text comes from the list at the current position rather than from
                    // the item captured at bind time.
                    holder.sub_text.setText(notifications.get(holder.getAbsoluteAdapterPosition()).text);
                    holder.group_message_parent.removeAllViews();
                    addTitleAndTextSubItems(mNotification, holder.group_message_parent);
                } else {
                    if (!mNotification.bigText.toString().isEmpty()) {
                        holder.sub_text.setText(notifications.get(holder.getAbsoluteAdapterPosition()).bigText);
                    }
                    holder.arrow_iv.setImageResource(R.drawable.up_arrow_action_center);
                    holder.notification_action_container.setVisibility(View.VISIBLE);
                    holder.notification_action_container.removeAllViews();
                    holder.group_message_parent.removeAllViews();

                    if (mNotification.actions != null) {
                        addViewToActionContainer(mNotification, holder.notification_action_container);
                        // Action buttons get 10 dp above and 5 dp below; the container without
                        // actions gets no padding.
                        holder.notification_action_container.setPadding(0, (int) AppUtils.convertDpToPixel(10, mContext), 0, (int) AppUtils.convertDpToPixel(5, mContext));
                    } else {
                        addSubItemsToGroupContainer(mNotification, holder.group_message_parent);
                        holder.notification_action_container.setPadding(0, 0, 0, 0);
                    }
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false lets the long press fall through to other handlers.
                return false;
            }
        });

    }


    @Override
    public void onViewDetachedFromWindow(@NonNull NotificationViewHolder holder) {
        // Clears a slide-out left by setAnimation, whose fill-after would otherwise keep a
        // recycled view off-screen.
        holder.clearAnimation();
        super.onViewDetachedFromWindow(holder);
    }


    /**
     * Looks up every row view once, so binds reuse the references instead of searching the layout
     * again.
     */
    public static class NotificationViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout notification_material_reply_container;
        private final TextView sub_text;
        private final ProgressBar progressBar;
        private final Chronometer chronometer;
        private final ImageView arrow_iv;
        private final ImageView iv_icon;
        private final ImageView picture_iv;
        public final TextView tv_title;
        private final TextView tv_text;
        CircleImageView civ_largeIcon;
        private final LinearLayout notification_action_container;
        private final LinearLayout group_message_parent;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.sub_progressbar);
            // This id comes from androidx.media's R rather than the app's, so the row layout must
            // declare the chronometer with that id.
            chronometer = itemView.findViewById(androidx.media.R.id.chronometer);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_title = itemView.findViewById(R.id.tv_app_title);
            tv_text = itemView.findViewById(R.id.tv_text);
            civ_largeIcon = itemView.findViewById(R.id.civ_senderIcon);
            notification_action_container = itemView.findViewById(R.id.notification_action_container);
            notification_material_reply_container = itemView.findViewById(R.id.notification_material_reply_container);
            arrow_iv = itemView.findViewById(R.id.arrow_iv);
            sub_text = itemView.findViewById(R.id.sub_tv_text);
            picture_iv = itemView.findViewById(R.id.notification_picture);
            group_message_parent = itemView.findViewById(R.id.group_message_parent);
            // Black is only the starting tint; onBindViewHolder replaces it with the notification
            // colour whenever the item has an icon.
            iv_icon.setColorFilter(Color.BLACK);
        }

        /**
         * Removes any running or fill-after animation from the row view.
         */
        public void clearAnimation() {
            itemView.clearAnimation();
        }
    }

}
