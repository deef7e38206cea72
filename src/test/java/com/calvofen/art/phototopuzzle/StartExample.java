/*
 * Renders the start screen in memory. NATIVE graphics mode makes Robolectric draw real pixels, so
 * drawing the decor view into an ARGB_8888 bitmap of the same size gives a real picture to write
 * as PNG.
 */
package com.calvofen.art.phototopuzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Not a test: starts the app on the Robolectric device and saves what the start screen shows to
 * target/screen.png. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        View screen = Robolectric.setupActivity(MainActivity.class).getWindow().getDecorView();
        // The size is the decor view's own after setupActivity has made the activity visible.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 is ignored; FileOutputStream does not create
            // the target folder.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
