/*
 * Shows trivia games in a two-column grid with featured and social tabs. loadTrivia picks an
 * endpoint from the filter fields or the selected tab and starts an APIClient request. onComplete
 * parses the reply into triviaItems and hands the banner, row height and items to the adapter; for
 * filtered lists it also sets the title from the reply. The adapter gets its size once, after the
 * first layout that is tall enough, and a tap opens the game at the tagged index of triviaItems.
 */
package app.tracking;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysalin.MainActivity;
import com.cysalin.R;
import com.cysalin.networking.APIClient;
import com.cysalin.networking.TrackingClient;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;

import app.quiz.model.GameType;
import base.BaseFragment;

public class TriviaFragment extends BaseFragment implements APIClient.APIClientListener {

    /**
     * Copied to the adapter's showHeader when the view is created.
     */
    public boolean featuredOnly;
    /**
     * Read as "type/value", and a spec that does not split into exactly two parts is ignored; for
     * example, "category/science" gives filter_type=category and filter_val=science.
     */
    public String filterSpec;
    public String filterType, filterValue;

    /**
     * Never cleared here, so once set, every later load requests it again, and the header holding
     * the tabs is hidden.
     */
    public String filterEndpoint;

    private GridLayoutManager gridLayoutManager;

    private RecyclerView recyclerView;
    private TriviaAdapter adapter;
    private ArrayList triviaItems;
    /**
     * 1 for featured, 2 for social.
     */
    private int selectedTab;
    private Call pendingCall;

    private Button featuredButton, socialButton;
    private RelativeLayout headerLayout;

    /**
     * filterSpec takes precedence: when it is set, filterType and filterValue are not read, even
     * if the spec does not split in two.
     */
    private void loadTrivia() {
        String apiEndpoint;
        if (filterSpec != null) {
            String[] vals = filterSpec.split("/");
            if (vals.length == 2) {
                filterEndpoint = "trivia/filters/game?filter_type=" + vals[0] + "&filter_val=" + vals[1];
            }
        } else if (filterType != null && filterValue != null) {
            filterEndpoint = "trivia/filters/game?filter_type=" + filterType + "&filter_val=" + filterValue;
        }
        if (filterEndpoint != null) apiEndpoint = filterEndpoint;
        else apiEndpoint = buildRecentUrl();

        APIClient apiClient = new APIClient();
        apiClient.apiClientListener = this;
        // A reply still due for the other tab is cancelled, so it cannot overwrite this one.
        if (pendingCall != null) pendingCall.cancel();
        pendingCall = apiClient.getData(apiEndpoint);
    }

    private void onFeaturedClicked(View view) {
        selectFeatured();
    }

    private void onSocialClicked(View view) {
        selectSocial();
    }

    private String buildRecentUrl() {
        // Any tab other than 1 requests social.
        String featureType = selectedTab == 1 ? "featured" : "social";
        return "trivia/recent?feature_type=" + featureType;
    }

    public void selectFeatured() {
        // Returning early on the current tab stops repeat taps from reloading; since onViewCreated
        // sets tab 1 directly, the first featured tap does nothing.
        if (selectedTab == 1) return;
        selectedTab = 1;
        updateTabColors();
        loadTrivia();
    }

    public void selectSocial() {
        if (selectedTab == 2) return;
        selectedTab = 2;
        updateTabColors();
        loadTrivia();
    }

    /**
     * Needs the buttons from onViewCreated; any tab other than 1 styles social as selected.
     */
    void updateTabColors() {
        if (selectedTab == 1) {
            featuredButton.setTextColor(getResources().getColor(R.color.trivia_tab_selected_text));
            featuredButton.setBackgroundColor(getResources().getColor(R.color.trivia_tab_selected_bg));

            socialButton.setTextColor(getResources().getColor(R.color.trivia_tab_text));
            socialButton.setBackgroundColor(getResources().getColor(R.color.trivia_tab_bg));
        } else {
            socialButton.setTextColor(getResources().getColor(R.color.trivia_tab_selected_text));
            socialButton.setBackgroundColor(getResources().getColor(R.color.trivia_tab_selected_bg));

            featuredButton.setTextColor(getResources().getColor(R.color.trivia_tab_text));
            featuredButton.setBackgroundColor(getResources().getColor(R.color.trivia_tab_bg));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trivia_select, null);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        recyclerView = v.findViewById(R.id.recyclerView);
        headerLayout = v.findViewById(R.id.headerLayout);

        // Set directly rather than through selectFeatured, so that the single load below is the
        // only request.
        selectedTab = 1;

        featuredButton = v.findViewById(R.id.featuredButton);
        socialButton = v.findViewById(R.id.socialButton);
        updateTabColors();

        adapter = new TriviaAdapter(getActivity());
        adapter.showHeader = featuredOnly;
        recyclerView.setAdapter(adapter);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = recyclerView.getWidth();
                int height = recyclerView.getHeight();
                // A list 1080 wide and 400 tall gives 0.37 and is skipped, while 1500 tall gives
                // 1.39 and is used. A zero width makes the ratio infinite or NaN, neither of which
                // is below 0.5, so that layout is accepted.
                float ratio = height * 1.0f / width;
                // wait for a layout that is at least half as tall as it is wide
                if (ratio < .5f) return;
                // Removed before sizing, so the adapter gets its size only once; later resizes are
                // not passed on.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                adapter.onSizeChanged(recyclerView.getWidth(), recyclerView.getHeight());
            }
        });
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the game index the adapter stored, and triviaItems is the same list
                // that was handed to the adapter.
                int index = (Integer) v.getTag();
                GameType item = (GameType) triviaItems.get(index);

                MainActivity.instance.navigator.openGameWithData(item.gameType, item.filter);
            }
        };

        featuredButton.setOnClickListener(this::onFeaturedClicked);
        socialButton.setOnClickListener(this::onSocialClicked);

        // loadTrivia sets filterEndpoint synchronously, so the check below already sees it.
        loadTrivia();

        if (filterEndpoint != null) headerLayout.setVisibility(View.GONE);
        else title = "TRIVIA";
        MainActivity.instance.showTitle(false, title);

        // Reports one screen view each time the view is created.
        new TrackingClient().trackScreenType("app_trivia_view");
    }

    //APIClient callback
    @Override
    public void onComplete(Object response, int code) {
        // The code argument is not read; the response is expected to be a map with a data map
        // inside.
        Map responseMap = (Map) response;
        triviaItems = GameType.parseGameTypes(responseMap);


        // The banner stays null unless data.trivia_info.images.medium is present, and a null
        // banner also drops the banner rows.
        String bannerUrl = null;

        Map data = (Map) responseMap.get("data");
        Map triviaInfo = (Map) data.get("trivia_info");
        if (triviaInfo != null) {
            Map images = (Map) triviaInfo.get("images");
            if (images != null) {
                bannerUrl = (String) images.get("medium");
            }
        }

        adapter.bannerImageUrl = bannerUrl;
        // The header's current height becomes the height of the adapter's section rows.
        adapter.rowHeight = headerLayout.getHeight();
        adapter.setItems(triviaItems);

        // Filtered lists take their title from info.title, upper-cased; other lists keep TRIVIA.
        if (filterEndpoint != null) {
            Map info = (Map) responseMap.get("info");
            title = (String) info.get("title");
            title = title.toUpperCase();
            MainActivity.instance.showTitle(false, title);
        }
    }

    @Override
    public void onFail(Object response) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
