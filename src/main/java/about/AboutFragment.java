/*
 * Shows the about page. The view reuses the info layout, and the back button asks the navigator to
 * go back. Once the view exists, a new APIClient fetches the about data and calls back into this
 * fragment's onComplete. The reply fills the text view and then sets the header title in upper
 * case through MainActivity.
 */
package about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cysalin.MainActivity;
import com.cysalin.R;
import com.cysalin.networking.APIClient;
import com.cysalin.networking.NetworkConfig;

import base.BaseFragment;

import java.util.Map;

/**
 * The about page: its text and title come from the API, shown the way info.InfoFragment shows a
 * page loaded by url.
 */
public class AboutFragment extends BaseFragment implements APIClient.APIClientListener {

    public TextView textView;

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

        // textView is assigned before the request is sent, so onComplete finds it set when the
        // reply arrives.
        this.textView = view.findViewById(R.id.tv_info);
        APIClient client = new APIClient();
        // The listener is set before getData so that the reply reaches this fragment.
        client.apiClientListener = this;
        client.getData(NetworkConfig.ABOUT);
    }

    /**
     * Expects "data.page_content" and "info.title", like InfoFragment's pages.
     */
    @Override
    public void onComplete(Object result, int reqId) {
        Map map = (Map) result;
        Map data = (Map) map.get("data");
        this.textView.setText((String) data.get("page_content"));
        Map info = (Map) map.get("info");
        // The title is kept on the fragment as well as shown; for example "About us" becomes
        // "ABOUT US".
        this.title = ((String) info.get("title")).toUpperCase();
        MainActivity.instance.showTitle(false, this.title);
    }

    @Override
    public void onFail(Object err) {
    }
}
