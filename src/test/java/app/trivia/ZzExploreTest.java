package app.trivia;

import android.view.View;
import androidx.fragment.app.Fragment;
import com.cysalin.MainActivity;
import com.cysalin.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import app.model.BrowseItem;
import host.Phone;

@RunWith(RobolectricTestRunner.class)
public class ZzExploreTest {
    static void settle() { long end = System.currentTimeMillis() + 2500; Phone.waitFor(() -> System.currentTimeMillis() > end); }
    static void dump(MainActivity a, String n) {
        settle();
        System.out.println("TEXTS " + n + " " + Phone.texts(a.getWindow().getDecorView()));
        StringBuilder sb = new StringBuilder();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) sb.append(f.getTag()).append(':').append(f.getClass().getName()).append(' ');
        System.out.println("FRAGS " + n + " " + sb);
    }
    @Test
    public void paths() {
        MainActivity a = Phone.launch(null);
        a.navigator.navigateToPath("trivia/filters/game?filter_type=group&filter_val=lumen-ward", true);
        dump(a, "path");
        BrowseItem t = new BrowseItem(); t.itemType = "trivia"; t.url = "profession/actor";
        a.navigator.navigateTo(t);
        dump(a, "byname");
        BrowseItem l = new BrowseItem(); l.itemType = "trivia_landing";
        a.navigator.navigateTo(l);
        dump(a, "landing");
        for (String g : new String[]{"quiz", "rank", "played", "cast", "picture"}) {
            app.quiz.model.GameFilter f = new app.quiz.model.GameFilter();
            f.filterType = "profession"; f.filterValue = "actor"; f.label = "Actors";
            a.navigator.openGameOfType(g, f, false);
            dump(a, g);
        }
    }
}
