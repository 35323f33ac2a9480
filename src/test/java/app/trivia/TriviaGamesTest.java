/*
 * Plays the trivia game selector and the six trivia games inside MainActivity under Robolectric,
 * answering through the real buttons and grids, then checks scores, answer colours, results rows,
 * navigation, logs and error toasts. Helpers find views in three ways: by exact text, by fragment
 * tag once a marker view is visible, or by adapter position after scrolling. Each helper polls
 * through Phone.waitFor so that loads and fragment transactions can settle first. The central
 * helper, play, reads each correct answer from the static state the opened game fills. That state
 * is SharedGameState.instance, TriviaGameState.current, TriviaGame.current or one of the two
 * TriviaSession.current fields. play then taps the right or a wrong option by a boolean pattern
 * and counts the score the results screen should show. The last test clears those static fields to
 * reach results screens that hold no game.
 */
package app.trivia;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cysalin.MainActivity;
import com.cysalin.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import app.model.BrowseItem;
import app.profile.ProfileFragment;
import app.quiz.model.GameFilter;
import app.quiz.model.QuizEntry;
import app.quiz.model.QuizPerson;
import app.quiz.model.QuizTextQuestion;
import app.quiz.model.RankedAnswer;
import app.quiz.model.RankedQuestion;
import app.trivia.ui.SharedGameState;
import app.trivia.ui2.PlayedMeFragment;
import app.trivia.ui2.TriviaGame;
import app.trivia2.TriviaSession;
import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * The game selector and the six trivia games, played from MainActivity against the replacement
 * server. The right answers come from the game the server sent (held in each game's state).
 */
@RunWith(RobolectricTestRunner.class)
public class TriviaGamesTest {
    /**
     * Answer buttons of the age and picture games, ordered so that entry i is answer index i as
     * returned by findAnswerIndex or findMatchingIndex.
     */
    private static final int[] BUTTONS = {R.id.ButtonAnswer0, R.id.ButtonAnswer1, R.id.ButtonAnswer2, R.id.ButtonAnswer3};
    /**
     * The cast game's answer buttons, indexed the same way by findAnswerIndex.
     */
    private static final int[] CAST_BUTTONS = {R.id.answer_button_0, R.id.answer_button_1, R.id.answer_button_2, R.id.answer_button_3};

    /**
     * Depth-first search for the first shown TextView whose whole text equals text. Partial
     * matches don't count, and isShown also skips views under a hidden ancestor. Returns null when
     * nothing matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the text as a user would: the nearest view around it that listens for clicks. */
    private static void tap(View root, String text) {
        // A one-element array lets the lambda handed to waitFor store its result, since a lambda
        // can only capture effectively final locals.
        View[] found = new View[1];
        assertTrue(text, Phone.waitFor(() -> (found[0] = find(root, text)) != null));
        // A label inside a tile or row often has no listener of its own, so the click goes to the
        // nearest ancestor that has one, as a real tap would.
        View v = found[0];
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static boolean shows(MainActivity a, String text) {
        // Searches the whole window, so the text may be anywhere on screen, including the toolbar.
        return Phone.waitFor(() -> Phone.shows(a.getWindow().getDecorView(), text));
    }

    /** The view of the screen shown under this tag, once the view with shownId is visible. */
    private static View screen(MainActivity a, String tag, int shownId) {
        View[] out = new View[1];
        assertTrue(tag, Phone.waitFor(() -> {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
            // A fragment that is only added, or paused behind another screen, doesn't count yet.
            // This keeps a screen still in its transaction from being returned.
            out[0] = f == null || !f.isResumed() ? null : f.getView();
            // shownId must exist in the fragment's layout, or findViewById returns null and the
            // poll throws.
            return out[0] != null && out[0].findViewById(shownId).getVisibility() == View.VISIBLE;
        }));
        return out[0];
    }

    /** A results list row, scrolled into view. */
    private static View row(View results, int listId, int position) {
        RecyclerView list = results.findViewById(listId);
        // Scrolling makes the RecyclerView bind the row. Its holder only appears after the next
        // layout pass, so the code waits for it below.
        list.scrollToPosition(position);
        View[] out = new View[1];
        assertTrue(Phone.waitFor(() -> {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
            out[0] = h == null ? null : h.itemView;
            return out[0] != null;
        }));
        return out[0];
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Finds where answerId sits among the options, each a QuizPerson or a RankedAnswer. If it
     * isn't there, the test fails with the id as the message rather than tapping a wrong button.
     */
    private static int index(List<?> answers, String answerId) {
        for (int i = 0; i < answers.size(); i++) {
            Object a = answers.get(i);
            String id = a instanceof QuizPerson ? ((QuizPerson) a).answerId : ((RankedAnswer) a).answerId;
            if (id.equals(answerId)) return i;
        }
        throw new AssertionError(answerId);
    }

    private static int background(View q, int id) {
        // Reads the solid colour the game gave the answer button. The button's background must be
        // a GradientDrawable.
        return ((GradientDrawable) q.findViewById(id).getBackground()).getColor().getDefaultColor();
    }

    private static void pick(View question, int gridId, int position) {
        AdapterView<?> grid = question.findViewById(gridId);
        // Runs the grid's item-click listener with the child at position, as a tap would.
        // getChildAt counts visible children, so it matches the adapter position only while the
        // grid shows its first item at the top.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /**
     * Plays every question of the game opened under tag: right when right[i], wrong otherwise, no
     * answer at all (the timer runs out) at index timeout, from question `from` on. Returns the
     * number answered right.
     */
    private static int play(MainActivity a, String tag, boolean[] right, int timeout, int from) {
        // Counts only questions answered right, from `from` on. A caller that answered earlier
        // questions itself adds those to the result.
        int score = 0;
        for (int i = from; i < right.length; i++) {
            // The first question's fragment carries the bare tag and later ones append their
            // index, for example AgeGame, AgeGame1, AgeGame2.
            String t = i == 0 ? tag : tag + i;
            // A timed-out question counts as wrong even where right[i] is true.
            boolean r = right[i] && i != timeout;
            if (r) score++;
            View q;
            int next;
            switch (tag) {
                case "AgeGame":
                case "PictureGame": {
                    q = screen(a, t, R.id.game_timer);
                    SharedGameState s = SharedGameState.instance;
                    int at = tag.equals("AgeGame") ? s.getAgeQuestion(i).findAnswerIndex() : s.getPictureQuestion(i).findMatchingIndex();
                    // A wrong answer is the button after the right one, wrapping round: right at 3
                    // taps 0. At the timeout index nothing is tapped.
                    if (i != timeout) q.findViewById(BUTTONS[r ? at : (at + 1) % 4]).performClick();
                    next = R.id.ButtonNext;
                    break;
                }
                case "CastGame": {
                    q = screen(a, t, R.id.timer);
                    int at = TriviaGameState.current.getQuestion(i).findAnswerIndex();
                    if (i != timeout) q.findViewById(CAST_BUTTONS[r ? at : (at + 1) % 4]).performClick();
                    next = R.id.trivia_next_button;
                    break;
                }
                case "Trivia": {
                    q = screen(a, t, R.id.gametimer);
                    QuizTextQuestion question = TriviaSession.current.getQuestion(i);
                    int at = index(question.answers, question.answerId);
                    // These grids wrap by their own option count, not 4. With a single option the
                    // wrong pick would equal the right one, so each question needs at least two.
                    if (i != timeout) pick(q, R.id.answers_view, r ? at : (at + 1) % question.answers.size());
                    next = R.id.button_next;
                    break;
                }
                case "PlayedGame": {
                    q = screen(a, t, R.id.timer);
                    QuizEntry question = TriviaGame.current.getQuestion(i);
                    int at = index(question.answers, question.answerId);
                    if (i != timeout) pick(q, R.id.options_grid, r ? at : (at + 1) % question.answers.size());
                    next = R.id.next_layout;
                    break;
                }
                // Any other tag, in practice RankGame, reads its questions from the trivia3
                // session.
                default: {
                    q = screen(a, t, R.id.progress_timer);
                    RankedQuestion question = app.trivia3.TriviaSession.current.getQuestion(i);
                    int at = index(question.answers, question.answerId);
                    if (i != timeout) pick(q, R.id.gridView1, r ? at : (at + 1) % question.answers.size());
                    // In this game the view that advances to the next question is the overlay, not
                    // a button.
                    next = R.id.overlay;
                }
            }
            // Found in this question's view. The next iteration waits for the following question's
            // fragment, and after the last question the caller waits for the results screen.
            View nextButton = q.findViewById(next);
            // Next shows once the question is answered or its time has run out.
            assertTrue(Phone.waitFor(() -> nextButton.getVisibility() == View.VISIBLE));
            nextButton.performClick();
        }
        // Callers compare this with the score text on the results screen.
        return score;
    }

    /**
     * Right everywhere except indices 1, 4, 7 and so on: n = 5 gives right, wrong, right, right,
     * wrong. Question 1 is therefore always answered wrongly, which the age test relies on.
     */
    private static boolean[] pattern(int n) {
        boolean[] right = new boolean[n];
        for (int i = 0; i < n; i++) right[i] = i % 3 != 1;
        return right;
    }

    private static View selector(MainActivity a) {
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(3).select();
        return screen(a, "SelectGame", R.id.recyclerView);
    }

    /**
     * A browse item that opens the trivia list filtered by type and value when passed to the
     * navigator.
     */
    private static BrowseItem filterList(String type, String value) {
        BrowseItem item = new BrowseItem();
        item.itemType = "trivia_filter_list";
        item.filterType = type;
        item.filterValue = value;
        return item;
    }

    @Test
    public void selectorShowsFeaturedSocialAndFilteredTilesThatOpenTheirGame() {
        MainActivity a = Phone.launch(null);
        selector(a);
        assertTrue(shows(a, "GUESS THEIR AGE"));
        assertTrue(shows(a, "WHO AM I?"));

        // The social tab shows a game per group, the top ranked group (a TV show) first.
        tap(a.getWindow().getDecorView(), "SOCIAL");
        // The first social game is the top-ranked group's game.
        assertTrue(shows(a, "The Osterby Files"));

        a.navigator.navigateTo(filterList("group", "lumen-ward"));
        assertTrue(shows(a, "LUMEN WARD TRIVIA"));
        // An exact match on the bare label tells it apart from the list's own title, which appends
        // TRIVIA.
        assertTrue(Phone.waitFor(() -> find(a.getWindow().getDecorView(), "LUMEN WARD") != null));
        tap(a.getWindow().getDecorView(), "GUESS THEIR AGE");
        screen(a, "AgeGame", R.id.game_timer);
        // A game opened from a filtered list carries the filter's label in its title.
        assertTrue(shows(a, "GUESS THEIR AGE - Lumen Ward"));
    }

    @Test
    public void ageGameMarksAnswersScoresThemAndReplays() {
        MainActivity a = Phone.launch(null);
        tap(selector(a), "GUESS THEIR AGE");
        screen(a, "AgeGame", R.id.game_timer);
        // A timeout of -1 means no question runs out of time.
        int score = play(a, "AgeGame", pattern(SharedGameState.instance.getQuestionTotal()), -1, 0);

        View results = screen(a, "AgeGameResults", R.id.trivia_score);
        assertEquals(String.valueOf(score), text(results, R.id.trivia_score));
        // Question 1 was answered wrongly: the tapped age is marked red, the right one green.
        View wrong = a.getSupportFragmentManager().findFragmentByTag("AgeGame1").getView();
        // The right button's index for question 1, the question the pattern answers wrongly, so
        // the wrong tap landed on the button after it.
        int at = SharedGameState.instance.getAgeQuestion(1).findAnswerIndex();
        assertEquals(a.getResources().getColor(R.color.correctAnswerBg), background(wrong, BUTTONS[at]));
        assertEquals(a.getResources().getColor(R.color.incorrectAnswerBg), background(wrong, BUTTONS[(at + 1) % 4]));

        // Kept so the retry can be shown to replace the state object itself, compared by identity,
        // instead of reusing it.
        SharedGameState played = SharedGameState.instance;
        results.findViewById(R.id.trivia_retry).performClick();
        screen(a, "AgeGame", R.id.game_timer);
        assertNotSame(played, SharedGameState.instance);
    }

    @Test
    public void pictureGameCountsTimeoutAsWrongAndOffersRelatedAndSurpriseGames() {
        MainActivity a = Phone.launch(null);
        a.navigator.navigateTo(filterList("group", "kettle-lane"));
        assertTrue(shows(a, "KETTLE LANE TRIVIA"));
        tap(a.getWindow().getDecorView(), "WHO AM I?");
        screen(a, "PictureGame", R.id.game_timer);
        // Every question is answered right except question 0, which times out, so the expected
        // score is total − 1.
        int total = SharedGameState.instance.getQuestionTotal();
        boolean[] right = new boolean[total];
        Arrays.fill(right, true);
        int score = play(a, "PictureGame", right, 0, 0);

        View results = screen(a, "PictureGameResults", R.id.trivia_score);
        assertEquals(String.valueOf(score), text(results, R.id.trivia_score));
        // Unanswered: every wrong name is marked red, and the review says so.
        View timedOut = a.getSupportFragmentManager().findFragmentByTag("PictureGame").getView();
        int at = SharedGameState.instance.getPictureQuestion(0).findMatchingIndex();
        for (int b = 0; b < 4; b++) {
            assertEquals(a.getResources().getColor(b == at ? R.color.correctAnswerBg : R.color.incorrectAnswerBg), background(timedOut, BUTTONS[b]));
        }
        // Position 7 of the results list holds the first question's review row. The same position
        // is used in the other results tests.
        assertTrue(Phone.shows(row(results, R.id.trivia_recycler, 7), "no answer"));
        // More games with the same filter, from trivia/filters/related.
        assertTrue(Phone.shows(row(results, R.id.trivia_recycler, 1), "KETTLE LANE"));

        // Position 5 holds the surprise tile.
        tap(row(results, R.id.trivia_recycler, 5), "SURPRISE ME!");
        // After the surprise pick, the results screen is gone and the back stack holds exactly one
        // entry. That entry is named after whichever of the six games was started.
        assertTrue(Phone.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("PictureGameResults") == null
                && a.getSupportFragmentManager().getBackStackEntryCount() == 1
                && List.of("AgeGame", "PictureGame", "Trivia", "RankGame", "PlayedGame", "CastGame")
                .contains(a.getSupportFragmentManager().getBackStackEntryAt(0).getName())));
    }

    @Test
    public void quizFromSearchResultScoresAndLeadsToFeaturedTrivia() {
        MainActivity a = Phone.launch(null);
        // A search-style browse item of type trivia_game opens the quiz directly, skipping the
        // selector.
        BrowseItem found = new BrowseItem();
        found.itemType = "trivia_game";
        found.gameType = "quiz";
        a.navigator.navigateTo(found);
        screen(a, "Trivia", R.id.gametimer);
        assertTrue(shows(a, "CELEBRITY QUIZ"));
        int score = play(a, "Trivia", pattern(TriviaSession.current.data.questions.size()), -1, 0);

        View results = screen(a, "TriviaResults", R.id.total_score_view_big);
        assertEquals(String.valueOf(score), text(results, R.id.total_score_view_big));
        // A row answered right is green, wherever the right answer sits among its four.
        boolean[] right = pattern(TriviaSession.current.data.questions.size());
        for (int i = 0; i < right.length; i++) {
            int expected = a.getResources().getColor(right[i] ? R.color.triviaCorrectColor : R.color.triviaDefaultColor);
            // Review rows start at position 7, one per question, so question i sits at 7 + i. Each
            // row's background is a plain ColorDrawable.
            assertEquals("question " + i, expected, ((ColorDrawable) row(results, R.id.trivia_results_recycler_view, 7 + i).getBackground()).getColor());
        }
        assertTrue(Phone.shows(row(results, R.id.trivia_results_recycler_view, 7), TriviaSession.current.getQuestion(0).text));
        // The tile at position 5 leads back to the game selector.
        tap(row(results, R.id.trivia_results_recycler_view, 5), "FEATURED TRIVIA");
        screen(a, "SelectGame", R.id.recyclerView);
        assertTrue(shows(a, "GUESS THEIR AGE"));
    }

    @Test
    public void rankGameScoresAndAPhotoOpensThatPerson() {
        MainActivity a = Phone.launch(null);
        // Opens the RankGame tag, which play handles in its default branch.
        a.navigator.openGame("rank");
        screen(a, "RankGame", R.id.progress_timer);
        int score = play(a, "RankGame", pattern(app.trivia3.TriviaSession.current.getCount()), -1, 0);

        View results = screen(a, "RankGameResults", R.id.score);
        assertEquals(String.valueOf(score), text(results, R.id.score));
        // The person behind the first photo of the first question. The profile fragment is looked
        // up by this answer id as its tag.
        RankedAnswer first = (RankedAnswer) app.trivia3.TriviaSession.current.getQuestion(0).answers.get(0);
        // Position 7 of the results grid holds the first question's photos.
        row(results, R.id.grid, 7).findViewById(R.id.photo1).performClick();
        assertTrue(Phone.waitFor(() -> {
            Fragment profile = a.getSupportFragmentManager().findFragmentByTag(first.answerId);
            return profile instanceof ProfileFragment && profile.getView() != null && Phone.shows(profile.getView(), first.fullName);
        }));
    }

    @Test
    public void whoPlayedGameShowsItsOwnResults() {
        MainActivity a = Phone.launch(null);
        a.navigator.openGame("played");
        screen(a, "PlayedGame", R.id.timer);
        QuizEntry first = TriviaGame.current.getQuestion(0);
        // The first question's role is shown while it is being asked, and later again in its
        // review row.
        assertTrue(shows(a, first.role));
        int score = play(a, "PlayedGame", pattern(TriviaGame.current.data.questions.size()), -1, 0);

        View results = screen(a, "PlayedGameResults", R.id.total_score_view_big);
        // The who-played game has a results screen class of its own.
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("PlayedGameResults") instanceof PlayedMeFragment);
        assertEquals(String.valueOf(score), text(results, R.id.total_score_view_big));
        assertTrue(Phone.shows(row(results, R.id.trivia_results_recycler_view, 7), first.role));
    }

    @Test
    public void castGameNextStaysInTheCastGame() {
        MainActivity a = Phone.launch(null);
        a.navigator.openGame("cast");
        screen(a, "CastGame", R.id.timer);
        int score = play(a, "CastGame", pattern(TriviaGameState.current.triviaSet.questions.size()), -1, 0);

        // Checks by class that the cast game's later questions and its results stay on the cast
        // game's own fragments.
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("CastGame1") instanceof TriviaGameFragment);
        View results = screen(a, "CastGameResults", R.id.score);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("CastGameResults") instanceof TriviaFragment);
        assertEquals(String.valueOf(score), text(results, R.id.score));
        assertTrue(Phone.shows(row(results, R.id.recyclerView, 7), TriviaGameState.current.getQuestion(0).fullName));
    }

    @Test
    public void firstAnswerLogsTheStartAndResultsLogTheScore() {
        MainActivity a = Phone.launch(null);
        a.navigator.openGame("cast");
        View q = screen(a, "CastGame", R.id.timer);
        // Question 0 is answered right by hand, so the end log's score is one more than play
        // returns.
        q.findViewById(CAST_BUTTONS[TriviaGameState.current.getQuestion(0).findAnswerIndex()]).performClick();
        // trivia/log/start is posted with its fields in a form body (no query in the url), and the
        // server's game id is kept for the end.
        assertTrue(Phone.waitFor(() -> TriviaGameState.current.triviaSet.total > 0));
        // The expected log line for the start request, built from the stub host the test run sets
        // as a system property.
        String start = "postDataUsingParams: " + System.getProperty("cysalin.host") + "/api/trivia/log/start";
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> start.equals(item.msg)));
        int id = TriviaGameState.current.triviaSet.total;

        // Question 0's Next is tapped here, so play resumes from question 1 and ignores pattern
        // entry 0.
        q.findViewById(R.id.trivia_next_button).performClick();
        int score = 1 + play(a, "CastGame", pattern(TriviaGameState.current.triviaSet.questions.size()), -1, 1);
        screen(a, "CastGameResults", R.id.score);
        // The end log's data object must open with the same game id and the score. The trailing
        // comma allows further fields after them.
        String end = "{\"data\":{\"game_id\":" + id + ",\"score\":" + score + ",";
        assertTrue(Phone.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(item -> item.msg != null && item.msg.contains(end))));
    }

    @Test
    public void failingGameRequestTellsTheUser() {
        MainActivity a = Phone.launch(null);
        GameFilter unknown = new GameFilter();
        unknown.filterType = "group";
        // A filter value the server doesn't know, so the game request fails.
        unknown.filterValue = "no-such-show";
        unknown.label = "No Such Show";
        a.navigator.openGameOfType("played", unknown, false);
        assertTrue(Phone.waitFor(() -> "Could not fetch game data, please try again later".equals(ShadowToast.getTextOfLatestToast())));
        // Every game says so when its game can't be loaded.
        for (String type : List.of("age", "picture", "quiz", "rank", "cast")) {
            // Clears the previous toast, so each type must show its own message rather than pass
            // on the one before.
            ShadowToast.reset();
            a.navigator.openGameOfType(type, unknown, false);
            assertTrue(type, Phone.waitFor(() -> "Could not fetch game data, please try again later".equals(ShadowToast.getTextOfLatestToast())));
        }
    }

    @Test
    public void resultsWithNoGameInHandStillReplay() {
        // A results screen shown when no game is held any more (e.g. the app was restarted on it):
        // its replay button starts a new game of its kind.
        MainActivity a = Phone.launch(null);
        // Each block clears one game's static state, shows its results screen, taps that screen's
        // replay control (a different id on each), and waits for a fresh game of that kind.
        SharedGameState.instance = null;
        a.navigator.showAgeGameResults();
        screen(a, "AgeGameResults", R.id.trivia_retry).findViewById(R.id.trivia_retry).performClick();
        screen(a, "AgeGame", R.id.game_timer);

        TriviaGameState.current = null;
        a.navigator.showCastGameResults();
        screen(a, "CastGameResults", R.id.playContainer).findViewById(R.id.playContainer).performClick();
        screen(a, "CastGame", R.id.timer);

        TriviaSession.current = null;
        a.navigator.showTriviaResults();
        screen(a, "TriviaResults", R.id.trivia_header).findViewById(R.id.trivia_header).performClick();
        screen(a, "Trivia", R.id.gametimer);

        app.trivia3.TriviaSession.current = null;
        a.navigator.showRankGameResults();
        screen(a, "RankGameResults", R.id.play_button).findViewById(R.id.play_button).performClick();
        screen(a, "RankGame", R.id.progress_timer);
    }
}
