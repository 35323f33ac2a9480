/*
 * Feeds a list view with celebrity cards followed by one footer row. Each card row shows the name,
 * either a rank change or the featured icon, and a thumbnail loaded by Picasso into recycled card
 * views. Card rows cache their subviews in a ViewHolder stored as the row's tag, while the footer
 * is inflated fresh each time and left untagged.
 */
package search;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.CelebrityCard;

import com.cysalin.R;
import com.google.android.material.imageview.ShapeableImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ResultsAdapter extends BaseAdapter {

    public class ViewHolder {
        public ShapeableImageView posterView;
        public TextView nameView;
        public TextView detailView;
        public ImageView iconView;
        public CelebrityCard item;
    }

    public List items;
    private Context context;
    private LayoutInflater inflater;

    public ResultsAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(List items) {
        this.items = items;
        this.notifyDataSetChanged();
        // items must not be null, because the log line reads its size after the list has been told
        // to refresh.
        Log.d("", "got " + items.size() + " trending results");
    }

    @Override
    public int getCount() {
        // Adds the footer row only when there is at least one card: 5 cards give 6 rows, while an
        // empty or null list gives 0, so the footer never appears alone.
        return (items == null || items.size() == 0) ? 0 : (items.size() + 1);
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
        // The extra last row is the footer
        if (position == items.size()) {
            // The footer is never tagged, so if the list later offers it back as convertView, the
            // tag check below inflates a new card instead of reusing it.
            return inflater.inflate(R.layout.search_trending_footer, null, false);
        }

        View rowView = convertView;

        ViewHolder viewHolder;

        if (rowView == null || rowView.getTag() == null) {
            viewHolder = new ViewHolder();
            rowView = inflater.inflate(R.layout.search_trending_card, null, false);
            viewHolder.nameView = (TextView)rowView.findViewById(R.id.text);
            viewHolder.detailView = (TextView)rowView.findViewById(R.id.detail);
            viewHolder.posterView = (ShapeableImageView)rowView.findViewById(R.id.poster);
            viewHolder.iconView = (ImageView)rowView.findViewById(R.id.icon);

            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // items must hold CelebrityCard objects; position is below items.size() here because the
        // footer case returned above.
        CelebrityCard item = (CelebrityCard) items.get(position);
        Log.d("", "view holder for position " + position);

        viewHolder.item = item;
        viewHolder.nameView.setText(item.title);
        // Featured cards hide the rank with INVISIBLE, which keeps its space, and show the icon;
        // other cards show the rank and remove the icon with GONE. Both branches set every view,
        // so a recycled row carries nothing over.
        if (item.featured) {
            viewHolder.detailView.setText("--");
            viewHolder.detailView.setVisibility(View.INVISIBLE);
            viewHolder.iconView.setVisibility(View.VISIBLE);

        } else {
            viewHolder.detailView.setVisibility(View.VISIBLE);
            viewHolder.detailView.setText(item.deltaRank);
            viewHolder.iconView.setVisibility(View.GONE);
        }


        // Loading a null path with a placeholder first resets a recycled row's image to the
        // placeholder and replaces any load still aimed at this view, so an empty thumbnail never
        // shows an earlier row's picture.
        Picasso.get().load((String) null)
                .placeholder(R.drawable.icon_placeholder)
                .into(viewHolder.posterView);
        if (!TextUtils.isEmpty(item.thumbnail)) {
            Picasso.get().load(item.thumbnail)
                    .placeholder(R.drawable.icon_placeholder)
                    .into(viewHolder.posterView);
        }

        return rowView;
    }
}
