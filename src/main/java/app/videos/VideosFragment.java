/*
 * Shows a single-column list of videos fetched page by page from the API, with the endpoint chosen
 * by whichever public fields the creator set before the view exists. onViewCreated builds the
 * adapter, copies those fields into it for the footer buttons, sets the click handler and starts
 * the first request. Each onComplete appends parsed items to one list shared with the adapter and
 * may set the screen title from the response. It then requests the next page while pages come back
 * full and fewer than 30 items have loaded.
 */
package app.videos;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.BrowseItem;
import app.model.VideoItem;

import com.cysalin.MainActivity;
import com.cysalin.R;
import com.cysalin.networking.APIClient;

import base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideosFragment extends BaseFragment implements APIClient.APIClientListener {

    /**
     * Page number starting at 1, sent with each request and advanced only in onComplete.
     */
    private int page = 1;
    public String videoType;
    public String genre;
    public String peopleUrl;

    public String label;
    public String categoryType;
    public boolean popular;
    public boolean categories;

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private VideoListAdapter adapter;
    /**
     * Results gathered across pages; the adapter holds this same list.
     */
    private ArrayList videos;

    /**
     * The endpoint goes by precedence: videoType, then peopleUrl, popular, categories,
     * categoryType, with video/recent as the default. For example, videoType "clip" with popular
     * set requests video/popular/category with page and video_type, while categoryType alone keeps
     * video/category.
     */
    private void loadVideos() {
        APIClient api = new APIClient();
        api.apiClientListener = this;
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        String path = "video/category";
        if (videoType != null) {
            params.put("video_type", videoType);
            if (genre != null) {
                params.put("video_genre", genre);
                path = "video/genre/list";
            } else if (popular) {
                path = "video/popular/category";
            }
        } else if (peopleUrl != null) {
            params.put("url", peopleUrl);
            path = "video/people/list";
        } else if (popular) {
            path = "video/popular";
        } else if (categories) {
            path = "video/categories";
        } else if (categoryType != null) {
            params.put("video_type", categoryType);
        } else {
            path = "video/recent";
        }
        // Results arrive in onComplete or onFail through the listener set above.
        api.getDataWithParams(path, params, page);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_videos, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView)view.findViewById(R.id.videos_list);
        adapter = new VideoListAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        // Copied before any load, so the footer row picks its buttons from the same mode the
        // request uses; adapter.recent takes the categories flag.
        adapter.genre = genre;
        adapter.url = peopleUrl;
        adapter.type = videoType;
        adapter.label = label;
        adapter.showingPopular = popular;
        adapter.recent = categories;

        // One column, so the grid works as a vertical list.
        layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);

        // Sets titles for modes without a server title; the other modes get theirs from the
        // response.
        setDefaultTitle();

        adapter.itemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The fragment never sets a category, so positions index the videos list directly.
                int index = recyclerView.getChildLayoutPosition(view);
                if (adapter.isFooterPosition(index)) {
                    return;
                }
                VideoItem video = adapter.getVideo(index);
                if (video == null) {
                    return;
                }
                // In the categories list each item stands for a video type, so a tap opens that
                // type's list through showVideos, titled with the item's title.
                if (categories) {
                    MainActivity.instance.navigator.showVideos(video.videoType, video.title, null, true, true);
                    return;
                }
                BrowseItem result = new BrowseItem();
                if (categoryType != null) {
                    result.itemType = "video_genre_page";
                    result.videoType = video.videoType;
                    result.videoGenre = video.videoGenre;
                } else {
                    result.itemType = "video";
                    result.url = video.id;
                }
                ((MainActivity)getActivity()).navigator.navigateToResult(result, true);
            }
        };

        // Results from every page are collected in this one list, which the adapter shares, so a
        // new list starts again from the first page.
        this.videos = new ArrayList();
        page = 1;
        loadVideos();
    }

    @Override
    public void onComplete(Object response, int loadedPage) {
        // Expects a map whose "data" entry is a list of video maps. The "info" title is read only
        // in the typed, people and category-type modes.
        Map object = (Map)response;
        Map video;
        ArrayList videoList = (ArrayList) object.get("data");
        int count = videoList.size();
        for (int i = 0; i < count; i++) {
            video = (Map)videoList.get(i);
            VideoItem item = VideoItem.parseVideo(video);
            videos.add(item);
        }
        Log.d("VIDEOS", "got " + videos.size() + " videos");
        if (categoryType != null) {
            Log.d("", "got genre by tyoe");
        }
        if (videoType != null || peopleUrl != null || categoryType != null) {
            Map info = (Map) object.get("info");
            String title = (String)info.get("title");
            setScreenTitle(title);
        }
        adapter.setVideos(videos);

        // A full page of 10 suggests there are more: pages of 10, 10, 10 take three requests and
        // stop at 30 items, while a page of 7 stops at once.
        if (videoList.size() == 10 && videos.size() < 30) {
            page++;
            loadVideos();
        }
    }

    @Override
    public void onFail(Object errorMessage) {
        Log.d("", "FAIL");
    }

    public void refresh() {
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Also passes the title to the adapter, whose url and type footer branches turn it into button
     * text.
     */
    void setScreenTitle(String text) {
        title = text.toUpperCase();
        MainActivity.instance.showTitle(false, title);
        adapter.title = title;
    }

    void setDefaultTitle() {
        // Only modes whose response carries no title info get a fixed title here.
        if (videoType == null && peopleUrl == null && categoryType == null) {
            if (popular) {
                setScreenTitle("POPULAR VIDEOS");
            } else if (categories) {
                setScreenTitle("VIDEOS BY TYPE");
            } else {
                setScreenTitle("RECENT VIDEOS");
            }
        }
    }

}
