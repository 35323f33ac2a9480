/*
 * Turns navigation requests (typed browse items, paths, game keys, names and URLs) into fragment
 * transactions in the R.id.webContainer view, or into activity launches through
 * MainActivity.instance. Browse items go through navigateTo and navigateToResult, which dispatch
 * on itemType, either to a screen-specific builder or to navigateToRequest, where
 * NavigationRequestFactory builds a QueryState. When no request can be built, a search by name
 * runs, and its hit re-enters navigateTo through onSearchResult. showFragment clears the stack and
 * makes the new screen the root, while addFragment pushes it on top; both set currentTag, which
 * getCurrentFragment and refreshCurrent read. setFragmentManager must be called first, since
 * clearBackStack, goBack and getCurrentFragment use the manager without checking it.
 */
package app.deeplink;

import app.profile.ProfileFragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cysalin.MainActivity;
import com.cysalin.R;
import com.cysalin.ui.profile.update.SuggestUpdateActivity;
import com.cysalin.ui.search.SearchActivity;
import com.cysalin.ui.search.SearchLoader;
import com.cysalin.ui.video.FullscreenVideo;

import app.model.BrowseItem;
import app.model.QueryState;

import app.quiz.model.GameType;
import app.quiz.model.GameFilter;

import app.birthdays.list.BirthdayListFragment;
import app.birthdays.list.CategoryFragment;

import app.trivia.ui.TriviaGameFragment;

import app.trivia.ui2.PlayedMeFragment;
import app.trivia.ui2.WhoPlayedFragment;

import app.trivia2.TriviaFragment;
import app.trivia2.TriviaFragment2;

import app.trivia3.RankFragment;
import app.trivia3.RankGameFragment;

import app.horoscope.CompatibilityFragment;
import app.horoscope.DayFragment;
import app.horoscope.MonthFragment;

import app.videos.VideoDetailFragment;
import app.videos.VideosFragment;

import about.AboutFragment;
import people.PeopleFragment;
import app.suggest.InfoSubmittedFragment;
import app.suggest.PendingFragment;
import links.deeplink.NavigationRequestFactory;
import reminders.ReminderListFragment;
import info.InfoPageFactory;

/**
 * This class is used by activities and fragments
 * It transitions between fragments and appends to the back stack
 *
 */
public class NavigationCoordinator implements SearchLoader.SearchCallback {

    /**
     * Optional observer told of every back-stack change; it is null-checked before each call.
     */
    private Listener listener;
    /**
     * Created on the first search and reused afterwards, with this coordinator as its callback.
     */
    private SearchLoader searchLoader;
    /**
     * Tag of the screen last passed to addFragment or replaceFragment, or, after a back-stack
     * change, the name of the top entry.
     */
    private String currentTag;
    /**
     * Set by setFragmentManager; every transaction and back-stack query goes through it.
     */
    private FragmentManager fragmentManager;
    /**
     * Most recent profile screen made by showProfile, kept so closeProfile can call flipBack on
     * it; closeProfile sets it back to null.
     */
    private ProfileFragment profileFragment;

    /**
     * Fallback used when a browse item yields no request: the item's display name is searched and
     * any hit is navigated to.
     */
    private void searchByName(String name)
    {
        runSearch(name);
    }

    /**
     * A search hit takes the same route as a tapped item, so a "person" result is pushed with
     * animation and any other type becomes the new root.
     */
    @Override
    public void onSearchResult(BrowseItem result) {
        navigateTo(result);
    }

    @Override
    public void onSearchEmpty() {

    }

    /**
     * The loader is built lazily, and its callback is set before the first search so results reach
     * onSearchResult.
     */
    private void runSearch(String query)
    {

        if (searchLoader == null)
        {
            searchLoader = new SearchLoader();
            searchLoader.callback = this;
        }
        searchLoader.search(query);
    }
    /**
     * InfoPageFactory maps the page name to a fragment, which becomes the only screen on the stack
     * and is tagged with that name.
     */
    void showNamedPage(String page)
    {
        Fragment pageFragment = InfoPageFactory.pageByName(page);
        showFragment(pageFragment, page);
    }
    /**
     * Results screens are pushed with addFragment, so going back returns to the screen beneath.
     */
    public void showAgeGameResults() {
        app.trivia.ui.TriviaFragment triviaFrag = new app.trivia.ui.TriviaFragment();
        // Same fragment class as the picture results below; setting this flag is the only
        // difference.
        triviaFrag.isAgeGame = true;
        addFragment(triviaFrag, "AgeGameResults");
    }

