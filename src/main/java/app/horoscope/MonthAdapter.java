/*
 * Lays out one horoscope month as a grid. Position 0 is a header row showing the month's header
 * text, and every later position is a square day cell labelled with the day prefix and the
 * position number. setData supplies the count and texts. Tapping a day builds a horoscope
 * BrowseItem for that day and month and navigates to it through the hosting MainActivity.
 */
package app.horoscope;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysalin.MainActivity;
import com.cysalin.R;

import app.deeplink.NavigationCoordinator;
import app.model.BrowseItem;

public class MonthAdapter  extends RecyclerView.Adapter<MonthAdapter.MonthViewHolder> {

	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * Half the screen width, so two square cells fill a row; on a 1080-pixel-wide screen each cell
	 * is 540 by 540.
	 */
	private int itemWidth;

	int dayCount;
	
	String header;
	String dayPrefix;
	String monthCode;
	
	/**
	 * Initialize the adapter
	 * @param context - the context
	 */
	public MonthAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The context must be an Activity for this cast, and a MainActivity for the cast in the
		// click handler.
		WindowManager wm = ((Activity)context).getWindowManager();
		Point size = new Point();
		wm.getDefaultDisplay().getSize(size);
		
		itemWidth = size.x / 2;
	}
	
	/**
	 * Fill in list data
	 * @param dayCount - number of days in the month
	 * @param header - header text
	 * @param dayPrefix - text shown before each day number
	 * @param monthCode - month passed on when a day is selected
	 */
	public void setData(int dayCount, String header, String dayPrefix, String monthCode) {

		this.dayCount = dayCount;
		this.header = header;
		this.dayPrefix = dayPrefix;
		this.monthCode = monthCode;
		
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// One extra item for the header, so day numbers line up with positions: 31 days give 32
		// items, with days at positions 1 to 31.
		return dayCount + 1;
	}
	
	@Override
	public int getItemViewType(int position) {
		
		// Type 0 is the header and type 1 is a day cell; onCreateViewHolder picks the layout from
		// this value.
		if(position == 0){
			return 0;
		}else{
			return 1;
		}
		
		
	}
	
	/**
	 * Initialize the view holder
	 */
	@Override
	public MonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View convertView = null;
		
		if(viewType == 0){
			
			convertView = inflater.inflate(R.layout.horoscope_month_header_holder, parent, false);
		}else{
			
			convertView = inflater.inflate(R.layout.horoscope_day_holder, parent, false);
		}
		
        return new MonthViewHolder(convertView);
	}

	/**
	 * Bind the views to a new holder item
	 */
	@Override
	public void onBindViewHolder(MonthViewHolder holder, int position) {

		bindView(holder, position);
	}
	
	/**
	 * Bind the view to a new holder item
	 */
	public void bindView(MonthViewHolder holder, final int position){


		if(position == 0){

			// Views are looked up again on every bind rather than being cached in the holder's
			// constructor.
			holder.dayText = (TextView)holder.cellView.findViewById(R.id.view_horoscope_sign_holder_info_text);
			holder.dayText.setText(header);
		}else{
			
			holder.cellLayout = (RelativeLayout)holder.cellView.findViewById(R.id.horoscope_day_holder_layout);
			
			// Sizing the cell layout to an itemWidth square overrides the layout's own dimensions.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
			
			holder.cellLayout.setLayoutParams(params);
			
			holder.dayText = (TextView)holder.cellView.findViewById(R.id.horoscope_day_holder_text);
			// With a prefix of "Mar", position 5 reads "Mar 5".
			holder.dayText.setText(dayPrefix+" "+position);
			
			holder.cellView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					BrowseItem request = new BrowseItem();
					request.itemType = "horoscope";
					// The captured position is the day number, because the header takes position
					// 0.
					request.day = String.valueOf(position);
					request.month = monthCode;
					
					NavigationCoordinator navigator = ((MainActivity)context).navigator;
					navigator.navigateToResult(request, true);
				}
			});

		}
	}
	
	/**
	 * The view holder class
	 *
	 */
	public static class MonthViewHolder extends RecyclerView.ViewHolder {
		
		public View cellView;
		
		public TextView dayText;
		public RelativeLayout cellLayout;
		
		public MonthViewHolder(View cellView){
			super(cellView);

			this.cellView = cellView;
		}
	}
}
