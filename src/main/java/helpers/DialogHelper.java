package helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A message dialog with one OK button; ok (may be null) runs when it is tapped.
 */
public class DialogHelper {

    public static void show(Context context, String title, String message, final View.OnClickListener ok) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ok gets a null view, so it must not use its argument. The dialog closes
                        // after the tap whatever ok does.
                        if (ok != null) ok.onClick(null);
                    }
                })
                .show();
    }
}