    public void showPictureGameResults() {
        app.trivia.ui.TriviaFragment triviaFrag = new app.trivia.ui.TriviaFragment();
        addFragment(triviaFrag, "PictureGameResults");
    }



    /**
     * Uses app.trivia.TriviaFragment, a different class from the one the age and picture results
     * use.
     */
    public void showCastGameResults() {
        app.trivia.TriviaFragment triviaFrag = new app.trivia.TriviaFragment();
        addFragment(triviaFrag, "CastGameResults");
    }

    /**
     * Paths containing "trivia/" open the game selector with the path as its filter endpoint. Any
     * other path becomes a "title" category request whose source is the path. animated is unboxed,
     * so it must be non-null, and path must be non-null. Example: "trivia/movies" yields an
     * app.tracking.TriviaFragment tagged "trivia/movies".
     */
    public void navigateToPath(String path, Boolean animated)
    {
        if (path.contains("trivia/")) {

            app.tracking.TriviaFragment frag = new app.tracking.TriviaFragment();
            frag.filterEndpoint = path;
            if (animated)
            {
                addFragment(frag, path);
            }
            else
            {
                showFragment(frag, path);
            }

            // Stops here so the category request below is not also built.
            return;
        }

        // The path itself is the request source, and the tag "url" marks it as a URL-based
        // request.
        QueryState request = new QueryState();
        request.sourceName = path;
        request.category = "title";
        request.tag = "url";
        CategoryFragment cat = new CategoryFragment();
        cat.request = request;
        if (animated)
        {
            addFragment(cat, path);
        }
        else
        {
            showFragment(cat, path);
        }
    }

    /**
     * No filter and no animation, so the game replaces the whole stack.
     */
    public void openGame(String gameType) {
       openGameOfType(gameType, null, false);
    }

    /**
     * Keys are matched case-insensitively against the GameType constants in order. A key that
     * matches none does nothing, and a null key throws on the first comparison.
     */
    public void openGameOfType(String gameType, GameFilter filter, boolean animated) {
        if (gameType.equalsIgnoreCase(GameType.AGE_KEY)) {
            showAgeGame(filter, animated);
        } else if (gameType.equalsIgnoreCase(GameType.QUIZ_KEY)) {
            showTrivia(filter, animated);
        } else if (gameType.equalsIgnoreCase(GameType.PICTURE_KEY)) {
            showPictureGame(filter, animated);
        } else if (gameType.equalsIgnoreCase(GameType.RANK_KEY)) {
            showRankGame(filter, animated);
        } else if (gameType.equalsIgnoreCase(GameType.PLAYED_KEY)) {
            showPlayedGame(filter, animated);

        } else if (gameType.equalsIgnoreCase(GameType.CAST_KEY)) {
            showCastGame(filter, animated);
        }
    }

    /**
     * Same as openGame but passes the filter through; the game still becomes the stack root.
     */
    public void openGameWithData(String gameType, GameFilter filter) {
        openGameOfType(gameType, filter, false);
    }

    /**
     * Starts FullscreenVideo from MainActivity.instance, passing the URL under "videoURL" and the
     * start offset under "seconds". The request code 105 is what MainActivity's result callback
     * receives.
     */
    public void playVideo(String url, int timeInSeconds) {
        MainActivity activity = MainActivity.instance;

        Intent videoIntent = new Intent(activity, FullscreenVideo.class);
        videoIntent.putExtra("videoURL", url);
        videoIntent.putExtra("seconds", timeInSeconds);
        activity.startActivityForResult(videoIntent, 105);

    }

    public void showTriviaResults() {
        TriviaFragment2 triviaFrag = new TriviaFragment2();
        addFragment(triviaFrag, "TriviaResults");
    }

