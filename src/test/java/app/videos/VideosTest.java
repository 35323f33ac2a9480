/*
 * Opens video screens of MainActivity through website deep links and checks their titles, row
 * text, footer buttons, paging, the fullscreen player's start position and an unknown video id.
 * The helpers resolve the list of whichever screen is on top and bring a row into view once its
 * page has loaded. Titles are checked by polling the toolbar's title view.
 */
package app.videos;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysalin.MainActivity;
import com.cysalin.R;
import com.cysalin.ui.video.FullscreenVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video lists, the video page, the player, and an unknown video id, against stub-data.json's videos. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {
    private static MainActivity open(String path) {
        // path must start with a slash. The activity handles the resulting VIEW intent as a deep
        // link.
        return Phone.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.cysalin.com" + path)));
    }

    private static boolean titled(MainActivity activity, String title) {
        return Phone.waitFor(() -> title.equals(((TextView) activity.findViewById(R.id.title_view)).getText().toString()));
    }

    /** The list of the screen on top (a video list or a video page). */
    private static RecyclerView list(MainActivity activity) {
        View view = activity.navigator.getCurrentFragment().getView();
        // Video list screens use videos_list and the video page uses recycler_view. Whichever id
        // exists in the top screen's view is chosen.
        return view.findViewById(view.findViewById(R.id.videos_list) != null ? R.id.videos_list : R.id.recycler_view);
    }

    /** Scrolls the row into view, as a user would, once the pages holding it have arrived. */
    private static View row(RecyclerView list, int position) {
        // Waits until the adapter holds the row, so a row on a later page, such as position 11 of
        // a ten-per-page list, waits for that page.
        assertTrue(Phone.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position));
        list.scrollToPosition(position);
        assertTrue(Phone.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void recentVideosPageOnAndFooterOpensPerformances() {
        MainActivity activity = open("/video");
        assertTrue(titled(activity, "RECENT VIDEOS"));
        RecyclerView list = list(activity);
        // 13 videos, newest first: page 1 is full (10), so page 2 brings 103, 102 (footage, titled) and 101
        assertTrue(Phone.shows(row(list, 11), "Behind the Scenes with Perrin Nollinski in Dustwater"));
        // The 13 videos take positions 0 to 12, so position 13 is the footer.
        View footer = row(list, 13);
        assertTrue(Phone.shows(footer, "PERFORMANCES"));
        footer.findViewById(R.id.vlb_second_button).performClick();
        assertTrue(titled(activity, "RECENT PERFORMANCE VIDEOS"));
    }

    @Test
    public void popularVideosOpenTheMostViewed() {
        MainActivity activity = open("/video/popular");
        assertTrue(titled(activity, "POPULAR VIDEOS"));
        // Row 0 of the popular list is the most viewed video, and tapping it opens its page.
        row(list(activity), 0).performClick();
        assertTrue(titled(activity, "BERTIL THALAYNE TALKS ABOUT GROWING UP IN TULSIGRAM"));
    }

    @Test
    public void categoryOpensItsPopularThenRecentVideos() {
        MainActivity activity = open("/video/category");
        assertTrue(titled(activity, "VIDEOS BY TYPE"));
        View interviews = row(list(activity), 0);
        assertTrue(Phone.shows(interviews, "Interviews"));
        interviews.performClick();
        assertTrue(titled(activity, "POPULAR INTERVIEW VIDEOS"));
        // four interviews, then the footer offering the other order
        View footer = row(list(activity), 4);
        assertTrue(Phone.shows(footer, "RECENT INTERVIEW VIDEOS"));
        footer.findViewById(R.id.vlb_first_button).performClick();
        assertTrue(titled(activity, "RECENT INTERVIEW VIDEOS"));
    }

    @Test
    public void genreListLeadsToPopularOfItsType() {
        MainActivity activity = open("/video/genre/interview-film");
        assertTrue(titled(activity, "FILM INTERVIEW VIDEOS"));
        // Three film interview videos take positions 0 to 2, so the footer sits at 3.
        View footer = row(list(activity), 3);
        assertTrue(Phone.shows(footer, "POPULAR INTERVIEWS"));
        footer.findViewById(R.id.vlb_first_button).performClick();
        assertTrue(titled(activity, "POPULAR INTERVIEW VIDEOS"));
    }

    @Test
    public void personVideosLeadToTheBio() {
        MainActivity activity = open("/video/people/bertil-thalayne");
        assertTrue(titled(activity, "BERTIL THALAYNE VIDEOS"));
        // Two videos precede the footer.
        View footer = row(list(activity), 2);
        assertTrue(Phone.shows(footer, "BERTIL THALAYNE BIO"));
        footer.findViewById(R.id.vlb_second_button).performClick();
        // The city only appears once the person's bio has loaded.
        assertTrue(Phone.waitFor(() -> Phone.shows(activity.getWindow().getDecorView(), "Tulsigram")));
    }

    @Test
    public void videoPageShowsFactsQuestionsAndRelatedAndScrollsUpFromToolbar() {
        MainActivity activity = open("/video/v_113");
        assertTrue(titled(activity, "BERTIL THALAYNE ANSWERS FAN QUESTIONS"));
        assertTrue(Phone.waitFor(() -> ((ImageView) activity.findViewById(R.id.video_thumbnail)).getDrawable() != null));
        RecyclerView list = list(activity);
        View facts = row(list, 0);
        assertTrue(Phone.shows(facts, "Dec 5, 2023"));
        // The facts row shows the 240-second duration as minutes and seconds.
        assertTrue(Phone.shows(facts, "4:00"));
        assertTrue(Phone.shows(row(list, 3), "What was it like growing up in Tulsigram?"));
        // related: the person's other video (101) and the other interviews (105, 109), then the footer
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(Phone.shows(row(list, 9), "RECENT INTERVIEWS"));
        // Tapping the toolbar scrolls the page's list back to its first row.
        activity.findViewById(R.id.include).performClick();
        assertTrue(Phone.waitFor(() -> ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 0));
    }

    @Test
    public void headerAndQuestionsPlayFromTheirSecond() {
        MainActivity activity = open("/video/v_113");
        assertTrue(titled(activity, "BERTIL THALAYNE ANSWERS FAN QUESTIONS"));
        String url = System.getProperty("cysalin.host") + "/media/113.mp4";
        // Tapping the header video starts the player for a result, from the start, at second 0.
        activity.findViewById(R.id.video_container).performClick();
        ShadowActivity.IntentForResult header = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(105, header.requestCode);
        assertEquals(0, header.intent.getIntExtra("seconds", -1));

        // the second question starts a third into the 240-second video
        row(list(activity), 3).performClick();
        Intent question = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FullscreenVideo.class.getName(), question.getComponent().getClassName());
        assertEquals(url, question.getStringExtra("videoURL"));
        // 240 s / 3 = 80 s.
        assertEquals(80, question.getIntExtra("seconds", -1));

        FullscreenVideo player = Robolectric.buildActivity(FullscreenVideo.class, question).setup().get();
        VideoView video = player.findViewById(R.id.fullscreen_video_view);
        assertEquals(url, shadowOf(video).getVideoURIString());
        // The player seeks to the passed seconds in milliseconds: 80 × 1000 = 80000.
        assertEquals(80000, video.getCurrentPosition());
    }

    @Test
    public void unknownVideoIdLeavesThePageEmpty() {
        MainActivity activity = open("/video/v_999");
        assertTrue(Phone.waitFor(() -> activity.navigator.getCurrentFragment() instanceof VideoDetailFragment));
        // Gives any late reply two seconds to arrive before checking that the page stayed empty.
        // The result of waitFor is ignored on purpose.
        long end = System.currentTimeMillis() + 2000;
        Phone.waitFor(() -> System.currentTimeMillis() > end);
        assertFalse(Phone.shows(activity.getWindow().getDecorView(), "PUBLISHED"));
        assertEquals(0, list(activity).getAdapter().getItemCount());
    }
}
