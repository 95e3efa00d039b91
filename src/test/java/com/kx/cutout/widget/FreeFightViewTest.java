/*
 * Exercises FreeFightView directly at mdpi with a 400x400 layout, drawing it into a fresh bitmap
 * to read single pixels. The tests pick, move, scale, mirror and delete pictures through touches
 * on their bodies and handles. They also check that the delete listener receives the removed path
 * and that an empty list clears the selection.
 */
package com.kx.cutout.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.kx.cutout.AppTestRunner;
import com.kx.cutout.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "mdpi")
public class FreeFightViewTest {
    private final FreeFightView v = new FreeFightView(RuntimeEnvironment.getApplication());

    private static String photo(String name, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 50, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    private int at(int x, int y) {
        // Each call uses a new bitmap, so a pixel nothing draws on stays 0.
        Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    private void drag(float x, float y, float dx, float dy) {
        TestSupport.drag(v, x, y, dx, dy);
    }

    /** Two photos (80x100 each) stacked at the origin: the top one is picked and moved, then the
     *  one below; the scale handle enlarges it about its centre; the delete handle removes it. */
    @Test
    public void selectMoveScaleDelete() throws Exception {
        String red = photo("r.png", Color.RED), green = photo("g.png", Color.GREEN);
        List<String> deleted = new ArrayList<>();
        // The listener gets the path of each deleted picture, and the test collects those paths
        // here.
        v.setFreeListener(deleted::add);
        v.setBitmaps(Arrays.asList(red, green));
        v.layout(0, 0, 400, 400);
        // Green was added last and is drawn on top, and (40, 50) is the centre of both 80x100
        // pictures.
        assertEquals(Color.GREEN, at(40, 50));
        drag(40, 50, 200, 100);
        assertEquals(Color.GREEN, at(240, 150));
        // Moving green away reveals red, which was still underneath.
        assertEquals(Color.RED, at(40, 50));
        // The red picture's centre moves to (140, 250), so it spans 100..180 by 200..300.
        drag(40, 50, 100, 200);
        assertEquals(Color.RED, at(140, 250));
        // This drag starts near red's bottom-right corner, on the scale handle.
        drag(170, 290, 40, 40);
        // These four checks keep the centre at (140, 250): the left edge lands between x 78 and 96
        // and the bottom edge between y 318 and 322.
        assertEquals(Color.RED, at(96, 196));
        assertEquals(Color.RED, at(198, 318));
        assertNotEquals(Color.RED, at(78, 250));
        assertNotEquals(Color.RED, at(140, 322));
        // This tap lands on the top-left handle of the enlarged red picture, which deletes it.
        drag(75, 175, 0, 0);
        assertEquals(Arrays.asList(red), deleted);
        assertNotEquals(Color.RED, at(140, 250));
        assertEquals(Color.GREEN, at(240, 150));
    }

    /** A touch on the lower-left handle of the selected picture mirrors it in place. */
    @Test
    public void theMirrorHandleFlips() throws Exception {
        v.setBitmaps(Arrays.asList(TestSupport.twoTone(RuntimeEnvironment.getApplication().getCacheDir(), "m.png", 60, 75, Color.RED, Color.BLUE)));
        v.layout(0, 0, 400, 400);
        // A tap with no movement selects the picture, and its handles appear only after that.
        drag(40, 50, 0, 0);
        assertEquals(Color.RED, at(20, 50));
        assertEquals(Color.BLUE, at(75, 50));
        // (2, 95) is the lower-left handle, and after the flip each colour moves to the other
        // side.
        drag(2, 95, 0, 0);
        assertEquals(Color.BLUE, at(5, 50));
        assertEquals(Color.RED, at(60, 50));
    }

    /** A new, empty list drops the selection: a touch then finds nothing to move. */
    @Test
    public void anEmptyListDropsTheSelection() throws Exception {
        v.setBitmaps(Arrays.asList(photo("r.png", Color.RED)));
        v.layout(0, 0, 400, 400);
        drag(40, 50, 0, 0);
        v.setBitmaps(new ArrayList<>());
        // With nothing selected, this drag moves nothing.
        drag(40, 50, 10, 10);
        // A pixel value of 0 means nothing was drawn there at all.
        assertEquals(0, at(40, 50));
    }
}