    /**
     * The filter is stored as params, and the screen is tagged "Trivia" whether it is pushed or
     * shown as root.
     */
    public void showTrivia(GameFilter params, boolean animated) {
        TriviaFragment frag = new TriviaFragment();
        frag.params = params;
        if(animated) {
            addFragment(frag, "Trivia");
        } else {
            showFragment(frag, "Trivia");
        }
    }

    /**
     * Same fragment class as the picture game; isAgeGame is what selects the age variant.
     */
    public void showAgeGame(GameFilter filter, boolean animated) {
        TriviaGameFragment frag = new TriviaGameFragment();
        frag.isAgeGame = true;
        frag.filter = filter;
        if(animated) {
            addFragment(frag, "AgeGame");
        } else {
            showFragment(frag, "AgeGame");
        }
    }

    /**
     * For this fragment class the filter is stored as gameSettings rather than filter.
     */
    public void showCastGame(GameFilter category, boolean animated) {
        app.trivia.TriviaGameFragment frag = new app.trivia.TriviaGameFragment();
        frag.gameSettings = category;
        if (animated) {
            addFragment(frag, "CastGame");
        } else {
            showFragment(frag, "CastGame");
        }
    }

    /**
     * TriviaGameFragment without isAgeGame set is the picture variant.
     */
    public void showPictureGame(GameFilter category, boolean animated) {
        TriviaGameFragment frag = new TriviaGameFragment();
        frag.filter = category;
        if (animated) {
            addFragment(frag, "PictureGame");
        } else {
            showFragment(frag, "PictureGame");
        }
    }

    /**
     * The filter is stored as the fragment's category.
     */
    public void showPlayedGame(GameFilter category, boolean animated) {
        WhoPlayedFragment frag = new WhoPlayedFragment();
        frag.category = category;
        if (animated) {
            addFragment(frag, "PlayedGame");
        } else {
            showFragment(frag, "PlayedGame");
        }
    }

    /**
     * The filter is stored as gameParams, and the screen is tagged "RankGame".
     */
    public void showRankGame(GameFilter gameParams, boolean animated) {
        RankFragment rankGameFrag = new RankFragment();
        rankGameFrag.gameParams = gameParams;
        if (animated) {
            addFragment(rankGameFrag, "RankGame");
        } else {
            showFragment(rankGameFrag, "RankGame");
        }
    }

    /**
     * Pushed on top of the played game, so back returns to it.
     */
    public void showPlayedGameResults() {
        PlayedMeFragment playedResults = new PlayedMeFragment();
        addFragment(playedResults, "PlayedGameResults");
    }

    /**
     * Pushed on top of the rank game, so back returns to it.
     */
    public void showRankGameResults() {
        RankGameFragment rankGameFrag = new RankGameFragment();
        addFragment(rankGameFrag, "RankGameResults");
    }

    /**
     * The question index goes through the fragment arguments under "questionIndex". The tag
     * includes the number, so question 3 is tagged "AgeGame3" and each question gets its own
     * back-stack entry. No filter is set here, unlike in showAgeGame.
     */
    public void showAgeGameQuestion(int questionNumber) {
        Bundle args = new Bundle();
        args.putInt("questionIndex", questionNumber);
        TriviaGameFragment frag = new TriviaGameFragment();
        frag.isAgeGame = true;
        frag.setArguments(args);
        addFragment(frag, "AgeGame" + questionNumber);
    }

    /**
     * Same pattern as the age question but without the age flag; question 2 is tagged
     * "PictureGame2".
     */
    public void showPictureGameQuestion(int questionNumber) {
        Bundle args = new Bundle();
        args.putInt("questionIndex", questionNumber);
        TriviaGameFragment frag = new TriviaGameFragment();
        frag.setArguments(args);
        addFragment(frag, "PictureGame" + questionNumber);
    }

    /**
     * Uses the app.trivia fragment class, as showCastGame does, with tags such as "CastGame1".
     */
    public void showCastGameQuestion(int questionNumber) {
        Bundle args = new Bundle();
        args.putInt("questionIndex", questionNumber);
        app.trivia.TriviaGameFragment frag = new app.trivia.TriviaGameFragment();
        frag.setArguments(args);
        addFragment(frag, "CastGame" + questionNumber);
    }

