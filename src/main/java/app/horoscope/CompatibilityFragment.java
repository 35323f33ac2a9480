/*
 * Shows every horoscope sign's compatibility entry as a single-column list. Creating the view
 * hides it and starts a request to the compatibility endpoint. When the response arrives,
 * onComplete sets the title, hands the sign entries to a SignAdapter, scrolls to the entry
 * matching selectedSign and only then makes the view visible.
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

import java.util.ArrayList;
import java.util.Map;

/**
 * Fragment listing horoscope sign compatibility
 *
 */
public class CompatibilityFragment extends BaseFragment implements APIClient.APIClientListener {

	/**
	 * Sign to scroll to once data arrives; it is compared case-insensitively with each entry's
	 * "sign" value, and null skips the scrolling.
	 */
	public String selectedSign;
	
	public View rootView;
	
	private RecyclerView recyclerView;
	private GridLayoutManager layoutManager;
	
	private SignAdapter adapter;

	/**
	 * Request horoscope compatibility
	 */
	private void requestCompatibility(){
		
		APIClient client = new APIClient();
		client.apiClientListener = this;
		client.getDataWithParams("horoscope/compatibility", null, 0);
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
		
		// A span count of 1 makes the grid a plain vertical list.
		layoutManager = new GridLayoutManager(getContext(), 1);
		
		recyclerView = (RecyclerView)rootView.findViewById(R.id.browse_grid_view);
        recyclerView.setLayoutManager(layoutManager);
        
        // Stays hidden until onComplete has filled the list, so no empty list shows while loading.
        rootView.setVisibility(View.GONE);
		
		requestCompatibility();
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}	

	/**
	 * Api Client: handle completion
	 */
	@Override
	public void onComplete(Object object, int page) {
		
		Log.d("", "got compatibility data "+object);
		
		// The response is expected to be a map with an "info" map holding "title" and a "data"
		// list of sign maps; any other shape fails these casts.
		Map result = (Map)object;
		
		Map info = (Map)result.get("info");
		
		updateTitle((String)info.get("title"));
		
		ArrayList data = (ArrayList)result.get("data");
		
		adapter = new SignAdapter(getContext());
        adapter.setItems(data);
        
        recyclerView.setAdapter(adapter); 
        	
        // scroll to selected sign
        if(this.selectedSign != null){
        	
        	// The loop does not stop at a match, so if several entries match, the last one decides
        	// the final scroll position.
        	for(int i = 0; i < data.size(); i++){
        		
        		Map signData = (Map)data.get(i);
        		
        		if(((String)signData.get("sign")).equalsIgnoreCase(selectedSign)){
        			
        			recyclerView.scrollToPosition(i);
        		}
        	}
        }
		
		rootView.setVisibility(View.VISIBLE);
	}

	/**
	 * Api Client: handle failure
	 */
	@Override
	public void onFail(Object error) {
		Log.d("", "get horoscope month data FAIL");
	}

	/**
	 * Scroll to top
	 */
	public void refresh() {
		recyclerView.smoothScrollToPosition(0);
	}
}
