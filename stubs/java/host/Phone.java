package host;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysalin.MainActivity;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.ApiServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that a phone does for the app under Robolectric: starts the replacement server,
 * creates the Picasso provider once, launches MainActivity, and lets the main looper run.
 */
public final class Phone {
    private static boolean providerReady;

    private Phone() {
    }

    public static MainActivity launch(Intent intent) {
        ApiServer.start();
        if (!providerReady) {
            // Singletons outlive one test, so the provider is created once, as on a phone.
            Robolectric.setupContentProvider(PicassoProvider.class);
            providerReady = true;
        }
        return (intent == null ? Robolectric.buildActivity(MainActivity.class)
                : Robolectric.buildActivity(MainActivity.class, intent)).setup().get();
    }

    /** Runs the main looper until the condition holds; false when the bound passes first. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return true;
    }

    /** Every text shown in the view tree, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    public static boolean shows(View root, String text) {
        for (String t : texts(root)) {
            if (t.contains(text)) return true;
        }
        return false;
    }
}
