/*
 * Renders a list of sign entries as cards. Each entry is a map with "sign", "range" and "info"
 * values, and its card shows the sign name, the date range and the description. Each card's action
 * button is labelled with the sign; when tapped, it navigates through the hosting MainActivity to
 * an astrology result whose url is the sign name.
 */
package app.horoscope;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysalin.MainActivity;
import com.cysalin.R;

import app.deeplink.NavigationCoordinator;
import app.model.BrowseItem;

import java.util.ArrayList;
import java.util.Map;

public class SignAdapter extends RecyclerView.Adapter<SignAdapter.SignViewHolder> {

	private Context context;
	private LayoutInflater inflater;

	/**
	 * Null until setItems is called, so getItemCount requires setItems to come first; the list is
	 * held by reference, not copied.
	 */
	private ArrayList items;

	/**
	 * Initialize the adapter
	 * @param context - the context
	 */
	public SignAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Fill in list data
	 * @param items - sign entries to use for the data set
	 */
	public void setItems(ArrayList items) {

		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
	
	/**
	 * Initialize the view holder
	 */
	@Override
	public SignViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View convertView = inflater.inflate(R.layout.horoscope_sign_holder, parent, false);
        return new SignViewHolder(convertView);
	}

	/**
	 * Bind the views to a new holder item
	 */
	@Override
	public void onBindViewHolder(SignViewHolder holder, int position) {

		bindView(holder, position);
	}
	
	/**
	 * Bind the view to a new holder item
	 */
	public void bindView(SignViewHolder holder, final int position){

		Map data = (Map)items.get(position);
		
		final String sign = (String)data.get("sign");
		
		TextView nameText = ((TextView)holder.signView.findViewById(R.id.view_horoscope_sign_holder_name_text));
		nameText.setText(sign);
		
		TextView infoText = ((TextView)holder.signView.findViewById(R.id.view_horoscope_sign_holder_info_text));
		// Range and info are separated by one blank line.
		infoText.setText(data.get("range")+"\n\n"+data.get("info"));
		
		LinearLayout actionButton = (LinearLayout)holder.signView.findViewById(R.id.view_horoscope_sign_holder_action);
		TextView actionText = ((TextView)holder.signView.findViewById(R.id.view_horoscope_sign_holder_action_text));
		// For a sign of Leo the button reads "FAMOUS LEO".
		actionText.setText("FAMOUS "+sign.toUpperCase());
		actionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				BrowseItem request = new BrowseItem();
				request.itemType = "astrology";
				// The sign name as given in the data, not upper-cased, becomes the request url.
				request.url = sign;
				
				// Requires the adapter's context to be a MainActivity.
				NavigationCoordinator navigator = ((MainActivity)context).navigator;
				navigator.navigateToResult(request, true);
			}
		});
	}
	
	/**
	 * The view holder class
	 *
	 */
	public static class SignViewHolder extends RecyclerView.ViewHolder {
		
		public View signView;
		
		public SignViewHolder(View signView){
			super(signView);

			this.signView = signView;
		}
	}
}
