/*
 * Shows a confirmation naming the person whose details were sent, taking the name from a public
 * field that the saved state bundle carries across recreation.
 */
package app.suggest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysalin.R;

import base.BaseFragment;

public class InfoSubmittedFragment extends BaseFragment {
    public String fullName;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle state) {

        final View fragView = inflater.inflate(R.layout.info_submitted, null);
        // Reads the name back under the same "fullName" key that onSaveInstanceState writes.
        if (state != null) {
            // A saved bundle without the key returns null here, which clears any name already in
            // the field.
            fullName = state.getString("fullName");
        }
        return fragView;
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        if (fullName != null)
            state.putString("fullName", fullName);
    }


    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);

        TextView textView = (TextView) view.findViewById(R.id.infoSubmittedText);
        // fall back to a generic word, otherwise undo the URL-encoded spaces
        if (fullName == null)
            fullName = "them";
        else
         fullName = fullName.replace("%20", " ");
        textView.setText("We will review the info, and it may help us add "+fullName+" to Starlight Almanac.");
    }

}
