/*
 * Supplies the picture cells for one quiz question. setContent stores the question and refreshes
 * the view. getCount takes its size from the question's image URL list. getView builds each cell
 * from the image and name at the same position. content has to be set before the view asks for a
 * count, because getCount reads it directly.
 */
package app.trivia;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysalin.R;
import com.squareup.picasso.Picasso;

import app.quiz.model.QuizQuestion;
import app.ui.ViewUtils;

public class ImageAdapter extends BaseAdapter {
    private Context context;
    private QuizQuestion content;

    public ImageAdapter(Context c) {
        this.context = c;
    }

    public void setContent(QuizQuestion q) {
        this.content = q;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.content.images.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the image or name, so callers index the
        // question's lists themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * convertView is ignored, so every call inflates a new cell and a new ViewHolder and stores
     * that holder as the cell's tag.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The cast requires the adapter's context to be an Activity; the cell is inflated without
        // a parent.
        final View itemView = ((Activity)this.context).getLayoutInflater().inflate(R.layout.trivia_multiple_answer_cell, null);
        ViewHolder holder = new ViewHolder();
        holder.setImage((ImageView)itemView.findViewById(R.id.image));
        holder.setLabel((TextView)itemView.findViewById(R.id.caption));
        holder.setFooter((RelativeLayout)itemView.findViewById(R.id.footer));
        holder.setOverlay((RelativeLayout)itemView.findViewById(R.id.multiAnswerOverlay));
        holder.setIcon((ImageView)itemView.findViewById(R.id.triviaIcon));
        ViewUtils.applySemiBold(holder.getLabel());
        itemView.setTag(holder);
        final String avatarUrl = this.content.images.get(position);
        // names is read at the same index as images, so it needs at least as many entries as
        // images.
        String nameText = this.content.names.get(position);
        // A null or empty URL shows the default drawable directly; otherwise that drawable is the
        // placeholder while Picasso loads the image.
        if (!TextUtils.isEmpty(avatarUrl)) {
            Picasso.get().load(avatarUrl).placeholder(R.drawable.male).into(holder.getImage());
        } else {
            holder.getImage().setImageResource(R.drawable.male);
        }
        holder.getLabel().setText(nameText);
        // The answer overlay starts hidden on every freshly built cell.
        holder.getOverlay().setVisibility(View.GONE);
        return itemView;
    }

    /**
     * Keeps references to the cell's subviews; only the image, label and overlay are read back in
     * this adapter.
     */
    class ViewHolder {
        private ImageView imageView;
        private TextView labelView;
        private RelativeLayout footer;
        private RelativeLayout overlay;
        private ImageView iconView;

        RelativeLayout getOverlay() {
            return this.overlay;
        }

        TextView getLabel() {
            return this.labelView;
        }

        ImageView getImage() {
            return this.imageView;
        }

        void setIcon(ImageView iv) {
            this.iconView = iv;
        }

        void setOverlay(RelativeLayout rl) {
            this.overlay = rl;
        }

        void setFooter(RelativeLayout rl) {
            this.footer = rl;
        }

        void setLabel(TextView tv) {
            this.labelView = tv;
        }

        void setImage(ImageView iv) {
            this.imageView = iv;
        }
    }
}
