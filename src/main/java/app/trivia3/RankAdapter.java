/*
 * Builds one grid cell per ranked answer for the rank trivia question, showing the avatar and name
 * and, once an answer is picked or time runs out, the answer's rank with a green or red mark. The
 * caller passes the answer list with setItems and sets correctId before the grid draws. Setting
 * selectedId and asking for a redraw then switches every cell to its result view, because getView
 * reads both public fields on each call.
 */
package app.trivia3;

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

import java.util.List;

import app.quiz.model.RankedAnswer;
import app.ui.ViewUtils;

public class RankAdapter extends BaseAdapter {

    private Context context;
    /**
     * Raw list whose elements getView casts to RankedAnswer; while it is null the grid shows no
     * cells.
     */
    private List items;
    /**
     * Id of the picked answer, or "-1" after a timeout; null means no result is shown yet.
     */
    public String selectedId;
    public String correctId;

    public RankAdapter(Context c) {
        context = c;
    }

    public void setItems(List c) {
        items = c;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }

        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the RankedAnswer at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so the holder
        // stored as the tag is filled but never read back.
        View view = ((Activity)context).getLayoutInflater().inflate(R.layout.grid_item_ranker, null);
        ViewHolder holder = new ViewHolder();
        holder.avatar = view.findViewById(R.id.avatar);
        holder.nameText = view.findViewById(R.id.label_name);
        holder.backgroundLayout = view.findViewById(R.id.layout_background);
        holder.checkLayout = view.findViewById(R.id.layout_check);
        holder.checkIcon = view.findViewById(R.id.image_check);
        holder.scoreLayout = view.findViewById(R.id.layout_score);
        holder.scoreText = view.findViewById(R.id.text_score);

        ViewUtils.applyBold(holder.nameText);
        view.setTag(holder);

        RankedAnswer answer = (RankedAnswer)items.get(position);

        if (!TextUtils.isEmpty(answer.imageUrl)){
            Picasso.get().load(answer.imageUrl).placeholder(R.drawable.avatar_default).into(holder.avatar);
        }
        else{
            holder.avatar.setImageResource(R.drawable.avatar_default);
        }

        holder.nameText.setText(answer.fullName);
        // Before any pick, only the check mark is hidden; the score layout keeps whatever
        // visibility the layout file gives it.
        if (selectedId == null){
            holder.checkLayout.setVisibility(View.GONE);
        }
        else{
            holder.scoreLayout.setVisibility(View.VISIBLE);
            holder.scoreText.setText(String.valueOf(answer.rank));
            // The correct answer turns green in every result state, whether or not it was picked.
            // Example: correctId "a2" and selectedId "a3" give a2 green, a3 red and the other
            // cells unmarked, while selectedId "-1" gives a2 green and all others red.
            if (answer.answerId.equalsIgnoreCase(correctId)){
                holder.checkLayout.setVisibility(View.VISIBLE);
                holder.checkIcon.setBackground(context.getResources().getDrawable(R.drawable.on_swip_check));
                holder.checkLayout.setBackgroundColor(context.getResources().getColor(R.color.green_trans));
                holder.backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.green_trans));
            }
            // A wrong pick, or every wrong answer when time ran out ("-1"), is marked red
            else if (selectedId.equalsIgnoreCase(answer.answerId) || selectedId.equalsIgnoreCase("-1")){
                holder.checkLayout.setVisibility(View.VISIBLE);
                holder.checkIcon.setBackground(context.getResources().getDrawable(R.drawable.on_swip_x));
                holder.checkLayout.setBackgroundColor(context.getResources().getColor(R.color.red_trans));
                holder.backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.red_trans));
            }
            else{
                holder.checkLayout.setVisibility(View.GONE);
            }
        }

        return view;
    }

    class ViewHolder{

        private ImageView avatar;
        private TextView nameText;
        private ImageView checkIcon;
        private RelativeLayout checkLayout;
        private RelativeLayout backgroundLayout;
        private RelativeLayout scoreLayout;
        private TextView scoreText;
    }
}
