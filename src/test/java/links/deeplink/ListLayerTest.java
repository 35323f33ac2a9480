/*
 * Unit-tests the list layer without a server. NavigationRequestFactory turns BrowseItem links into
 * QueryState requests, and CelebrityCard, BrowseItem and QuizParser read JSON maps built by the
 * json helper. Each test feeds small hand-written maps and checks the resulting fields, including
 * which inputs give null and which throw. One test replaces the static DirectoryTypes.instance,
 * which stays set for any code that runs afterwards.
 */
package links.deeplink;

import android.os.Bundle;
import android.os.Parcel;

import app.model.BrowseItem;
import app.model.CelebrityCard;
import app.model.DirectoryTypes;
import app.model.QueryState;
import app.quiz.model.QuizParser;
import app.quiz.model.QuizTextQuestion;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The list requests and the parsers that every list and game screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class ListLayerTest {
    /**
     * Single quotes become double quotes so JSON can sit in Java strings without escapes; as a
     * result, no test value may contain an apostrophe.
     */
    private static Map json(String text) throws Exception {
        return new ObjectMapper().readValue(text.replace('\'', '"'), Map.class);
    }

    @Test
    public void typedLinkBuildsGridRequests() {
        BrowseItem band = new BrowseItem();
        band.groupType = "band";
        // A band item under the "group_landing" link yields the groups source, and its group type
        // travels both as an extra and as the query.
        QueryState groups = NavigationRequestFactory.buildTypedLink(band, "group_landing");
        assertEquals("groups", groups.sourceName);
        assertEquals("band", groups.extras.getString("group_type"));
        assertEquals("band", groups.query);

        BrowseItem inState = new BrowseItem();
        inState.state = "Ohio";
        QueryState cities = NavigationRequestFactory.buildTypedLink(inState, "cities_in");
        assertEquals("locations/city/state/list", cities.sourceName);
        assertEquals("Ohio", cities.extras.getString("state"));
    }

    @Test
    public void simpleLinkBuildsPersonLists() {
        BrowseItem age = new BrowseItem();
        age.itemType = "age";
        age.url = "30.html";
        // The ".html" suffix is dropped from the url, so "30.html" becomes the age extra "30".
        QueryState list = NavigationRequestFactory.buildSimpleLink(age);
        assertEquals("ages/list", list.sourceName);
        assertEquals("30", list.extras.getString("age"));

        BrowseItem untyped = new BrowseItem();
        assertNull(NavigationRequestFactory.buildSimpleLink(untyped));

        // the start sets the directory types; none are loaded yet
        DirectoryTypes.instance = new DirectoryTypes();
        BrowseItem misc = new BrowseItem();
        misc.itemType = "misc";
        // With a freshly built DirectoryTypes and no types loaded, the misc item yields no
        // request.
        assertNull(NavigationRequestFactory.buildSimpleLink(misc));
    }

    @Test
    public void personCardsReadAgeOrLifespan() throws Exception {
        CelebrityCard alive = CelebrityCard.fromPerson(json(
                "{'url':'ada-moss','full_name':'Ada Moss','images':{'thumbnail':'t.png'},'alive':'y','age_string':'30 years','rank':4}"));
        assertEquals("Ada Moss", alive.title);
        // Only the number of age_string is kept, so "30 years" becomes "30"; the numeric rank 4
        // becomes the string "4".
        assertEquals("30", alive.ageText);
        assertEquals("4", alive.rank);

        CelebrityCard gone = CelebrityCard.fromPerson(json(
                "{'full_name':'Bo Lark','images':{'thumbnail':'t.png'},'alive':'n','year':1950,'ydec':'2010'}"));
        // A card for a dead person shows "(year - ydec)", here 1950 and "2010".
        assertEquals("(1950 - 2010)", gone.ageText);

        // A person without images gives no card at all.
        assertNull(CelebrityCard.fromPerson(json("{'full_name':'No Image','alive':'y'}")));

        // a title-only card has no alive flag, and still travels in a bundle
        Bundle bundle = new Bundle();
        bundle.putParcelable("card", CelebrityCard.fromPerson(json("{'title':'Actors','thumbnail':'t.png'}")));
        // Writing the bundle to a parcel and reading it back from position 0 proves the card
        // survives the Parcelable round trip; the class loader lets the bundle rebuild
        // CelebrityCard.
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle read = parcel.readBundle(CelebrityCard.class.getClassLoader());
        assertEquals("Actors", ((CelebrityCard) read.getParcelable("card")).title);
        // A person entry that has images but no alive flag throws instead of returning null.
        assertThrows(NullPointerException.class, () -> CelebrityCard.fromPerson(json(
                "{'full_name':'No Alive','images':{'thumbnail':'t.png'}}")));
    }

    @Test
    public void filterKeepsGenderLetterAndDecade() throws Exception {
        BrowseItem item = BrowseItem.parseFilter(json("{'type':'names','url':'x','gender':'female','decade':'80s'}"));
        assertEquals("names", item.itemType);
        // The gender is cut to its first letter, and the decade replaces the url.
        assertEquals("f", item.gender);
        assertEquals("80s", item.url);
    }

    @Test
    public void quizParserReadsQuestionsAndRejectsMissingInfo() throws Exception {
        QuizParser quiz = QuizParser.parse(json("{'info':{'title':'Quiz'},'data':{'summary':{'average_score':7},'questions':["
                + "{'answer_id':'2','question':'Who?','answers':{'a':{'answer_id':'1','full_name':'A','images':{'large':'l'}},"
                + "'b':{'answer_id':'2','full_name':'B','images':{'large':'l'}}}}]}}"));
        assertEquals("Quiz", quiz.title);
        assertEquals("7", quiz.averageScore);
        QuizTextQuestion question = (QuizTextQuestion) quiz.questions.get(0);
        assertEquals("2", question.answerId);
        assertEquals(2, question.answers.size());
        // A null map yields null, while a map with data but no info throws NullPointerException.
        assertNull(QuizParser.parse(null));
        assertThrows(NullPointerException.class, () -> QuizParser.parse(json("{'data':{}}")));
    }
}
