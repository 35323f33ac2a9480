/*
 * Turns a date-sorted list of birthday reminders into a two-column sectioned grid, with a header
 * row before the upcoming section and before the past section. setReminders builds items, which
 * mixes header markers with reminders, and records where each header sits. getItemViewType,
 * getSectionPosition, toDataPosition and bindItemView read those positions to tell headers from
 * cards and to map adapter positions back to the caller's list. currentMonth and currentDay must
 * be set before setReminders, because they decide which section each reminder falls in. Removing a
 * card asks for confirmation, rebuilds the sections and tells the notifications manager.
 */
package reminders;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysalin.CysaLinApplication;
import com.cysalin.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;
import com.tonicartos.superslim.GridSLM;

import app.model.BirthdayReminder;

import util.DateUtils;
import app.ui.ViewUtils;

import java.util.ArrayList;

public class ReminderAdapter extends RecyclerView.Adapter {
    /**
     * Adapter index of each header, or NO_POSITION when that section has no reminders; with both
     * sections present, the upcoming header is at 0 and the past header follows the last upcoming
     * card.
     */
    private int upcomingHeaderPosition = RecyclerView.NO_POSITION;
    private int pastHeaderPosition = RecyclerView.NO_POSITION;

    public View.OnClickListener itemClickListener;
    private Context context;
    /**
     * Half the screen width in pixels, used both as the column width and as the side of each
     * square card.
     */
    private int itemWidth;

    /**
     * Header markers and reminders in display order, so its indices are adapter positions.
     */
    private ArrayList items;
    private LayoutInflater inflater;

    public int currentMonth;
    public int currentDay;

    /**
     * Static, so a value set through one adapter is shared by every instance; the upcoming header
     * shows currentSectionLabel and any other header shows nextSectionLabel.
     */
    public static String currentSectionLabel;
    public static String nextSectionLabel;

    public static class ReminderViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        ImageView photo;
        TextView nameText;
        TextView dateText;
        TextView removeButton;
        TextView headerText;

