/*
 * Places an EditView over an ImageView in a 400x600 FrameLayout at mdpi. The test checks where
 * setLocation puts the box, a corner resize, and a drag that stops at the image's bottom edge.
 * layout() remeasures and lays out the parent after every change, because no frame loop runs here.
 */
package com.kx.cutout.widget;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.kx.cutout.AppTestRunner;
import com.kx.cutout.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
@Config(qualifiers = "mdpi")
public class EditViewTest {
    private final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
    private final EditView box = new EditView(RuntimeEnvironment.getApplication());

    private void layout() {
        box.requestLayout();
        // A measure spec of 0 is UNSPECIFIED with size 0. The real size comes from the layout call
        // that follows.
        parent.measure(0, 0);
        parent.layout(0, 0, 400, 600);
    }

    private void drag(float x, float y, float dx, float dy) {
        TestSupport.drag(box, x, y, dx, dy);
        layout();
    }

    /** On a 300x200 image 100 px down (top 100, bottom 300), a 100x50 box centred at top 175 is
     *  resized by its corner to 120x60, then dragged down stops at the image's bottom edge. */
    @Test
    public void theBoxResizesAndMovesWithinAnImageBelowTheTop() {
        ImageView image = new ImageView(RuntimeEnvironment.getApplication());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(300, 200);
        lp.topMargin = 100;
        parent.addView(image, lp);
        parent.addView(box, new FrameLayout.LayoutParams(100, 50));
        box.setMinimumWidth(50);
        box.setMinimumHeight(30);
        layout();
        box.setLocation(image);
        layout();
        // The image spans 100..300, so its centre is 200, and the 50-high box centred on it starts
        // at 200 - 25 = 175.
        assertEquals(175, box.getTop());
        // Grabbing (98, 48) near the bottom-right corner and pulling by 20, 10 grows the 100x50
        // box to 120x60.
        drag(98, 48, 20, 10);
        assertEquals("120x60", box.getWidth() + "x" + box.getHeight());
        drag(20, 20, 0, 200);
        // The drag asks for 200 px, but the box stops where its bottom meets the image bottom: 300
        // - 60 = 240.
        assertEquals(240, box.getTop());
    }
}
