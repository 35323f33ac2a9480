/*
 * Adapts a list of MemberItems to a grid. setItems swaps the list and refreshes. Each cell is
 * inflated once, then reused, and shows the item's rankText and label.
 */
package app.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cysalin.R;

import app.model.MemberItem;

import java.util.ArrayList;

/**
 * The popularity boxes of a profile: one cell per rank, in the order of profile.popularity, so a
 * cell's position indexes that list.
 */
public class RequestHelper extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<MemberItem> items;

    public RequestHelper(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(ArrayList<MemberItem> items) {
        // The list is held, not copied, so later changes to it show only after another setItems or
        // notifyDataSetChanged.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before setItems the adapter reports no cells, so the grid can be attached first.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list stays the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        if (cell == null) {
            cell = inflater.inflate(R.layout.profile_popularity_cell, parent, false);
        }
        MemberItem item = items.get(position);
        ((TextView) cell.findViewById(R.id.popularity_rank)).setText(item.rankText);
        ((TextView) cell.findViewById(R.id.popularity_label)).setText(item.label);
        return cell;
    }
}
