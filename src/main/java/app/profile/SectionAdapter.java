/*
 * Holds either a list of SearchItems or a list of PersonSummaries, and each setter clears the
 * other list and refreshes. getCount, getItem and getView check relatedItems first and fall back
 * to items. getView fills a reusable cell with a title, an optional detail line and a
 * Picasso-loaded picture.
 */
package app.profile;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysalin.R;
import com.squareup.picasso.Picasso;

import app.model.PersonSummary;
import app.model.SearchItem;

import java.util.List;

/**
 * Grid cells of a profile section: SearchItems (videos, groups) or related people. compact cells
 * show the title only; fullWidth cells have a taller picture.
 */
public class SectionAdapter extends BaseAdapter {
    /**
     * Both flags are read in getView, so set them before the grid draws its cells, or call
     * notifyDataSetChanged afterwards.
     */
    public boolean fullWidth, compact;
    private LayoutInflater inflater;
    private List<SearchItem> items;
    private List<PersonSummary> relatedItems;

    public SectionAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<SearchItem> items) {
        this.items = items;
        this.relatedItems = null;
        notifyDataSetChanged();
    }

    public void setRelatedItems(List<PersonSummary> relatedItems) {
        this.relatedItems = relatedItems;
        this.items = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With neither list set the count is 0, so no cell is asked for.
        if (relatedItems != null) return relatedItems.size();
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return relatedItems != null ? relatedItems.get(position) : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        if (cell == null) {
            cell = inflater.inflate(R.layout.profile_section_cell, parent, false);
        }
        ImageView image = cell.findViewById(R.id.section_image);
        TextView title = cell.findViewById(R.id.section_title);
        TextView detail = cell.findViewById(R.id.section_detail);
        // The tall height is applied on every bind while fullWidth is set; cells of an adapter
        // without it keep the layout's height.
        if (fullWidth) {
            image.getLayoutParams().height = image.getResources().getDimensionPixelSize(R.dimen.section_image_tall);
        }
        String thumbnail;
        // SearchItems carry no detail text, so their detail line is always hidden; people show
        // their description unless compact is set or it is empty.
        String detailText = null;
        if (relatedItems != null) {
            PersonSummary person = relatedItems.get(position);
            title.setText(person.fullName);
            detailText = person.description;
            thumbnail = person.thumbnail;
        } else {
            SearchItem item = items.get(position);
            title.setText(item.title);
            thumbnail = item.thumbnail;
        }
        detail.setText(detailText);
        detail.setVisibility(compact || TextUtils.isEmpty(detailText) ? View.GONE : View.VISIBLE);
        // Setting the placeholder directly also replaces any picture left in a recycled cell.
        if (TextUtils.isEmpty(thumbnail)) {
            image.setImageResource(R.drawable.icon_placeholder);
        } else {
            Picasso.get().load(thumbnail).placeholder(R.drawable.icon_placeholder).into(image);
        }
        return cell;
    }
}
