/*
 * Each test opens a horoscope link, waits for the month, day or compatibility text and checks the
 * person the server should put first, reusing the list tests' name, people, tap and waitShows
 * helpers. Expected people are picked from the same JSON data by birth month and day and lowest
 * rank.
 */
package app.horoscope;

import android.content.Intent;
import android.net.Uri;

import com.cysalin.MainActivity;
import com.cysalin.R;

import host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Comparator;

import static app.birthdays.list.ListScreensTest.name;
import static app.birthdays.list.ListScreensTest.people;
import static app.birthdays.list.ListScreensTest.tap;
import static app.birthdays.list.ListScreensTest.waitShows;
import static org.junit.Assert.assertTrue;

/** Horoscope day, month and compatibility screens, reached by their links. */
@RunWith(RobolectricTestRunner.class)
public class HoroscopeTest {
    /**
     * Repeats ListScreensTest.link, which is package-private and so out of reach from this
     * package.
     */
    static MainActivity link(String path) {
        return Phone.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.cysalin.com" + path)));
    }

    /** The top-ranked person born on that day, as the server picks its first famous person. */
    static String top(int month, int day) throws Exception {
        // Only month and day must match, not the year. Among matches the lowest rank wins, and no
        // match makes get throw.
        return name(people().stream().filter(p -> {
            LocalDate d = LocalDate.parse((String) p.get("born"));
            return d.getMonthValue() == month && d.getDayOfMonth() == day;
        }).min(Comparator.comparingInt(p -> (Integer) p.get("rank"))).get());
    }

    @Test
    public void monthShowsSignsAndItsDayCellsOpenTheDay() throws Exception {
        MainActivity a = link("/horoscope/march");
        waitShows(a, "Aries from March 21");
        // Day cells are labelled with the short month name and the day.
        tap(a, "Mar 21");
        waitShows(a, "People born on March 21 are Aries");
        waitShows(a, top(3, 21));
    }

    @Test
    public void dayShowsSignCelebsAndOpensBirthdays() throws Exception {
        MainActivity a = link("/horoscope/july30");
        waitShows(a, "People born on July 30 are Leo");
        waitShows(a, top(7, 30));
        // The birthdays button opens that day's birthday list, headed JULY 30.
        a.findViewById(R.id.view_horoscope_view_birthdays_button).performClick();
        waitShows(a, "JULY 30");
    }

    @Test
    public void compatibilityScrollsToTheSignAndOpensItsFamousList() throws Exception {
        MainActivity a = link("/horoscope/july30");
        waitShows(a, "People born on July 30 are Leo");
        a.findViewById(R.id.view_horoscope_view_compatibility_button).performClick();
        waitShows(a, "Leo get along best with");
        tap(a, "FAMOUS LEO");
        assertTrue(Phone.waitFor(() -> a.navigator.getCurrentFragment() instanceof app.birthdays.list.BirthdayListFragment));
        waitShows(a, name(people().stream().filter(p -> {
            LocalDate d = LocalDate.parse((String) p.get("born"));
            // Same Leo window as the list tests: 723 to 822 in month times 100 plus day form.
            int md = d.getMonthValue() * 100 + d.getDayOfMonth();
            return md >= 723 && md <= 822;
        }).min(Comparator.comparingInt(p -> (Integer) p.get("rank"))).get()));
    }

    @Test
    public void horoscopeLinkWithoutADateStillOpensTheApp() {
        MainActivity a = link("/horoscope/aries");
        // Checks once, without polling, that the text Today shows although the link carries no
        // date.
        assertTrue(Phone.shows(a.getWindow().getDecorView(), "Today"));
    }
}
