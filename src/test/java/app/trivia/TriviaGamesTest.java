package app.trivia;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cysalin.MainActivity;
import com.cysalin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.quiz.model.*;
import app.trivia.ui.SharedGameState;
import app.trivia.ui2.TriviaGame;
import host.Phone;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TriviaGamesTest {
    static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    static void tap(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** The view of the screen added under this tag, once its question (timer) or content is shown. */
    static View screen(MainActivity a, String tag, int shownId) {
        View[] out = new View[1];
        assertTrue(tag, Phone.waitFor(() -> {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
            out[0] = f == null || !f.isResumed() ? null : f.getView();
            return out[0] != null && out[0].findViewById(shownId).getVisibility() == View.VISIBLE;
        }));
        return out[0];
    }

    static void pick(View q, int gridId, int position) {
        AdapterView<?> grid = q.findViewById(gridId);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    static void play(MainActivity a, String game) {
        for (int i = 0; i < 10; i++) {
            String tag = i == 0 ? game : game + i;
            boolean right = i != 1;
            View q;
            switch (game) {
                case "AgeGame": {
                    q = screen(a, tag, R.id.game_timer);
                    int age = SharedGameState.instance.ageGame.questions.get(i).age;
                    for (int b : new int[]{R.id.ButtonAnswer0, R.id.ButtonAnswer1, R.id.ButtonAnswer2, R.id.ButtonAnswer3}) {
                        Button btn = q.findViewById(b);
                        if (btn.getText().toString().equals("" + age) == right) { btn.performClick(); break; }
                    }
                    System.out.println("TEXTS " + tag + " " + Phone.texts(q));
                    q.findViewById(R.id.ButtonNext).performClick();
                    break;
                }
                case "Trivia": {
                    q = screen(a, tag, R.id.gametimer);
                    QuizTextQuestion t = app.trivia2.TriviaSession.current.getQuestion(i);
                    for (int p = 0; p < t.answers.size(); p++) if (((QuizPerson) t.answers.get(p)).answerId.equals(t.answerId) == right) { pick(q, R.id.answers_view, p); break; }
                    System.out.println("TEXTS " + tag + " " + Phone.texts(q));
                    q.findViewById(R.id.button_next).performClick();
                    break;
                }
                case "PlayedGame": {
                    q = screen(a, tag, R.id.timer);
                    QuizEntry t = TriviaGame.current.getQuestion(i);
                    for (int p = 0; p < t.answers.size(); p++) if (t.answers.get(p).answerId.equals(t.answerId) == right) { pick(q, R.id.options_grid, p); break; }
                    System.out.println("TEXTS " + tag + " " + Phone.texts(q));
                    q.findViewById(R.id.next_layout).performClick();
                    break;
                }
                case "RankGame": {
                    q = screen(a, tag, R.id.progress_timer);
                    RankedQuestion t = app.trivia3.TriviaSession.current.getQuestion(i);
                    for (int p = 0; p < t.answers.size(); p++) if (((RankedAnswer) t.answers.get(p)).answerId.equals(t.answerId) == right) { pick(q, R.id.gridView1, p); break; }
                    System.out.println("TEXTS " + tag + " " + Phone.texts(q));
                    q.findViewById(R.id.overlay).performClick();
                    break;
                }
                case "CastGame": {
                    q = screen(a, tag, R.id.timer);
                    QuizQuestion t = TriviaGameState.current.getQuestion(i);
                    for (int b : new int[]{R.id.answer_button_0, R.id.answer_button_1, R.id.answer_button_2, R.id.answer_button_3}) {
                        Button btn = q.findViewById(b);
                        if (btn.getText().toString().equals(t.fullName) == right) { btn.performClick(); break; }
                    }
                    System.out.println("TEXTS " + tag + " " + Phone.texts(q));
                    q.findViewById(R.id.trivia_next_button).performClick();
                    break;
                }
            }
        }
    }

    void run(String key, String tag, int resultsId) {
        MainActivity activity = Phone.launch(null);
        activity.navigator.openGame(key);
        play(activity, tag);
        Phone.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag + "Results") != null);
        long end = System.currentTimeMillis() + 1500;
        Phone.waitFor(() -> System.currentTimeMillis() > end);
        View r = activity.getSupportFragmentManager().findFragmentByTag(tag + "Results").getView();
        System.out.println("TEXTS RESULTS " + tag + " " + Phone.texts(r));
    }

    @Test public void age() { run("age", "AgeGame", 0); }
    @Test public void quiz() { run("quiz", "Trivia", 0); }
    @Test public void played() { run("played", "PlayedGame", 0); }
    @Test public void rank() { run("rank", "RankGame", 0); }
    @Test public void cast() { run("cast", "CastGame", 0); }
}
