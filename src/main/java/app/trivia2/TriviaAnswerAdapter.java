/*
 * Binds a question's answers to a grid, one row per QuizPerson with a picture and the person's
 * name. After the caller sets selectedId and correctId and calls notifyDataSetChanged, each row
 * paints an overlay: green on the correct answer and red on the chosen wrong one. A selectedId of
 * "-1", which TriviaFragment sets when its timer runs out, marks every non-correct row red.
 */
package app.trivia2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.quiz.model.QuizPerson;

import com.cysalin.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import app.ui.ViewUtils;

public class TriviaAnswerAdapter extends BaseAdapter {
    private Context context;
    /**
     * Null until an answer is chosen or time runs out; while null, no overlays are drawn.
     */
    public String selectedId;
    public String correctId;
    private List answers;

    public TriviaAnswerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replacing the list and notifying right away makes the grid redraw with the new question's
     * answers.
     */
    public void setAnswers(List answers) {
        this.answers = answers;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list keeps getView from being called before setAnswers.
        if (answers == null) {
            return 0;
        }
        return answers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the QuizPerson, so callers read the answer from their
        // own list.
        return position;
    }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The context must be an Activity, or this cast fails.
        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        // A fresh row is inflated on each call instead of reusing convertView.
        final View rowView = layoutInflater.inflate(R.layout.trivia_answer_row, null);
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.image = (ImageView) rowView.findViewById(R.id.imageView);
        viewHolder.title = (TextView) rowView.findViewById(R.id.textView);
        viewHolder.highlight = (RelativeLayout) rowView.findViewById(R.id.highlight);
        viewHolder.container = (RelativeLayout) rowView.findViewById(R.id.container);
        viewHolder.background = (ImageView) rowView.findViewById(R.id.background);
        ViewUtils.applyMedium(viewHolder.title);

        rowView.setTag(viewHolder);

        QuizPerson answer = (QuizPerson) answers.get(position);

        if (!TextUtils.isEmpty(answer.imageUrl)) {
            Picasso.get().load(answer.imageUrl).placeholder(R.drawable.image_placeholder).into(viewHolder.image);
        } else {
            viewHolder.image.setImageResource(R.drawable.image_placeholder);
        }

        viewHolder.title.setText(answer.fullName);

        // The correct-answer check comes before the selection check, so the right answer turns
        // green whether or not it was picked. Example: correctId "7" and selectedId "3" give row 7
        // green, row 3 red and the other rows no overlay.
        if (selectedId == null) {
            viewHolder.container.setVisibility(View.GONE);
        } else if (answer.answerId.equalsIgnoreCase(correctId)) {
            viewHolder.container.setVisibility(View.VISIBLE);
            viewHolder.background.setBackground(context.getResources().getDrawable(R.drawable.trivia_right_overlay));
            viewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.right_green));
            viewHolder.highlight.setBackgroundColor(context.getResources().getColor(R.color.right_green));
        } else if (selectedId.equalsIgnoreCase(answer.answerId) || selectedId.equalsIgnoreCase("-1")) {
            viewHolder.container.setVisibility(View.VISIBLE);
            viewHolder.background.setBackground(context.getResources().getDrawable(R.drawable.trivia_wrong_overlay));
            viewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.wrong_red));
            viewHolder.highlight.setBackgroundColor(context.getResources().getColor(R.color.wrong_red));
        } else {
            viewHolder.container.setVisibility(View.GONE);
        }

        return rowView;
    }

    class ViewHolder {
        private ImageView image;
        private ImageView background;
        private TextView title;
        private RelativeLayout highlight;
        private RelativeLayout container;
    }

}