    /**
     * Index passed in arguments; tags run "Trivia1", "Trivia2" and so on, each pushed on top of
     * the last.
     */
    public void showTriviaQuestion(int questionNumber) {
        Bundle args = new Bundle();
        args.putInt("questionIndex", questionNumber);
        TriviaFragment frag = new TriviaFragment();
        frag.setArguments(args);
        addFragment(frag, "Trivia" + questionNumber);
    }

    /**
     * Same "questionIndex" argument, with tags of the form "PlayedGame" plus the number.
     */
    public void showPlayedGameQuestion(int questionNumber) {
        Bundle args = new Bundle();
        args.putInt("questionIndex", questionNumber);
        WhoPlayedFragment frag = new WhoPlayedFragment();
        frag.setArguments(args);
        addFragment( frag, "PlayedGame" + questionNumber);
    }

    /**
     * Same "questionIndex" argument, with tags of the form "RankGame" plus the number.
     */
    public void showRankGameQuestion(int questionNumber) {
        Bundle args = new Bundle();
        args.putInt("questionIndex", questionNumber);
        RankFragment frag = new RankFragment();
        frag.setArguments(args);
        addFragment(frag, "RankGame" + questionNumber);
    }


    /**
     * Hands the URL to whichever app handles ACTION_VIEW, launched from MainActivity.instance.
     */
    public void openExternalUrl(String url){
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        MainActivity.instance.startActivity(launchBrowser );
    }

    /**
     * Shown as the stack root and tagged "About".
     */
    public void showAbout()
    {
        AboutFragment about = new AboutFragment();
        showFragment(about, "About");
    }

    /**
     * Holds one listener only; a later call replaces the earlier one.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void goBack(Activity activity) {
        // With only the root screen left there is nothing to go back to, so the activity is
        // closed instead.
        if (fragmentManager.getBackStackEntryCount() <= 1) {
            activity.finish();
        } else {
            fragmentManager.popBackStack();
        }
    }


    /**
     * InfoPageFactory builds the page from the URL; it becomes the root screen and is tagged
     * "info".
     */
    void showInfo(String url)
    {
        Fragment detail = InfoPageFactory.pageForUrl(url);
        showFragment(detail, "info");

    }

    /**
     * No name is given, so the request built from the type has a null url.
     */
    public void navigateToList(String type)
    {
        navigateToNamed(type, null);
    }

    /**
     * If the factory returns a request with a source name, a CategoryFragment shows it under the
     * type as tag. Otherwise the failure is logged and a search by result.name runs. result must
     * be non-null because the log line reads its fields.
     */
    public void navigateToRequest(String type, BrowseItem result, Boolean animated)
    {
        QueryState query  = NavigationRequestFactory.buildTypedLink(result, type);
        if (query != null && query.sourceName != null) {
            CategoryFragment frag = new CategoryFragment();
            frag.request = query;
            if (animated) addFragment(frag, type);
            else showFragment(frag, type);
            return;
        }
        // Falling through to the search means the screen shown depends on the search callback, not
        // on this call.
        Log.d("NAVIGATION_COORDINATOR", "ERROR > BAD REQUEST: url " + result.url + ", type " + result.itemType + ", name " + result.name);
        searchByName(result.name);

    }
    /**
     * Always non-animated, so the list becomes the stack root.
     */
    public void navigateToNamed(String type, String name)
    {
        navigateToUrl(type, name, false);
    }

    /**
     * Only url is set on the new BrowseItem, so the factory sees just the type and this value.
     */
    public void navigateToUrl(String type, String name, Boolean animated)
    {
        BrowseItem result = new BrowseItem();
        result.url = name;
        navigateToRequest(type, result, animated);
    }




    /**
     * Calls refresh on the fragment found by currentTag when it is one of the listed types. Other
     * types, and a null result, are ignored because instanceof is false for null.
     */
    public void refreshCurrent() {
        Fragment frag = getCurrentFragment();
        if (frag instanceof BirthdayListFragment) {
            ((BirthdayListFragment) frag).refresh();
        }
        else if (frag instanceof CategoryFragment) {
            ((CategoryFragment) frag).refresh();
        }
        else if (frag instanceof ProfileFragment) {
            ((ProfileFragment) frag).refresh();
        }
        else if (frag instanceof VideosFragment) {
            ((VideosFragment) frag).refresh();
        }
        else if (frag instanceof VideoDetailFragment) {
            ((VideoDetailFragment) frag).refresh();
        }
        else if (frag instanceof DayFragment) {
            ((DayFragment) frag).refresh();
        }
        else if (frag instanceof MonthFragment) {
            ((MonthFragment) frag).refresh();
        }
        else if (frag instanceof CompatibilityFragment) {
            ((CompatibilityFragment) frag).refresh();

        }
    }

