/*
 * Lists trending browse items under a fixed TRENDING header row, shifting every item position by
 * one. The header and the items use the same suggestion row layout. The header sets the holder's
 * item to null, so code reading the holder from a row or its rootView can tell the header from an
 * item.
 */
package search;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.BrowseItem;

import com.cysalin.R;

import java.util.List;

public class TrendingAdapter extends BaseAdapter {

    public class ViewHolder {
        public RelativeLayout rootView;
        public TextView nameView;
        public TextView yearView;
        public BrowseItem item;
    }

    public List items;
    private LayoutInflater inflater;

    public TrendingAdapter(Context context) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(List items) {
        this.items = items;
        this.notifyDataSetChanged();
        // items must be non-null here, because the log line reads its size.
        Log.d("", "got " + items.size() + " trending results");
    }
    @Override
    public int getCount() {
        // Counts the header even for an empty list, so 0 items give 1 row and 3 items give 4; only
        // a null list gives 0.
        return this.items == null ? 0 : (this.items.size() + 1);
    }

    @Override
    public Object getItem(int position) {
        // Row 0 is the header, so row n holds items.get(n - 1).
        return position == 0 ? null : this.items.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        TrendingAdapter.ViewHolder viewHolder;

        if (rowView == null) {
            viewHolder = new TrendingAdapter.ViewHolder();
            rowView = inflater.inflate(R.layout.search_suggestion_row, null, false);
            viewHolder.rootView = rowView.findViewById(R.id.rootView);
            viewHolder.nameView = (TextView)rowView.findViewById(R.id.suggestion_name);
            viewHolder.yearView = (TextView)rowView.findViewById(R.id.suggestion_detail);

            rowView.setTag(viewHolder);
        } else {
            viewHolder = (TrendingAdapter.ViewHolder) rowView.getTag();
        }

        // The first row is the header
        if (position == 0) {
            viewHolder.item = null;
            viewHolder.nameView.setText("TRENDING");
            viewHolder.yearView.setText("");
            viewHolder.rootView.setTag(viewHolder);
            return rowView;
        }


        BrowseItem item = (BrowseItem) items.get(position - 1);
        Log.d("", "view holder for position " + position);

        viewHolder.item = item;
        viewHolder.nameView.setText(item.name);
        // profession must be non-null; it is lowercased with the default locale to form the detail
        // text.
        viewHolder.yearView.setText(item.profession.toLowerCase());
        viewHolder.rootView.setTag(viewHolder);

        return rowView;
    }
}
