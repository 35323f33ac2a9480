/*
 * Shows a two-column grid of trivia games, either a fixed set of six classic games or a list
 * fetched from the server. onViewCreated builds the adapter and grid, sets the title, then fills
 * the classic list or starts a request whose reply lands in onResult. The items list is shared by
 * the adapter, the span lookup and the click handler, and a tap opens the game by its path and
 * type.
 */
package com.cysalin.ui.games;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysalin.MainActivity;
import com.cysalin.R;

import h4.GameItem;

import i4.Analytics;
import i4.ListApi;

import java.util.ArrayList;
import java.util.Map;

import k4.BaseFragment;

public class GameSelectFragment extends BaseFragment implements ListApi.Callback {
    /**
     * Chooses the local classic list over the server list; read in onViewCreated.
     */
    public boolean classicMode;
    public String requestUrl;
    /**
     * Expected as "type/value"; a path with any other number of parts leaves requestUrl unchanged.
     */
    public String filterPath;
    public String filterType;
    public String filterValue;

    private ArrayList<GameItem> items;
    private GameAdapter adapter;
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;

    /**
     * URL precedence: a two-part filterPath, else filterType and filterValue when both are set,
     * else any preset requestUrl, else "trivia/recent"; e.g. "a/b" gives
     * filter_type=a&filter_val=b.
     */
    private void loadPopularTrivia() {
        if (filterPath != null) {
            String[] chunks = filterPath.split("/");
            if (chunks.length == 2) {
                requestUrl = "trivia/filters/game?filter_type="+chunks[0]+"&filter_val="+chunks[1];
            }
        } else if (filterType !=null && filterValue != null) {
            requestUrl = "trivia/filters/game?filter_type="+filterType+"&filter_val="+filterValue;
        }
        String url = requestUrl == null ? "trivia/recent" : requestUrl;
        ListApi api = new ListApi();
        api.callback = this;
        // The reply arrives in onResult, or onError on failure.
        api.load(url);
    }

    /**
     * Six fixed entries; the third argument is the game type that the click handler passes to
     * openGame.
     */
    void loadClassicTrivia() {
        items = new ArrayList<GameItem>();
        items.add(GameItem.create("WHO AM I?", "", "picture"));
        items.add(GameItem.create("GUESS THEIR AGE", "", "age"));
        items.add(GameItem.create("WHO RANKS HIGHER?", "", "rank"));
        items.add(GameItem.create("CELEBRITY QUIZ", "", "quiz"));
        items.add(GameItem.create("WHO PLAYED ME?", "", "played"));
        items.add(GameItem.create("NAME THAT CAST", "", "cast"));

        adapter.setItems(items);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates the layout; all setup happens in onViewCreated.
        return inflater.inflate(R.layout.game_select, null);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    public void onResult(Object result, int page) {
        Map resultData = (Map)result;

        // Replaces the items list, so the span lookup and click handler see the new one.
        items = GameItem.parseList(resultData);
        adapter.setItems(items);
        // The server title is used only when requestUrl is set, i.e. for a filtered or preset URL;
        // the default recent list keeps "POPULAR TRIVIA".
        if (requestUrl != null) {
            Map info = (Map)resultData.get("info");
            title = ((String)info.get("title")).toUpperCase();
            MainActivity.instance.updateTitle(false, title);
        }
    }

    /**
     * Failures are ignored and the grid stays as it was.
     */
    @Override
    public void onError(Object error) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        adapter = new GameAdapter(getActivity());
        adapter.classicMode = classicMode;
        recyclerView.setAdapter(adapter);

        // size the cells once the list has been laid out
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // While the height is under half the width the listener stays for another layout
                // pass, e.g. 1080x400 gives 0.37; once the ratio reaches 0.5, e.g. 1080x1600 gives
                // 1.48, the listener is removed and the size passed to the adapter.
                int w = recyclerView.getWidth();
                int h = recyclerView.getHeight();
                float i = 1.0f*h / w;
                if (i < 0.5) {
                } else {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    adapter.updateLayout(recyclerView.getWidth(), recyclerView.getHeight());
                }
            }
        });

        layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The position just past the last item spans both columns, e.g. position 6 with
                // six items.
                return position == items.size() ? 2 : 1;
            }
        });

        adapter.onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each cell's tag holds its index into items.
                int tag = (Integer)view.getTag();
                GameItem item = items.get(tag);
                MainActivity.instance.navigator.openGame(item.path, item.type);
            }
        };

        if (classicMode) {
            loadClassicTrivia();

            title = classicMode ? "CLASSIC TRIVIA" : "POPULAR TRIVIA";
            MainActivity.instance.updateTitle(false, title);
        } else {
            loadPopularTrivia();

            title = "POPULAR TRIVIA";
            MainActivity.instance.updateTitle(false, title);
        }

        // Logged each time the view is created.
        new Analytics().logEvent("app_trivia_view");
    }
}
