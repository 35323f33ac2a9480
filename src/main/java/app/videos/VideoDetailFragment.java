/*
 * Shows the detail screen for one video. onViewCreated builds a single-column list and calls
 * loadVideo, which requests "video" data for videoId. onComplete parses the reply into `video`,
 * then sets the title, binds the header and gives the category to the adapter. A header tap plays
 * the video from the start. A list tap either plays it from a question's timestamp or opens
 * another video. videoId must be set before the view is created, and `video` stays null until
 * onComplete runs.
 */
package app.videos;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseFragment;
import app.model.BrowseItem;
import app.model.QuestionItem;
import app.model.VideoCategory;
import app.model.VideoItem;

import com.cysalin.MainActivity;
import com.cysalin.R;
import com.cysalin.networking.APIClient;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoDetailFragment extends BaseFragment implements APIClient.APIClientListener {
    private VideoListAdapter adapter;
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private ArrayList videos;
    private VideoCategory video;
    public String videoId;

    private ImageView thumbnail;
    private RelativeLayout container;

    private void setupHeader() {
        // The header uses the adapter's item width and height so it matches the list cells, so the
        // adapter must exist before this runs.
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(adapter.itemWidth, adapter.itemHeight);

        container.setLayoutParams(lp);
        container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).navigator.playVideo(video.videoUrl, 0);
            }
        });

        // Picasso loads the thumbnail asynchronously and places it into the ImageView when it
        // arrives.
        Picasso.get().load(video.thumbnail).into(thumbnail);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.videos_video_detail_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        container = (RelativeLayout) view.findViewById(R.id.video_container);
        thumbnail = (ImageView) view.findViewById(R.id.video_thumbnail);

        adapter = new VideoListAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        // A span count of 1 makes the grid a single column.
        layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        adapter.itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = recyclerView.getChildLayoutPosition(view);
                // Rows from index 2 onward map to questions, then videos, so both lookups below
                // subtract 2.
                if (position <= 1) return;

                if (adapter.isRelatedPosition(position)) {
                    // Taking 2 off the position gives the question index, so position 4 plays from
                    // the timestamp of questions[2].
                    int seconds = ((QuestionItem) video.questions.get(position - 2)).seconds;
                    ((MainActivity)getActivity()).navigator.playVideo(video.videoUrl, seconds);
                } else {
                    BrowseItem result = new BrowseItem();
                    result.itemType = "video";
                    // Other videos follow the related rows, so with relatedCount 3, position 6
                    // maps to videos[6 - 2 - 3] = videos[1].
                    result.url = ((VideoItem) video.videos.get(position - 2 - adapter.relatedCount)).id;
                    ((MainActivity)getActivity()).navigator.navigateToResult(result, true);
                }
            }
        };

        videos = new ArrayList();
        loadVideo();
    }

    private void loadVideo() {
        APIClient api = new APIClient();
        api.apiClientListener = this;

        Map<String, String> values = new HashMap<>();
        values.put("video_id", String.valueOf(videoId));
        // The reference value 1 comes back to onComplete, which does not check it.
        api.getDataWithParams("video", values, 1);
    }

    private void updateTitle() {
        title = video.title.toUpperCase();
        MainActivity.instance.showTitle(false, title);
    }

    /// --- APIClientListener

    @Override
    public void onComplete(Object raw, int reference) {
        Map dict = (Map)raw;
        // The response must be a Map whose "data" entry is itself a Map of category fields.
        video = VideoCategory.parseCategory((Map)dict.get("data"));

        Log.d("VIDEOS", "got " + videos.size() + " videos");

        // Both calls read `video`, so they must come after it is assigned above.
        updateTitle();
        setupHeader();

        adapter.setCategory(video);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFail(Object raw) {
    }

    public void refresh() {
        // A refresh only scrolls back to the top and does not request the data again.
        recyclerView.smoothScrollToPosition(0);
    }
}
