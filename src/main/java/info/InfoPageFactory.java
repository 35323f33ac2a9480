/*
 * Builds preconfigured InfoFragment instances: two fixed pages with a title, a description and a
 * phrase-to-link map, a lookup that picks one of them by name, and a fragment that loads its
 * content from a url. Each call returns a new fragment, so callers can change its fields without
 * affecting later pages.
 */
package info;

import java.util.HashMap;

abstract public class InfoPageFactory {

    public static InfoFragment jesusChristPage() {
        InfoFragment infoFragment = new InfoFragment();
        infoFragment.title = "Jesus Christ";
        infoFragment.description = "December 25th, Christmas Day, is the date most believe that Jesus Christ was born. Christmas Day is one of the most widely celebrated holidays worldwide, and the holiday celebrates the birth of Jesus. There are others who believe that December 25th became a celebrated day to mimic the pagan celebrations that occurred around the same time, and that the actual birthday of Jesus Christ is unknown.";
        HashMap links = new HashMap();
        // Each key must appear verbatim in the description, since addLinkSpan searches for it, and
        // each value is what a tap passes to deep link parsing or uses as the item type.
        links.put("December 25th","december25");
        infoFragment.links = links;
        return infoFragment;
    }

    public static InfoFragment leastPopularPage() {
        InfoFragment infoFragment = new InfoFragment();
        infoFragment.title = "Least Popular";
        infoFragment.description = "Each celebrity on Famous Birthdays is ranked based on user activity. We don't highlight the least popular celebrities.\n\nYou can check out the Recently Added Celebrities to see our newest profiles or you can view the Most Popular Celebrities. Also, we highlight Trending Celebrities who have risen the most in our popularity rankings over the past week.";
        HashMap links = new HashMap();
        links.put("Recently Added Celebrities","recentlyadded");
        links.put("Most Popular Celebrities","mostpopular");
        links.put("Trending Celebrities","trending_landing");
        infoFragment.links = links;
        return infoFragment;
    }

    public static InfoFragment pageByName(String pageName) {
        // Matching ignores case, so "LeastPopular" also returns the least popular page; any
        // unrecognised name returns null, which callers must check.
        if (pageName.equalsIgnoreCase("leastpopular")) {
            return leastPopularPage();
        } else if (pageName.equalsIgnoreCase("jesuschrist")) {
            return jesusChristPage();
        } else {
            return null;
        }
    }

    /**
     * Only url is set here; the displayed text and the title come from the server response once
     * the view is created.
     */
    public static InfoFragment pageForUrl(String url) {
        InfoFragment infoFragment = new InfoFragment();
        infoFragment.url = url;
        return infoFragment;
    }
}
