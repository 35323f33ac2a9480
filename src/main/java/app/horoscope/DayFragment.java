/*
 * Shows the horoscope for one birth date. onCreateView hides the layout, restores the BrowseItem
 * from saved state when present, and requests the day's data using its day and month. onComplete
 * turns the response into a Horoscope, sets the title and calls populateViews. populateViews fills
 * the section texts, builds the celebrity paragraph with tappable names, and wires two buttons
 * that navigate onward by reusing and changing the same BrowseItem.
 */
package app.horoscope;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cysalin.MainActivity;
import com.cysalin.R;
import com.cysalin.networking.APIClient;

import base.BaseFragment;
import app.model.BrowseItem;
import app.model.Horoscope;
import util.DateUtils;
import app.deeplink.NavigationCoordinator;

import java.util.HashMap;
import java.util.Map;

public class DayFragment extends BaseFragment implements APIClient.APIClientListener {
	
	/**
	 * Supplies the day and month for the request; it must be set by the caller or restored from
	 * saved state before onCreateView runs, because requestDay reads it there.
	 */
	public BrowseItem request;
	
	public View rootView;
	
	/**
	 * Only assigned in onViewCreated; refresh depends on it.
	 */
	private ScrollView scrollView;
	
	/**
	 * Null until onComplete parses the response; populateViews and both button handlers read it.
	 */
	private Horoscope horoscope;
	
	/**
	 * Request horoscope for day
	 */
	private void requestDay(){
		
		Map<String, String> params = new HashMap<>();
		params.put("day", request.day);
		params.put("month", request.month);
		
		APIClient client = new APIClient();
		client.apiClientListener = this;
		client.getDataWithParams("horoscope/day", params, 0);
	}
	
	/**
	 * Add link to celebrity name
	 * @param name - string for name
	 * @param url - url for profile
	 * @param spannable - text to add the link to
	 */
	private void addNameLink(final String name, final String url, SpannableString spannable){
		
		// Only the first occurrence of the name in the text gets the link; a name that is not
		// found leaves the text unchanged.
		int startIndex = spannable.toString().indexOf(name);
		
		if(startIndex >= 0){
		
			ClickableSpan clickSpan = new ClickableSpan(){

				@Override
				public void onClick(View widget) {

					// Opens the profile through the hosting MainActivity's navigator, so the
					// fragment must be attached to a MainActivity when the name is tapped.
					Log.d("", "click name "+url);
					
					((MainActivity)getActivity()).navigator.openProfile(url);
				}
				
			};
			
	        // Subclassed only to restyle the name: underlining is switched off and the text is
	        // painted in the app's purple.
	        UnderlineSpan underlineSpan = new UnderlineSpan() {
	            public void updateDrawState(TextPaint tp) {
	                tp.setUnderlineText(false);
	                tp.setColor(getResources().getColor(R.color.main_purple));
	            }
	        };
	        
	        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
	        
	        // The click, colour and bold spans all cover the same range, from startIndex to
	        // startIndex plus the name length.
	        spannable.setSpan( clickSpan, startIndex, startIndex + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
	        spannable.setSpan(underlineSpan, startIndex, startIndex + name.length(), 0);
	        spannable.setSpan(boldSpan, startIndex, startIndex + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
			
		}
	}
	
	/**
	 * Populate views
	 */
	private void populateViews(){
				
		// For example, a month name of March and a day of 5 give "March 5", which prefixes every
		// section header below.
		String dateString = DateUtils.monthName(horoscope.month)+" "+horoscope.day;
		
		// zodiac
		TextView zodiacHeaderText = (TextView)rootView.findViewById(R.id.view_horoscope_day_zodiac_header_text);
		zodiacHeaderText.setText(dateString+" Zodiac");
		
		TextView zodiacText = (TextView)rootView.findViewById(R.id.view_horoscope_day_zodiac_text);
		zodiacText.setText(horoscope.birthsign);
		
		// element
		TextView elementHeaderText = (TextView)rootView.findViewById(R.id.view_horoscope_day_element_header_text);
		elementHeaderText.setText(dateString+" Element");
		
		TextView elementText = (TextView)rootView.findViewById(R.id.view_horoscope_day_element_text);
		elementText.setText(horoscope.element);

		// planetary
		TextView planetaryHeaderText = (TextView)rootView.findViewById(R.id.view_horoscope_day_planetary_header_text);
		planetaryHeaderText.setText(dateString+" Planetary Influence");
		
		TextView planetaryText = (TextView)rootView.findViewById(R.id.view_horoscope_day_planetary_text);
		planetaryText.setText(horoscope.planetary);
		
		// career
		TextView careerHeaderText = (TextView)rootView.findViewById(R.id.view_horoscope_day_career_header_text);
		careerHeaderText.setText(dateString+" Career");
		
		TextView careerText = (TextView)rootView.findViewById(R.id.view_horoscope_day_career_text);
		careerText.setText(horoscope.career);
		
		// sabian symbol
		TextView sabianHeaderText = (TextView)rootView.findViewById(R.id.view_horoscope_day_sabian_header_text);
		sabianHeaderText.setText(dateString+" Sabian Symbol");
		
		TextView sabianText = (TextView)rootView.findViewById(R.id.view_horoscope_day_sabian_text);
		sabianText.setText(horoscope.sabian);
		
		TextView celebText = (TextView)rootView.findViewById(R.id.view_horoscope_celeb_text);
				
		// Built as one string so that addNameLink can find the names with indexOf afterwards. With
		// sign Leo, the paragraph starts "Here are a few Leo celebrities born on" and then lists
		// two pairs as "Name (Leo) and Partner (Sign)", separated by blank lines.
		String statement = "";
		statement += "Here are a few "+horoscope.sign;
		statement += " celebrities born on "+horoscope.formatDate();
		statement += " and their past or present romantic connections:\n\n";
		statement += horoscope.cel1Name+" ("+horoscope.sign+") and "+horoscope.cel1AssocName+" ("+horoscope.cel1AssocSign+")\n\n";
		statement += horoscope.cel2Name+" ("+horoscope.sign+") and "+horoscope.cel2AssocName+" ("+horoscope.cel2AssocSign+")";
		
		SpannableString statementSpannable = new SpannableString(statement);
		
		this.addNameLink(horoscope.cel1Name, horoscope.cel1Url, statementSpannable);
		this.addNameLink(horoscope.cel1AssocName, horoscope.cel1AssocUrl, statementSpannable);
		this.addNameLink(horoscope.cel2Name, horoscope.cel2Url, statementSpannable);
		this.addNameLink(horoscope.cel2AssocName, horoscope.cel2AssocUrl, statementSpannable);
		
		celebText.setText(statementSpannable);
		celebText.setHighlightColor(getResources().getColor(R.color.light_grey));
		// LinkMovementMethod is what makes the ClickableSpans respond to taps; the highlight
		// colour set above shows while a name is pressed.
		celebText.setMovementMethod(LinkMovementMethod.getInstance());
		
		// view compatibility
		TextView viewCompatibilityText = (TextView)rootView.findViewById(R.id.view_horoscope_compatibility_text);
		String compatibilityString = horoscope.sign;
		compatibilityString += " compatibility";
		viewCompatibilityText.setText(compatibilityString.toUpperCase());
		
		// view horoscopes
		TextView viewHoroscopesText = (TextView)rootView.findViewById(R.id.view_horoscope_horoscope_text);
		viewHoroscopesText.setText(dateString.toUpperCase()+" BIRTHDAYS");
		
		// compatibility button
		LinearLayout viewCompatibilityButton = (LinearLayout)rootView.findViewById(R.id.view_horoscope_view_compatibility_button);
		viewCompatibilityButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				NavigationCoordinator navigator = ((MainActivity)getActivity()).navigator;
		
				// Changes the fragment's own request before passing it on, so after this tap
				// request.itemType and url keep these new values.
				request.itemType = "compatibility";
				request.url = horoscope.sign;
			
				navigator.navigateToResult(request, true);
			}
		});
		
