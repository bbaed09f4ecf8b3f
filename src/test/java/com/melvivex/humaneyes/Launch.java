/*
 * Renders the app for viewing rather than checking it: it clicks each view named in the
 * comma-separated taps property, lets three seconds of the main looper pass after each click, then
 * draws the window into a bitmap saved as target/screen.png.
 */
package com.melvivex.humaneyes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** The start: mvn -q test -Dtest=Launch -Dtaps=btn_start,choose_2 saves the screen to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void launch() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // An unset property splits into a single empty name, so the loop idles once without
        // clicking anything.
        for (String name : System.getProperty("taps", "").split(",")) {
            if (!name.isEmpty()) {
                // Each name must be an id resource name of the app's own package, such as
                // btn_start.
                activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName())).performClick();
            }
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels into the bitmap.
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
