/*
 * Binds browse items into suggestion rows, splitting each name into a title and a parenthesised
 * part shown as detail text. Each row's ViewHolder is stored both on the row and on its rootView
 * child, so code holding either view can reach the bound item.
 */
package search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.BrowseItem;

import com.cysalin.R;

import java.util.List;

public class SuggestionAdapter extends BaseAdapter {

    public class ViewHolder {
        public RelativeLayout rootView;
        public TextView nameView;
        public TextView yearView;
        public BrowseItem item;
    }


    public List items;
    private LayoutInflater inflater;

    public SuggestionAdapter(Context context) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(List items) {
        this.items = items;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        SuggestionAdapter.ViewHolder viewHolder;

        // Any non-null convertView is assumed to already carry this adapter's holder in its tag.
        if (rowView == null) {
            viewHolder = new SuggestionAdapter.ViewHolder();
            rowView = inflater.inflate(R.layout.search_suggestion_row, null, false);
            viewHolder.rootView = rowView.findViewById(R.id.rootView);
            viewHolder.nameView = (TextView)rowView.findViewById(R.id.suggestion_name);
            viewHolder.yearView = (TextView)rowView.findViewById(R.id.suggestion_detail);

            rowView.setTag(viewHolder);
        } else {
            viewHolder = (SuggestionAdapter.ViewHolder) rowView.getTag();
        }

        BrowseItem item = (BrowseItem) items.get(position);

        viewHolder.item = item;
        // Splits on the first parenthesis: "Title (1999)" gives "Title " (trailing space kept) and
        // "1999". A name with no "(" is shown whole with empty detail, and text after a later "("
        // is dropped.
        String[] nameAndYearItems = item.name.split("\\(");
        viewHolder.nameView.setText(nameAndYearItems[0]);
        if(nameAndYearItems.length > 1) {
            String[] yearStringParts = nameAndYearItems[1].split("\\)");
            viewHolder.yearView.setText(yearStringParts[0]);
        } else {
            viewHolder.yearView.setText("");
        }

        // Set again on every bind, so the rootView tag always points at the same holder as the
        // row's tag.
        viewHolder.rootView.setTag(viewHolder);

        return rowView;
    }
}
