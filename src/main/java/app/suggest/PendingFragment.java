/*
 * Asks the user for a pending person's missing birthday, birth year or birthplace, with the person
 * identified by url. When the view is created it wires the back, submit, focus and touch handlers
 * and starts a profile fetch through PendingDataLoader, with this fragment as the callback.
 * onProfileLoaded keeps the profile and fills the title, a prompt with the missing detail names in
 * bold, and the input hint. submitInfo posts only non-empty input once a profile is loaded, and
 * onSuggestDone then navigates to the confirmation item carrying the person's full name.
 */
package app.suggest;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cysalin.MainActivity;
import com.cysalin.R;

import base.BaseFragment;
import app.model.BrowseItem;
import app.model.PrivacySettings;
import helpers.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class PendingFragment extends BaseFragment implements PendingDataLoader.PendingCallback {
    /**
     * Sent as the "url" parameter on both the profile request and the suggestion. It must be set,
     * or restored from state, before onViewCreated runs.
     */
    public String url;

    /**
     * Stays null until onProfileLoaded receives a non-null profile; submitInfo, onSuggestDone and
     * populateProfile all read it.
     */
    private PrivacySettings profile;

    private TextView titleView;
    private TextView subtitleView;
    private TextView anchorView;
    private TextView infoView;
    private EditText inputField;
    private ScrollView scrollView;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle state) {
        final View fragView = inflater.inflate(R.layout.pending_info, null);
        // Restores the url that onSaveInstanceState saved under the same "url" key.
        if (state != null) {
            // A bundle without the key returns null here and replaces any url set before
            // recreation.
            url = state.getString("url");
        }
        return fragView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);

        titleView = view.findViewById(R.id.titleView);
        subtitleView = (TextView)view.findViewById(R.id.subtitleView);
        anchorView = (TextView)view.findViewById(R.id.anchorView);
        infoView = view.findViewById(R.id.infoView);
        inputField = view.findViewById(R.id.submitInput);

        scrollView = (ScrollView)view.findViewById(R.id.submitScroller);

        Button button = view.findViewById(R.id.pending_back);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is closed first so it does not stay open after the screen changes.
                hideKeyboard(getActivity());
                getActivity().onBackPressed();
            }
        });
        button = view.findViewById(R.id.submitButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(getActivity());
                submitInfo();
            }
        });

        // show the keyboard when the entry area gets focus
        View entryLayout = view.findViewById(R.id.entryLayout);
        entryLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard's visibility, which is why it runs only
                    // when focus is gained and not when it is lost.
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
            }
        });

        // after a tap on the input field, scroll the anchor view into sight
        inputField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent e) {
                if (MotionEvent.ACTION_UP == e.getAction()) {
                    Log.d("", "on touch edit text");

                    // scroll only once the next layout pass has happened
                    ViewTreeObserver vto = scrollView.getViewTreeObserver();
                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {

                            int yPos = anchorView.getTop(); // y pos relative to parent
                            scrollView.scrollTo(0,yPos);
                            // Removing the listener after its first call makes the scroll happen
                            // once per tap; left in place, every later layout pass would jump back
                            // to the anchor.
                            scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });

                }
                // Returning false leaves the event unconsumed, so the EditText still takes focus
                // and places its cursor.
                return false;
            }
        });

        // Runs on every view creation, so the profile is fetched again whenever the view is
        // rebuilt, using the url the field holds at that moment.
        loadPendingProfile();
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        if (url != null)
            state.putString("url", url);
    }

    // ----------------------------------------------------------------------------


    private void loadPendingProfile() {

        PendingDataLoader loader = new PendingDataLoader();
        loader.callback = this;
        loader.fetchProfile(url);
    }

    @Override
    public void onProfileLoaded(PrivacySettings newProfile) {
        profile = newProfile;
        // A null profile leaves the views unfilled and keeps submitInfo from sending.
        if (profile != null)
            populateProfile();
    }
    @Override
    public void onProfileFailed() {
        showLoadFailure();
    }
    @Override
    public void onSuggestDone() {
        BrowseItem item = new BrowseItem();
        item.itemType = "infoSubmitted";
        // The confirmation item carries the person's full name in its url field.
        item.url = profile.fullName;
        ((MainActivity)getActivity()).navigator.navigateTo(item);
    }

    // ----------------------------------------------------------------------------

    private void populateProfile() {

        // The upper-cased full name becomes the fragment's title and is passed to the activity's
        // title display.
        title = profile.fullName.toUpperCase();
        MainActivity.instance.showTitle(false, title);

        titleView.setText("Help Us Add " + profile.fullName);
        subtitleView.setText(profile.infoText);

        // bold the types available
        List<String> types = new ArrayList<>();
        if (profile.birthdayVisible)
            types.add("birthday");
        if (profile.birthyearVisible)
            types.add("birth year");
        if (profile.birthplaceVisible)
            types.add("birthplace");
        String typesStr;
        // Joins the detail names by trimming the list's brackets. Only exactly two names get
        // "and": [birthday, birthplace] gives "birthday and birthplace", while all three give
        // "birthday, birth year, birthplace", one gives just that name, and none gives an empty
        // string.
        if (types.size() == 2)
            typesStr = types.toString().replaceAll("\\[|\\]", "").replaceAll(", ", " and ");
        else
            typesStr = types.toString().replaceAll("\\[|\\]", "");
        String infoStr = profile.firstName+"'s "+typesStr+".  If you know this info, please submit it below.";

        SpannableStringBuilder infoSpannable = new SpannableStringBuilder(infoStr);
        for (int j=0; j < types.size(); j++) {
            String typeStr = types.get(j);
            // indexOf finds the first occurrence in the sentence. With first name Sam, "Sam's
            // birthday..." puts birthday at index 6, so the bold span covers 6 to 14.
            int openStart = infoStr.indexOf(typeStr);
            int openEnd = openStart + typeStr.length();
            infoSpannable.setSpan(new StyleSpan(Typeface.BOLD), openStart, openEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        infoView.setText(infoSpannable);

        // Reuses the joined names, for example "Enter birthday and birthplace".
        inputField.setHint("Enter "+typesStr);
    }

    // ----------------------------------------------------------------------------

    private void showLoadFailure() {

        String errorMessage = getResources().getString(R.string.loadDataFail);
        DialogHelper.show(getActivity(), "", errorMessage, null);
    }

    // ----------------------------------------------------------------------------

    private void submitInfo() {

        String info = inputField.getText().toString();
        Log.d("Submit", "Text is "+info);
        // Only an empty string is rejected; input of spaces alone passes this check and is sent.
        if (info.isEmpty()) {
            Toast.makeText(getActivity().getApplicationContext(), "Please enter info then tap Submit", Toast.LENGTH_LONG).show();
            return;
        }

        // The profile is still null if the fetch failed or has not finished, and the same load
        // failure dialog is shown in both cases.
        if (profile == null) {
            showLoadFailure();
            return;
        }

        PendingDataLoader loader = new PendingDataLoader();
        loader.callback = this;
        // The first name comes from the loaded profile, so nothing is sent until onProfileLoaded
        // has set it.
        loader.submitSuggestion(url, profile.firstName, info);
    }

    // ----------------------------------------------------------------------------

    public static void hideKeyboard(Context context) {
        // The context must be an Activity, because it is cast to one below to find the focused
        // view.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = ((Activity) context).getCurrentFocus();
        //If no view currently has focus, there is no keyboard to hide
        if (view == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }



}