    /**
     * This returns the fragment tagged with the last tag passed to add or replace, or after a pop
     * with the top entry's tag. Several screens share fixed tags such as "SelectGame", so the tag
     * alone does not identify one instance.
     */
    public Fragment getCurrentFragment() {
        // findFragmentByTag returns null when no fragment has that tag, for example before any
        // screen has been shown.
        return fragmentManager.findFragmentByTag(currentTag);
    }

    /**
     * Opens SearchActivity for a result with a slide-up entry animation and no exit animation.
     */
    public void openSearch() {
        Log.d("","open search");
        MainActivity activity = MainActivity.instance;
        Intent intent = new Intent(activity, SearchActivity.class);
        activity.startActivityForResult(intent, 101);
        activity.overridePendingTransition(R.anim.slide_in_up, 0);
    }

    /**
     * Only "person" items are pushed with animation; every other type, and a null type, goes
     * through unanimated.
     */
    public void navigateTo(BrowseItem record)
    {
        boolean animated = false;
        if ("person".equals(record.itemType))
        {
            animated = true;
        }
        navigateToResult(record, animated);
    }
    /**
     *
     * Navigate to a browsing item by its type
     *
     */
    public void navigateToResult(BrowseItem result, boolean animated)
    {
        // Items with a null or empty type are dropped without navigating.
        if (result.itemType == null || result.itemType.equals("")) {
            Log.d("NavigationCoordinator", "result is null or empty type; returning");
            return;
        }
        Log.d("NavigationCoordinator", "navigateToResult: " + result.itemType + ", url " + result.url);

        String type = result.itemType;

        String link = result.url;

        // Strips ".html" from links for every type except person, pending, year and region; for
        // example "aries.html" becomes "aries". replace removes every occurrence, not just a
        // trailing one.
        if (!type.equals("person") &&
                !type.equals("pending") &&
                !type.equals("year") &&
                !type.equals("region") &&
                link != null) {
            link = link.replace(".html", "");
        }

        // The first matching branch wins. Branches that also test fields fall through to later
        // checks when those fields are missing: a "horoscope_month" item with a null month reaches
        // the final else and is built by buildSimpleLink.
        if (type.equalsIgnoreCase("about")) {
            this.showAbout();
            return;
        } else if (type.equals("person")) {
            // Profiles receive the link unstripped, because "person" is excluded above.
            showProfile(link, animated);
        } else if (type.equals("pending"))  {

            // The pending link serves as both the fragment's url and its tag.
            PendingFragment frag = new PendingFragment();
            frag.url = link;
            showFragment(frag, link);
        } else if (type.equals("infoSubmitted"))  {
            // The stripped link is used as the full name and also as the tag.
            InfoSubmittedFragment frag = new InfoSubmittedFragment();
            frag.fullName = link;
            showFragment(frag, link);
        } else if (type.equals("reminders")) {
            Fragment frag = new ReminderListFragment();
            this.showFragment(frag, type);
        } else if (type.equals("horoscope")) {
            // The whole browse item is passed as the request, not just the link.
            DayFragment frag = new DayFragment();
            frag.request = result;
            if (animated) {
                addFragment(frag, type);
            } else {
                showFragment(frag, type);
            }
        } else if (type.equals("horoscope_month") && result.month != null) {
            // Shown as root regardless of animated.
            MonthFragment frag = new MonthFragment();
            frag.request = result;
            showFragment(frag, type);
        }
        else if (type.equals("compatibility")) {
            CompatibilityFragment frag = new CompatibilityFragment();
            // The bare landing link "compatibility" leaves selectedSign unset. Any other link, after .html
            // stripping, is passed as the selectedSign.
            if (!"compatibility".equals(link))
            {
                frag.selectedSign = link;
            }
            if (animated) {
                addFragment(frag, type);
            } else {
                showFragment(frag, type);
            }
        }
        else if (type.equals("videos_landing")) {
            VideosFragment frag = new VideosFragment();
            showFragment(frag, type);
        } else if ((type.equals("video") || type.equals("video_page")) && (result.videoId != null || result.url != null)) {
            VideoDetailFragment frag = new VideoDetailFragment();
            if (result.videoId != null && !result.videoId.equals("")) {
                frag.videoId = result.videoId;
            } else {
                frag.videoId = link;
            }
            this.addFragment(frag, type);
        } else if (type.equals("video_types_page") && result.videoType != null) {
            VideosFragment frag = new VideosFragment();
            frag.videoType = result.videoType;
            if (animated) {
                addFragment(frag, type);
            } else {
                showFragment(frag, type);
            }
        } else if (type.equalsIgnoreCase("video_genre_page") && result.videoType != null && result.videoGenre != null) {
            VideosFragment frag = new VideosFragment();
            frag.videoType = result.videoType;
            frag.genre = result.videoGenre;
            this.addFragment(frag, type);
        } else if (type.equals("people_videos_page") && result.url != null) {
            VideosFragment frag = new VideosFragment();
            frag.peopleUrl = result.url;
            addFragment(frag, type);
        }
        else if (type.equals("popular_videos_landing")) {
            VideosFragment frag = new VideosFragment();
            frag.popular = true;
            addFragment(frag, type);
        } else if (type.equalsIgnoreCase("video_types_landing")) {
            VideosFragment frag = new VideosFragment();
            frag.categories = true;
            addFragment(frag, type);

        }
        else if (type.equals("leastpopular") || type.equals("jesuschrist")) {
            showNamedPage(type);
        }
        else if (type.equals("custom_notfound")) {
            this.showInfo(link);
        }
        else if (type.equals("people_landing")) {
            this.showPeople();
        } else if (type.equals("trivia_landing")) {
            this.showSelectGame();
        } else if (type.equalsIgnoreCase("trivia") && result.url != null)
        {
            this.showSelectGameByName(result.url);
            return;
        } else if (type.equalsIgnoreCase("trivia_filter_list") && result.filterType != null && result.filterValue != null) {
            this.showSelectGameFiltered(result.filterType, result.filterValue);
            return;
        } else if (type.equalsIgnoreCase("trivia_game") && result.gameType != null) {
            this.openGame(result.gameType);
            return;
        } else if (type.equals("group_landing")) {
            navigateToRequest(type, result, animated);

        } else if (type.equals("group_field")) {
            navigateToRequest(type, result, animated);
        } else if (type.equals("group_by_member")) {
            navigateToRequest(type, result, animated);
        } else if (type.equals("group_person")) {
            navigateToRequest(type, result, animated);
        } else if (type.equals("group_year")) {
            navigateToRequest(type, result, animated);
        } else if (type.equals("trending_group")) {
            navigateToRequest(type, result, animated);
        }
        else if (type.equals("ages_landing")) {
            navigateToList(type);
        }
        else if (type.equals("astrology_landing")) {
            navigateToList(type);
        }
        else if (type.equals("decade"))
        {
            // The stripped link becomes the url of a "decade" request.
            navigateToUrl("decade", link, animated);

        } else if (type.equals("years_landing")) {
            navigateToList(type);

        } else if (type.equals("professions_landing")) {
            navigateToList("profession");
        } else if (type.equals("birthplaces_landing")) {
            navigateToList("birthplaces_landing");
        } else if (type.equals("names_landing"))
        {
            // The male and female name landings share the "names" type and differ only in the "m"
            // or "f" value.
            navigateToUrl("names", "m", animated);
        } else if (type.equals("names_landing_female"))
        {
            navigateToUrl("names", "f", animated);
        } else if (type.equals("name") && "f".equals(link)) {
            navigateToNamed("names", "f");
        } else if (type.equals("names_letter")) {
            // The letter field, not the link, selects the names list.
            navigateToNamed(type, result.letter);
        } else if(type.equals("birthplace") && "states".equals(link)) {
            navigateToNamed(type, link);
        } else if (type.equals("cities_landing")) {
            navigateToList("cities");
        } else if (type.equalsIgnoreCase("states_landing")) {
            navigateToList("states");
        } else if (type.equalsIgnoreCase("cities_in")) {
            navigateToRequest(type, result, animated);
        } else if (type.equals("months_landing")) {
            navigateToList("months");
        } else if (type.equals("month")) {
            navigateToUrl("month", link, animated);
        } else if (type.equals("deceased_landing")) {
                navigateToList("deceased");
        } else if (type.equals("region")) {
            // Region links are not stripped, but navigateToRequest receives the whole item anyway.
            navigateToRequest(type, result, animated);
        } else if (type.equals("region_cities")) {
            navigateToRequest(type, result, animated);
        } else if (type.equals("region_states")) {
            navigateToRequest(type, result, animated);
        } else if (type.equals("band_city")) {
            navigateToRequest(type, result, animated);
        } else if (type.equals("band_state")) {
            navigateToRequest(type, result, animated);
        } else if (type.equals("band_country")) {
            navigateToRequest(type, result, animated);
        } else if (type.equalsIgnoreCase("profession_age_landing")) {
            navigateToRequest(type, result, animated);
        } else if (type.equalsIgnoreCase("profession_grouping")) {
            navigateToRequest(type, result, animated);
        } else if (type.equalsIgnoreCase("released")) {
            navigateToRequest(type, result, animated);
        } else if (type.equalsIgnoreCase("lastnames_landing")) {
            navigateToRequest(type, result, animated);
        } else if (type.equalsIgnoreCase("group_date_page") || type.equalsIgnoreCase("group_date")) {
            navigateToRequest(type, result, animated);
        } else if (type.equalsIgnoreCase("month_deceased")) {
            navigateToRequest(type, result, animated);
        }
        else
        {
            // Any type not matched above becomes a BirthdayListFragment built by buildSimpleLink.
            // If no request with a source name results, the item is searched by name instead.
            BirthdayListFragment frag = new BirthdayListFragment();
            QueryState request = NavigationRequestFactory.buildSimpleLink(result);

            if (request == null || request.sourceName == null) {
                Log.d("NAVIGATION_COORDINATOR", "ERROR > BAD REQUEST: url " + result.url + ", type " + result.itemType + ", name " + result.name);
                searchByName(result.name);
                return;
            }
            frag.request = request;
            if (animated) {
                addFragment(frag, type);
            } else {
                showFragment(frag, type);
            }
        }
    }

