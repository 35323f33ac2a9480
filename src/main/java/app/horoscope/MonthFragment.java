/*
 * Shows the days of one month as a two-column grid with a full-width header. onCreateView hides
 * the layout and requests that month using request.month. onComplete reads the title, header text,
 * day prefix, month code and day list from the response and gives them to a MonthAdapter. Of the
 * day list only its size is passed on; the view is then shown.
 */
package app.horoscope;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysalin.MainActivity;
import com.cysalin.R;
import com.cysalin.networking.APIClient;

import base.BaseFragment;
import app.model.BrowseItem;
import helpers.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment showing the days of a horoscope month
 *
 */
public class MonthFragment extends BaseFragment implements APIClient.APIClientListener {

	/**
	 * Must be set before onCreateView runs, since requestMonth reads its month there.
	 */
	public BrowseItem request;
	
	public View rootView;
	
	private RecyclerView recyclerView;
	private MonthAdapter adapter;
	
	/**
	 * Set from the response and passed to the adapter, which puts it on each day's request.
	 */
	private String monthCode;

	/**
	 * Request full month data
	 */
	private void requestMonth(){
		
		Map<String, String> params = new HashMap<>();
		params.put("month", request.month);
		
		APIClient client = new APIClient();
		client.apiClientListener = this;
		client.getDataWithParams("horoscope/month", params, 0);
	}
	
	/**
	 * Update title
	 * @param title
	 */
	private void updateTitle(String title){
		
		this.title = title.toUpperCase();
		
		MainActivity.instance.showTitle(false, this.title);
	}
	
	/**
	 * create the view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.fragment_horoscope_month, null);
		
        // Two columns match MonthAdapter's half-screen cell width.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        // header spans both columns
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (position) {
                    case 0:
                        return 2;
                    default:
                        // Every position other than 0 takes one column, so days fall two per row
                        // beneath the header.
                        return 1;
                }
            }
        });
		
		recyclerView = (RecyclerView)rootView.findViewById(R.id.browse_grid_view);
        recyclerView.setLayoutManager(manager);
        
        rootView.setVisibility(View.GONE);
		
		requestMonth();
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Api Client: handle completion
	 */
	@Override
	public void onComplete(Object object, int page) {
		
		Log.d("", "got horoscope month data "+object);
		
		Map result = (Map)object;
		
		Map info = (Map)result.get("info");
		
		updateTitle((String)info.get("title"));
		
		Map data = (Map)result.get("data");
		
		// Line-break tags are stripped from the header text: "Intro<br>Text" becomes "IntroText".
		String header = ((String)data.get("info")).replace("<br>", "");
		String dayPrefix = (String)data.get("monthshort");
		
		monthCode = (String)data.get("monthcode");
		
		// Only the size of this list is used; 30 entries give a 30-day grid.
		ArrayList days = (ArrayList)data.get("days");
		
		// A new adapter is built for each response, replacing any earlier one.
		adapter = new MonthAdapter(getContext());
        adapter.setData(days.size(), header, dayPrefix, monthCode);
                
        recyclerView.setAdapter(adapter);        
		
		rootView.setVisibility(View.VISIBLE);
	}

	/**
	 * Api Client: handle failure
	 */
	@Override
	public void onFail(Object error) {
		// On failure rootView stays GONE, and the load-failure message is shown in its place.
		Log.d("", "get horoscope month data FAIL");
		DialogHelper.show(MainActivity.instance, "", MainActivity.instance.getString(R.string.loadDataFail), null);
	}

	/**
	 * Scroll to top
	 */
	public void refresh() {
		// Requires onCreateView to have run, since recyclerView is set there.
		recyclerView.smoothScrollToPosition(0);
	}
}
