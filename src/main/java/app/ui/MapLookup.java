/*
 * Static helpers that read typed values from loosely typed maps, format labels, convert dp to
 * pixels, detach views, and turn matched phrases in a TextView into clickable links. The map
 * readers return null instead of throwing when a key is missing or holds an unexpected type.
 * linkifyText ties the text to navigation: each link opens its url through the main activity's
 * navigator.
 */
package app.ui;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysalin.MainActivity;
import com.cysalin.R;

import app.model.BrowseItem;
import app.model.SearchLink;

import java.util.List;
import java.util.Map;
import java.util.Random;

public abstract class MapLookup {

    /**
     * Splits on single spaces; empty words (from an empty string or repeated spaces) stay empty.
     * The rest of each word keeps its case.
     */
    public static String capitalizeWords(String s) {
        String[] words = s.split(" ");
        String capitalized = "";
        for (int i = 0; i < words.length; i++) {
            if (i > 0) {
                capitalized += " ";
            }

            String word = words[i];
            // Words of length zero are kept as they are, since substring(0, 1) would fail on them.
            capitalized += word.isEmpty() ? word : word.substring(0, 1).toUpperCase() + word.substring(1);
        }

        return capitalized;
    }

    public static Integer getInteger(Map map, String key) {
        Object val = map.get(key);
        if (val instanceof Integer) {
            return (Integer) val;
        }
        // A Double is truncated toward zero, so 3.9 gives 3 and -3.9 gives -3.
        if (val instanceof Double) {
            return ((Double) (val)).intValue();
        }
        return null;
    }

    public static Boolean isUrl(Object val) {
        // True for any String containing http anywhere in it, not only at the start.
        return val != null && val instanceof String && ((String) val).contains("http");
    }

    public static String getString(Map map, String key) {
        Object val = map.get(key);
        // Only Integer and String values convert, so a Double or Long gives null.
        if (val instanceof Integer) {
            return val.toString();
        }
        if (val instanceof String) {
            return (String) val;
        }
        return null;
    }

    /**
     * Takes the key first, unlike getString, and both a missing value and an empty string give
     * null.
     */
    public static String getNonEmptyString(String key, Map map) {
        if (map.get(key) == null || !(map.get(key) instanceof String)) {
            return null;
        }
        String val = (String) map.get(key);
        if (val.equalsIgnoreCase("")) {
            return null;
        }
        return val;
    }

    /**
     * The "label" of the map stored under key, e.g. {"city":{"label":"Paris"}}; null otherwise.
     */
    public static String getLabel(String key, Map map) {
        Object val = map.get(key);
        if (!(val instanceof Map)) {
            return null;
        }
        return getString((Map) val, "label");
    }

    public static boolean isNotEmpty(Object val) {
        return val instanceof String && ((String) val).length() > 0;
    }

    /**
     * A group type as shown to users: "rock_band" gives "Rock Band".
     */
    public static String groupTypeLabel(String groupType) {
        if (groupType == null || groupType.trim().isEmpty()) {
            return null;
        }
        // Example: " rock__band " trims to "rock__band", becomes "rock  band", collapses to "rock
        // band", and is capitalized to "Rock Band".
        return capitalizeWords(groupType.trim().replace('_', ' ').replaceAll(" +", " "));
    }

    public static int dpToPx(Activity activity, int dp) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Rounds up, so 3 dp at density 1.5 gives 4.5 and then 5 pixels.
        return (int) Math.ceil(dp * displayMetrics.density);
    }

    public static void removeFromParent(View view) {
        if (view == null) return;
        // The cast takes any parent to be a ViewGroup, and a view without a parent is left alone.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    public static Random random = new Random();

    public static void linkifyText(String string, final List<SearchLink> links, final TextView view) {
        // An empty string clears the view and applies no links or movement method.
        if (string.length() == 0) {
            view.setText("");
            return;
        }

        SpannableString text = new SpannableString(string);

        for (int i = 0; i < links.size(); i++) {
            final SearchLink link = links.get(i);
            final String boldText = link.text;
            // Only the first occurrence of each link's text is linked, and text that does not
            // appear is skipped.
            int index = text.toString().indexOf(boldText);

            if (index >= 0) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        BrowseItem item = new BrowseItem();
                        item.itemType = link.type;
                        item.url = link.url;
                        // Navigation goes through the static MainActivity instance, so that field
                        // must be set when the span is tapped.
                        MainActivity.instance.navigator.navigateToResult(item, true);
                    }
                };

                text.setSpan(clickableSpan, index, index + boldText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Hides the underline and tints the linked text instead
                UnderlineSpan underlineSpan = new UnderlineSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                        ds.setColor(view.getResources().getColor(R.color.link_purple));
                    }
                };

                // Covers the same range as the clickable span.
                text.setSpan(underlineSpan, index, index + boldText.length(), 0);
            }
        }

        view.setText(text);
        // A transparent highlight hides the tap highlight on the link.
        view.setHighlightColor(view.getResources().getColor(android.R.color.transparent));
        // LinkMovementMethod routes touches to the ClickableSpans, and without it the links do not
        // respond.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
