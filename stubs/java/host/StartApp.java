package host;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.cysalin.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): starts the replacement server and the app, waits for the screen,
 * prints its texts and writes a PNG of the window. -Dlink=/people/slug opens a deep link,
 * -Dpush=type,url sends push extras, -Daction=com.cysalin.TRENDING sends that action.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent intent = null;
        if (System.getProperty("link") != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.cysalin.com" + System.getProperty("link")));
        } else if (System.getProperty("push") != null) {
            String[] push = System.getProperty("push").split(",", 2);
            intent = new Intent().putExtra("type", push[0]).putExtra("url", push[1]);
        } else if (System.getProperty("action") != null) {
            intent = new Intent(System.getProperty("action"));
        }
        MainActivity activity = Phone.launch(intent);
        View root = activity.getWindow().getDecorView();
        int[] last = {-1};
        // loaded once the shown texts stop changing for a while
        Phone.waitFor(() -> {
            int now = Phone.texts(root).hashCode();
            boolean same = now == last[0];
            last[0] = now;
            return same && Phone.texts(root).size() > 3;
        });
        long settle = System.currentTimeMillis() + 2000;
        Phone.waitFor(() -> System.currentTimeMillis() > settle);
        for (String text : Phone.texts(root)) {
            System.out.println("screen: " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("png", "target/screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }
}
