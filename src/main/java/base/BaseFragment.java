package base;

import androidx.fragment.app.Fragment;

/**
 * Common base of the app's screens: the header title MainActivity shows for the screen on top of
 * the back stack, and the refresh that a toolbar tap asks for.
 */
public class BaseFragment extends Fragment {
    /**
     * null until the screen sets it, as AboutFragment does once its reply arrives.
     */
    public String title;

    // Screens that can reload override this; the others ignore the tap.
    public void refresh() {
    }
}