		// views horoscopes button
		LinearLayout viewHoroscopesButton = (LinearLayout)rootView.findViewById(R.id.view_horoscope_view_birthdays_button);
		viewHoroscopesButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				NavigationCoordinator navigator = ((MainActivity)getActivity()).navigator;
		
				// Only itemType is changed here, so if the compatibility button was tapped first,
				// url still holds the sign.
				request.itemType = "date";
			
				navigator.navigateToResult(request, true);
			}
		});
		
		
		// Revealed only now, after every view has its text.
		rootView.setVisibility(View.VISIBLE);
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
		
		rootView = inflater.inflate(R.layout.fragment_horoscope_day, null);
		
		// Kept hidden until populateViews finishes filling it.
		rootView.setVisibility(View.GONE);
				
		// A restored request replaces whatever the caller set; it uses the same "result" key that
		// onSaveInstanceState writes.
		if(savedInstanceState != null){
			
			request = savedInstanceState.getParcelable("result");
		}
		
		requestDay();
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}	
	
	/**
	 * Save state
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		if(request != null){
			outState.putParcelable("result", request);
		}
	}
	
	/**
	 * Set scroll view
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		scrollView = (ScrollView)view.findViewById(R.id.fragment_horoscope_scroll_view);
	}

	/**
	 * Api Client: handle completion
	 */
	@Override
	public void onComplete(Object object, int page) {
		
		Log.d("", "got horoscope day data "+object);
		
		Map data = (Map)object;
		
		// Horoscope.fromMap turns the raw response map into the fields that populateViews reads.
		horoscope = Horoscope.fromMap(data);
		
		updateTitle(horoscope.title);
				
		populateViews();
	}

	/**
	 * Api Client: handle failure
	 */
	@Override
	public void onFail(Object error) {
		Log.d("", "get horoscope day data FAIL");
	}

	/**
	 * Scroll to top
	 */
	public void refresh() {
		// Requires onViewCreated to have run, since scrollView is only set there.
		scrollView.smoothScrollTo(0, 0);
	}
	
}