    /**
     * The URL goes to the profile through arguments under "ProfileUrl" and also serves as its tag.
     * The new fragment replaces any earlier profileFragment reference.
     */
    public void showProfile(String url, boolean animated)
    {

        Bundle args = new Bundle();
        args.putString("ProfileUrl", url);
        profileFragment = new ProfileFragment();
        profileFragment.setArguments(args);
        if (animated)
        {
            this.addFragment(profileFragment, url);
        }
        else {
            this.showFragment(profileFragment, url);
        }
    }

    public void openProfile(String name)
    {
        // Always pushed with animation, on top of the current screen.
        showProfile(name, true);
    }

    /**
     * flipBack is called only when flipped is true and a profile is held. The reference is dropped
     * in either case, so a second call does nothing.
     */
    public void closeProfile(boolean flipped) {
        if (flipped && profileFragment != null) {
            profileFragment.flipBack();
        }
        profileFragment = null;
    }

    /**
     * Unfiltered game selector shown as the stack root.
     */
    public void showSelectGame() {
        Fragment frag = new app.tracking.TriviaFragment();
        showFragment(frag, "SelectGame");

    }

    public void showPeople() {
        PeopleFragment frag = new PeopleFragment();
        showFragment(frag, "People");
    }

    /**
     * The given string becomes the selector's filterSpec.
     */
    public void showSelectGameByName(String type) {
        app.tracking.TriviaFragment frag = new app.tracking.TriviaFragment();
        frag.filterSpec = type;
        showFragment(frag, "SelectGame");
    }

