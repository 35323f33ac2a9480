/*
 * Shows an informational text page whose content comes either from a server request or from a
 * preset description with clickable phrases. When url is set, onViewCreated asks APIClient for
 * "search/info" with this fragment as listener, and onComplete fills the text view and the title
 * from the response. Otherwise the description is shown with each key of links turned into a span
 * that navigates to a BrowseItem built from that key's value. The fields url, description, links
 * and the inherited title are read once in onViewCreated, so they must be assigned before the view
 * is created.
 */
package info;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cysalin.MainActivity;
import com.cysalin.R;
import com.cysalin.networking.APIClient;

import app.deeplink.DeepLinkHandler;
import app.model.BrowseItem;
import base.BaseFragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class InfoFragment extends BaseFragment implements APIClient.APIClientListener {

    public TextView textView;
    public String description;
    public HashMap links;
    public String url;

    /**
     * The server resolves the url parameter; the response arrives asynchronously in onComplete,
     * which ignores the request id 1 passed here.
     */
    private void loadFromUrl() {
        APIClient client = new APIClient();
        client.apiClientListener = this;
        HashMap params = new HashMap<String,String>();
        params.put("url",url);
        client.getDataWithParams("search/info",params,1);
    }

    private void addLinkSpan(String text, final String link, SpannableString stringToLink) {
        // indexOf finds only the first occurrence, so a phrase repeated in the description is
        // linked once; a phrase not found gives -1 and no span is added.
        int location = stringToLink.toString().indexOf(text);
        if (location >= 0) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Log.d("","clicked link " + link);
                    BrowseItem browseItem = new BrowseItem();
                    // When parseDateSegment returns false, the raw link value, for example
                    // "mostpopular", becomes the item type the navigator routes on.
                    boolean parsed = DeepLinkHandler.parseDateSegment(link,browseItem);
                    if (parsed == false) browseItem.itemType = link;
                    MainActivity mainActivity = (MainActivity)getActivity();
                    mainActivity.navigator.navigateTo(browseItem);
                }
            };

            // The span covers exactly the phrase: a phrase of 24 characters found at index 100
            // covers indices 100 to 123.
            stringToLink.setSpan(clickableSpan, location, location + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void showTitle(String text) {
        MainActivity.instance.showTitle(false, text);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_info, null);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button bt = view.findViewById(R.id.bt_navigation_back);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity activity = (MainActivity) getActivity();
                activity.navigator.goBack(activity);
            }
        });

        this.textView = view.findViewById(R.id.tv_info);
        // A url takes precedence, so description and links are ignored for url-backed pages, and
        // the title is then set from the response instead.
        if (this.url != null) {
            loadFromUrl();
        } else {
            if ((description != null) && (description.length() != 0)) {
                this.textView.setText(description);
                SpannableString stringToLink = new SpannableString(description);
                Iterator iter = links.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry pairs = (Map.Entry)iter.next();
                    addLinkSpan((String)pairs.getKey(), (String)pairs.getValue(), stringToLink);
                }
                this.textView.setText(stringToLink);
                this.textView.setHighlightColor(getResources().getColor(R.color.light_gray));
                // Without LinkMovementMethod the TextView would not deliver taps to the
                // ClickableSpans; the highlight colour is what a pressed link shows.
                this.textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // title is inherited from BaseFragment and is shown only for preset pages.
            if (title != null) showTitle(title);
        }
    }

    @Override
    public void onComplete(Object result, int reqId) {
        Map map =  (Map) result;
        Map data = (Map)map.get("data");
        // The response must hold a "data" map with a "page_content" string and an "info" map with
        // a "title" string; the content is displayed in upper case.
        this.textView.setText(((String)data.get("page_content")).toUpperCase());
        Map info = (Map)map.get("info");
        showTitle((String)info.get("title"));
    }

    @Override
    public void onFail(Object err) {

    }
}