        public ReminderViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            photo = (ImageView) rootView.findViewById(R.id.photo);
            nameText = (TextView) rootView.findViewById(R.id.name);
            dateText = (TextView) rootView.findViewById(R.id.date);
            removeButton = (TextView) rootView.findViewById(R.id.remove);
            headerText = (TextView) rootView.findViewById(R.id.header);
        }
    }

    public ReminderAdapter(Context context) {

        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The context must be an Activity, or this cast throws.
        WindowManager wm = ((Activity) context).getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // we show two columns
        itemWidth = size.x / 2;
    }

    /**
     * Shows a Yes/Cancel dialog; nothing changes unless Yes is chosen.
     */
    private void confirmRemoveReminder(BirthdayReminder reminder) {

        new AlertDialog.Builder(context)
                .setTitle("Remove Birthday Alert")
                .setMessage("Remove your Birthday Alert for " + reminder.fullName + "?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // remove reminder from the list and from the notifications manager; the
                        // sections are built again without the headers, so the header positions follow
                        items.remove(reminder);
                        // Header markers are recognised by the type createSectionHeader gives
                        // them, and the string is compared null-safely, so reminders without a
                        // type are kept.
                        items.removeIf(item -> "sectionFirstPosition".equals(((BirthdayReminder) item).reminderType));
                        // setReminders replaces items, but its argument still refers to the old
                        // list, so the remaining reminders are copied into fresh sections.
                        setReminders(items);
                        notifyDataSetChanged();

                        // The manager drops the key, its list entry and the topic, and sends the
                        // server request.
                        CysaLinApplication.getInstance().notificationsManager.removeReminder(reminder.url);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create()
                .show();
    }

    /**
     * A reminder is past when its month and day come before today in the calendar year, and today
     * itself counts as upcoming: with currentMonth 5 and currentDay 20, 5/19 is past and 5/20 is
     * not.
     */
    private boolean isPastReminder(BirthdayReminder reminder) {
        int reminderMonth = reminder.monthCode;
        int reminderDay = reminder.day;

        return (
                (reminderMonth < currentMonth) ||
                        (reminderMonth == currentMonth) && (reminderDay < currentDay)
        );
    }

    /**
     * Maps an adapter position to an index in the caller's reminder list by subtracting the
     * headers above it: with items [H, A, B, H, C] the past header is at 3, so position 1 gives 0
     * and position 4 gives 2.
     */
    int toDataPosition(int position) {
        // we need to change the position to take headers into account
        if (pastHeaderPosition == RecyclerView.NO_POSITION || upcomingHeaderPosition == RecyclerView.NO_POSITION) {
            // only one section, so there is only one header and our position is shifted by 1
            return position - 1;

        } else if (position < pastHeaderPosition) {
            return position - 1;

        } else {
            return position - 2;
        }
    }

    public void bindItemView(ReminderViewHolder holder, int position){
        View view = holder.rootView;
        // SuperSLIM groups cells by the position of their section header, so every card and header
        // is given its header's index as its first position.
        int sectionFirstPosition = getSectionPosition(position);

        GridSLM.LayoutParams lp = GridSLM.LayoutParams.from(view.getLayoutParams());
        lp.setSlm(GridSLM.ID);

        lp.setNumColumns(2);
        lp.setColumnWidth(itemWidth);
        lp.setFirstPosition(sectionFirstPosition);

        if (holder.getItemViewType() == 1) { // header view

            // The upcoming header gets this year's label as set by the list screen, and any other
            // header gets next year's.
            if (position == upcomingHeaderPosition) {
                holder.headerText.setText(currentSectionLabel);
            } else {
                holder.headerText.setText(nextSectionLabel);
            }

            ViewUtils.applyMedium(holder.headerText);

            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(lp);
            return;
        }

        // remove button click handler
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BirthdayReminder reminder = (BirthdayReminder) view.getTag();
                confirmRemoveReminder(reminder);
            }
        });

        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(itemWidth, itemWidth);
        holder.photo.setLayoutParams(imgParams);

        // position indexes items, which include the headers, so no toDataPosition shift is needed
        // here.
        BirthdayReminder reminder = (BirthdayReminder) items.get(position);

        String thumbnail_url = reminder.thumbnail;
        if (!TextUtils.isEmpty(thumbnail_url)) {
            Picasso.get()
                    .load(thumbnail_url)
                    .placeholder(R.drawable.placeholder_circle)
                    .into(holder.photo);

        } else {
            holder.photo.setImageResource(R.drawable.placeholder_circle);
        }

        holder.removeButton.setTag(reminder);

        String name = reminder.fullName;
        holder.nameText.setText(name);

        // log unexpected month value
        if (reminder.monthCode == 0) {
            FirebaseCrashlytics.getInstance().log("Got reminder with month = 0: " + reminder.url);
        }
        String date = DateUtils.getMonthName(reminder.monthCode) + " " + reminder.day;

        holder.dateText.setText(date);

        ViewUtils.applyMedium(holder.nameText, holder.dateText);

        // Cards are square, with the height equal to the column width.
        lp.height = itemWidth;
        view.setLayoutParams(lp);
    }

    @Override
    public ReminderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only item cards get the click listener, so header taps never reach the list screen's
        // position mapping.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.reminder_item, parent, false);
            view.setOnClickListener(itemClickListener);

            return new ReminderViewHolder(view);

        } else if (viewType == 1) {
            View v = inflater.inflate(R.layout.reminder_header, parent, false);
            return new ReminderViewHolder(v);

        } else {
            return new ReminderViewHolder(null);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == upcomingHeaderPosition || position == pastHeaderPosition) {
            return 1;
        } else {
            return 0;
        }
    }

    int getSectionPosition(int position) {
        // Returns the adapter index of the header that owns position, which is 0 when there is one
        // section; in the [H, A, B, H, C] example, positions 1 and 2 give 0 and positions 3 and 4
        // give 3.
        if (pastHeaderPosition == RecyclerView.NO_POSITION || upcomingHeaderPosition == RecyclerView.NO_POSITION) {
            // we have only one section
            return 0;
        } else if (position < pastHeaderPosition) {
            return upcomingHeaderPosition;
        } else {
            return pastHeaderPosition;
        }
    }

    /**
     * The marker carries only the type string that confirmRemoveReminder filters on; the position
     * argument is not used.
     */
    BirthdayReminder createSectionHeader(int position) {
        BirthdayReminder reminder = new BirthdayReminder();

        reminder.reminderType = "sectionFirstPosition";

        return reminder;
    }

    /**
     * reminders must already be ordered with upcoming dates first, as the list screen's sort does;
     * a new section starts at every change of isPastReminder between neighbours. An empty list
     * leaves no items and both headers unset.
     */
    public void setReminders(ArrayList reminders) {
        items = new ArrayList();
        // A refresh sets the list again, so earlier header positions must not linger.
        upcomingHeaderPosition = RecyclerView.NO_POSITION;
        pastHeaderPosition = RecyclerView.NO_POSITION;

        if (reminders.size() == 0) {
            return;
        }

        BirthdayReminder reminder = (BirthdayReminder) reminders.get(0);
        boolean pastReminder = isPastReminder(reminder);

        if (pastReminder) {
            // The first reminder decides which section opens at index 0.
            pastHeaderPosition = 0;
        } else {
            upcomingHeaderPosition = 0;
        }

        items.add(createSectionHeader(0));

        int position = 1; // start counting from 1 since a header item is always the 1st item in a section

        for (int i = 0, n = reminders.size(); i < n; i++) {
            BirthdayReminder r = (BirthdayReminder) reminders.get(i);
            if (isPastReminder(r) != pastReminder) {

                // pastReminder value has toggled - we found the beginning of new section
                pastReminder = isPastReminder(r);
                // position counts from the last header, so on the first change it equals the
                // absolute index where the new header goes; it then restarts at 1.
                pastHeaderPosition = position;
                items.add(createSectionHeader(position));
                position = 1;
            }

            items.add(r);

            position ++;
        }

        Log.d("", "total reminder objects: " + items.size());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItemView((ReminderViewHolder) viewHolder, position);
    }

}
