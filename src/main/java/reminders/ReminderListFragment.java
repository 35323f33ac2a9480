/*
 * Shows the user's birthday reminders as a sectioned grid, closest dates first, with an
 * empty-state view when there are none. onViewCreated builds the adapter, gives it today's date
 * and the year labels, and then sorts. sortReminders sorts the notifications manager's own list in
 * place and hands it to the adapter, so this screen and the manager share one list object. A tap
 * maps the cell position back to that list to open a profile or a group. refresh repeats the sort
 * when new reminders arrive.
 */
package reminders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysalin.CysaLinApplication;
import com.cysalin.MainActivity;
import com.cysalin.R;
import com.tonicartos.superslim.LayoutManager;

import app.model.BirthdayReminder;
import app.model.BrowseItem;
import app.deeplink.NavigationCoordinator;

import util.DateUtils;
import app.ui.ViewUtils;

import base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ReminderListFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private ReminderAdapter adapter;
    private ArrayList reminders;
    private View emptyView;

    /**
     * Uppercases the title, keeps it in the inherited title field and shows it through
     * MainActivity.
     */
    private void setActionBarTitle(String title) {
        title = title.toUpperCase();
        this.title = title;
        MainActivity.instance.showTitle(false, title);
    }

    /**
     * Approximates the days until the next occurrence by counting every month as 31 days, which
     * orders dates without giving an exact count: today 3/10 and a reminder on 1/5 give a
     * monthDiff of 10 and 310 + 5 - 10 = 305.
     */
    private int calculateDaysUntil(int month, int day, int currentMonth, int currentDay) {
        int distance;

        // Within the current month, today gives 0, and an earlier day wraps a full 372-day year
        // (12 times 31): today 3/10 and a reminder on 3/5 give 367, which is later than any date
        // in another month.
        if (month == currentMonth) {

            if (day >= currentDay) {
                distance = day - currentDay;

            } else {
                // day belongs to next year
                distance = 372 - (currentDay - day);
            }

        }else{
            int monthDiff = month - currentMonth;
            if (monthDiff < 0) {
                // A month earlier in the year falls in next year.
                monthDiff += 12;
            }

            distance = (monthDiff * 31) + day - currentDay;
        }

        return distance;
    }

    // Date comparator - closest dates first
    private void sortReminders() {
        // Sorting this reference reorders the manager's list as well.
        reminders = CysaLinApplication.getInstance().notificationsManager.reminders;

        final int currentMonth = DateUtils.getCurrentMonth();
        final int currentDay = DateUtils.getCurrentDay();

        // Ties return 0, and Collections.sort is stable, so equal distances keep their previous
        // order.
        Collections.sort(reminders, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                BirthdayReminder reminder1 = (BirthdayReminder) o1;
                BirthdayReminder reminder2 = (BirthdayReminder) o2;

                int month1 = reminder1.monthCode;
                int day1 = reminder1.day;

                int month2 = reminder2.monthCode;
                int day2 = reminder2.day;

                int distance1 = calculateDaysUntil(month1, day1, currentMonth, currentDay);
                int distance2 = calculateDaysUntil(month2, day2, currentMonth, currentDay);

                if (distance1 < distance2) {
                    return -1;
                } else if (distance1 > distance2) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        // Runs after the adapter has today's date, since setReminders splits the sections by it.
        adapter.setReminders(reminders);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.reminder_list_fragment, null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Called when reminders arrive while this screen is open.
    @Override
    public void refresh() {
        // The sort also rebuilds the adapter's items, so notifyDataSetChanged must follow it;
        // emptiness is judged from the manager's keys, so a key with unparsable data hides the
        // empty view even when no card shows.
        sortReminders();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(CysaLinApplication.getInstance().notificationsManager.hasAnyReminders() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyView = view.findViewById(R.id.emptyReminders);

        if (CysaLinApplication.getInstance().notificationsManager.hasAnyReminders()) {
            emptyView.setVisibility(View.GONE);

        } else {
            emptyView.setVisibility(View.VISIBLE);
            // The info label is styled only in the empty state, the only case in which it is
            // shown.
            TextView recommendationLabel = (TextView) view.findViewById(R.id.reminderInfoText);
            ViewUtils.applyMedium(recommendationLabel);
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.reminderRecyclerView);
        // SuperSLIM's LayoutManager reads the section settings that bindItemView puts into each
        // cell's layout parameters.
        recyclerView.setLayoutManager(new LayoutManager(getActivity()));
        adapter = new ReminderAdapter(getActivity());

        int currentYear = DateUtils.getCurrentYear();
        // These labels are static on the adapter, so setting them here affects every adapter
        // instance.
        adapter.currentSectionLabel = Integer.toString(currentYear);
        adapter.nextSectionLabel = Integer.toString(currentYear + 1);
        adapter.currentMonth = DateUtils.getCurrentMonth();
        adapter.currentDay = DateUtils.getCurrentDay();

        adapter.itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only card views carry this listener, so the position is never a header's;
                // toDataPosition turns it into an index into reminders, the same list the adapter
                // was built from.
                int position = recyclerView.getChildLayoutPosition(v);

                position = adapter.toDataPosition(position);
                // isAdded guards against taps after the fragment is detached, when getActivity
                // would return null.
                if (isAdded() && (position < reminders.size())) {
                    BirthdayReminder reminder = (BirthdayReminder) reminders.get(position);
                    // show profile for that reminder
                    String reminderUrl = reminder.url;
                    String reminderType = reminder.reminderType;
                    NavigationCoordinator navigator = ((MainActivity) getActivity()).navigator;
                    // Only the type "person", in any letter case, opens a profile; every other
                    // type is used as the group type.
                    if (reminder.reminderType.equalsIgnoreCase("person")) {

                        navigator.openProfile(reminderUrl);

                    } else {
                        // go to group
                        BrowseItem group = new BrowseItem();
                        group.groupType = reminderType;
                        group.itemType = "group";
                        group.url = reminderUrl;

                        navigator.navigateToResult(group, true);
                    }
                }
            }
        };

        recyclerView.setAdapter(adapter);
        setActionBarTitle("Birthday Alerts");

        // This first sort fills the adapter.
        sortReminders();
    }

}