    /**
     * Both filter fields are set on the selector before it becomes the root.
     */
    public void showSelectGameFiltered(String filterType, String filterValue) {
        app.tracking.TriviaFragment frag = new app.tracking.TriviaFragment();
        frag.filterType = filterType;
        frag.filterValue = filterValue;
        showFragment(frag, "SelectGame");
    }

    /**
     * videoFilter is stored as the fragment's label; every screen built here is tagged "Videos".
     */
    public void showVideos(String videoType, String videoFilter, String videoGenre, boolean isPopular, boolean animated) {
        VideosFragment frag = new VideosFragment();
        frag.videoType = videoType;
        frag.label = videoFilter;
        frag.genre = videoGenre;
        frag.popular = isPopular;
        if (animated) {
            addFragment(frag,"Videos");
        } else {
            showFragment(frag,"Videos");
        }
    }

    /**
     * Opens SuggestUpdateActivity with the name and group id under "fullName" and "groupID",
     * sliding up from below.
     */
    public void suggestGroupUpdate(String fullName, String groupId) {
        MainActivity activity = MainActivity.instance;
        Intent intent = new Intent(activity, SuggestUpdateActivity.class);
        intent.putExtra("fullName", fullName);
        intent.putExtra("groupID", groupId);
        activity.startActivityForResult(intent, 103);
        activity.overridePendingTransition(R.anim.slide_in_up, 0);
    }

