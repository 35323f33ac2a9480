/*
 * Builds a plain alert with the two fields in its message and an OK button that only dismisses it.
 */
package app.profile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Names where a profile's image comes from and under which license.
 */
public class ImageSourceDialog extends DialogFragment {
    /**
     * Set both before showing; an unset field prints as "null" in the message.
     */
    public String source, license;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("Image source")
                .setMessage("Source: " + source + "\nLicense: " + license)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