    /**
     * Same launch as suggestGroupUpdate and same request code 103, but the extra carries a
     * category URL under "url" instead of a group id.
     */
    public void suggestUrlUpdate(String fullName, String categoryURL) {
        MainActivity activity = MainActivity.instance;
        Intent intent = new Intent(activity, SuggestUpdateActivity.class);
        intent.putExtra("fullName", fullName);
        intent.putExtra("url", categoryURL);
        activity.startActivityForResult(intent, 103);
        activity.overridePendingTransition(R.anim.slide_in_up, 0);
    }

    /**
     * Stores the manager and registers a back-stack listener that keeps currentTag in line with
     * the top entry and then forwards to the listener.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;

        this.fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // After a pop the current screen is the top entry, whose name is its tag.
                int count = fragmentManager.getBackStackEntryCount();
                // An empty stack leaves currentTag as it was.
                if (count > 0) currentTag = fragmentManager.getBackStackEntryAt(count - 1).getName();
                if (listener != null) {
                    listener.onBackStackChanged();
                }
            }
        });
    }

    /**
     * addToBackStack uses the tag as the entry name, which is what the back-stack listener reads
     * back into currentTag. MainActivity is notified even when no manager is set and nothing was
     * committed.
     */
    public void replaceFragment(Fragment fragment, String tag) {
        if(fragmentManager != null) {
            currentTag = tag;
            fragmentManager.beginTransaction()
            .replace(R.id.webContainer, fragment, tag)
            .addToBackStack(tag)
            .commit();
        }
        MainActivity.instance.onFragmentChanged();
    }

    /**
     * The earlier fragment stays in the container underneath, and back removes only this one.
     * MainActivity gets onFragmentAdded before onFragmentChanged.
     */
    public void addFragment(Fragment fragment, String tag) {
        if(fragmentManager != null) {
            currentTag = tag;
            fragmentManager.beginTransaction()
            .add(R.id.webContainer, fragment, tag)
            .addToBackStack(tag)
            .commit();
        }
        MainActivity.instance.onFragmentAdded();
        MainActivity.instance.onFragmentChanged();

    }

    public void showFragment(Fragment fragment, String tag) {
        // The stack is cleared first so the new fragment becomes the only entry. replaceFragment
        // still adds it to the back stack, so afterwards the count is 1, and goBack finishes the
        // activity instead of popping this fragment.
        clearBackStack();
        replaceFragment(fragment, tag);
    }

    /**
     * Pops each entry inclusively by id. popBackStack only queues the pop, so the entries read in
     * this loop stay in place until the queued pops run, and those run before the replace that
     * showFragment commits next.
     */
    private void clearBackStack() {
        int count = fragmentManager.getBackStackEntryCount();
        for (int i = 0; i < count; i++) {
            int entryId = fragmentManager.getBackStackEntryAt(i).getId();
            fragmentManager.popBackStack(entryId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Single callback, fired after every back-stack change, once currentTag has been updated.
     */
    public interface Listener {
        void onBackStackChanged();
    }

}
