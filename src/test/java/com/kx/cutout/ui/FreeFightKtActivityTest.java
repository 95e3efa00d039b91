/*
 * Checks the free-layout screen. Each photo in the "photos" extra becomes a child of the canvas
 * layout that can be dragged, turned and scaled by a corner handle, mirrored and deleted, over a
 * chosen frame ratio and background. touch builds raw MotionEvents at a screen point plus an
 * offset. Colour checks reuse near and PURPLE from PuzzleKtActivityTest, and count sums matching
 * pixels over a whole bitmap. Saving starts ShareActivity with the PNG path; with no photos left
 * it only finishes. Servers.up runs once before the tests.
 */
package com.kx.cutout.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.kx.cutout.AppTestRunner;
import com.kx.cutout.R;
import com.kx.cutout.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

import cutoutstub.Servers;

import static com.kx.cutout.ui.PuzzleKtActivityTest.PURPLE;
import static com.kx.cutout.ui.PuzzleKtActivityTest.near;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeFightKtActivityTest {
    @BeforeClass
    public static void up() {
        Servers.up();
    }

    /**
     * All events share time 0, and each point is the anchor plus an offset, so a gesture is
     * written as offsets from one anchor.
     */
    private static void touch(View v, int action, int[] at, float dx, float dy) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + dx, at[1] + dy, 0));
    }

    /**
     * Counts pixels within near's tolerance of the colour, to tell which photos reached the saved
     * canvas.
     */
    private static int count(Bitmap b, int color) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                n += near(b.getPixel(x, y), color) ? 1 : 0;
            }
        }
        return n;
    }

    private static FreeFightKtActivity open(String... names) throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        ArrayList<String> photos = new ArrayList<>();
        for (String name : names) {
            // Each photo is a 300x150 two-tone picture in red and PURPLE, written to the cache
            // directory under its given name.
            photos.add(TestSupport.twoTone(dir, name, 300, 150, Color.RED, PURPLE));
        }
        Intent in = new Intent(RuntimeEnvironment.getApplication(), FreeFightKtActivity.class).putStringArrayListExtra("photos", photos);
        FreeFightKtActivity a = Robolectric.buildActivity(FreeFightKtActivity.class, in).setup().visible().get();
        TestSupport.waitFor(() -> true);
        return a;
    }

    /** The back arrow of a background sub-list (gradients) leads back to the five-entry top list. */
    @Test
    public void theBackgroundArrowReturnsToTheTopList() throws Exception {
        FreeFightKtActivity a = open("a.png");
        RecyclerView list = a.findViewById(R.id.rlv_free_fight);
        View arrow = a.findViewById(R.id.iv_free_fight_bg_back);
        a.findViewById(R.id.tv_free_fight_bg).performClick();
        // The row at position 3 has to be waited for, because the list fills after the background
        // tab is chosen.
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(3) != null);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(View.VISIBLE, arrow.getVisibility());
        // Entry 3 opens a sub-list of 10 and shows the back arrow; the arrow hides itself and
        // brings back the five top entries.
        assertEquals(10, list.getAdapter().getItemCount());
        arrow.performClick();
        assertEquals(View.GONE, arrow.getVisibility());
        assertEquals(5, list.getAdapter().getItemCount());
    }

    /** With every photo deleted, 保存 saves nothing and closes the screen. */
    @Test
    public void saveWithNoPhotosLeftCloses() throws Exception {
        FreeFightKtActivity a = open("a.png", "b.png");
        ViewGroup canvas = a.findViewById(R.id.fl_free_fight_photo);
        // Each delete click removes that photo's view, so index 0 names the next photo until the
        // canvas is empty.
        while (canvas.getChildCount() > 0) {
            canvas.getChildAt(0).findViewById(R.id.iv_free_fight_photo_delete).performClick();
        }
        a.findViewById(R.id.tv_title_right).performClick();
        TestSupport.waitFor(() -> true);
        assertTrue(a.isFinishing());
        // No intent was started, so nothing was saved for sharing.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** A photo follows a finger moving 40 px in half-pixel steps, out and back; the first touch of
     *  the scale handle leaves it where it is, as it already turns about its centre. */
    @Test
    public void aPhotoFollowsTheFingerAndTurnsAboutItsCentre() throws Exception {
        View photo = ((ViewGroup) open("a.png").findViewById(R.id.fl_free_fight_photo)).getChildAt(0);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) photo.getLayoutParams();
        int left = lp.leftMargin, top = lp.topMargin;
        View icon = photo.findViewById(R.id.iv_free_fight_photo_icon);
        int[] at = {100, 100};
        touch(icon, MotionEvent.ACTION_DOWN, at, 0, 0);
        for (int i = 1; i <= 160; i++) {
            // Offsets rise in half-pixel steps to 40 at i 80 and fall back to 0 at i 160, so the
            // margins reach +40 only if the half-pixel moves add up.
            float step = (i <= 80 ? i : 160 - i) / 2f;
            touch(icon, MotionEvent.ACTION_MOVE, at, step, step);
            if (i == 80) {
                assertEquals(left + 40, lp.leftMargin);
                assertEquals(top + 40, lp.topMargin);
            }
        }
        touch(icon, MotionEvent.ACTION_UP, at, 0, 0);
        // Bringing the finger back to its start returns the photo to its starting margins.
        assertEquals(left, lp.leftMargin);
        assertEquals(top, lp.topMargin);

        TestSupport.waitFor(() -> true);
        int[] before = new int[2], after = new int[2];
        photo.getLocationOnScreen(before);
        View handle = photo.findViewById(R.id.iv_free_fight_photo_scale);
        handle.getLocationOnScreen(at);
        // Down and move at the same point (handle corner plus 9,9) give no displacement, so any
        // shift would come from the first touch of the handle itself.
        touch(handle, MotionEvent.ACTION_DOWN, at, 9, 9);
        touch(handle, MotionEvent.ACTION_MOVE, at, 9, 9);
        TestSupport.waitFor(() -> true);
        photo.getLocationOnScreen(after);
        assertArrayEquals(before, after);
    }

    @Test
    public void photosMoveTurnMirrorAndGoThenTheCanvasIsSaved() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        ArrayList<String> photos = new ArrayList<>();
        photos.add(TestSupport.twoTone(dir, "a.png", 300, 150, Color.RED, PURPLE));
        photos.add(TestSupport.twoTone(dir, "b.png", 300, 150, Color.GREEN, Color.GREEN));
        Intent in = new Intent(RuntimeEnvironment.getApplication(), FreeFightKtActivity.class).putStringArrayListExtra("photos", photos);
        FreeFightKtActivity a = Robolectric.buildActivity(FreeFightKtActivity.class, in).setup().visible().get();
        TestSupport.waitFor(() -> true);
        ViewGroup canvas = a.findViewById(R.id.fl_free_fight_photo);
        View first = canvas.getChildAt(0), second = canvas.getChildAt(1);
        // Photos start tilted by -20 degrees.
        assertEquals(-20f, first.getRotation(), 0);

        // Dragging the first photo brings it to the front and moves it by the finger's way.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) first.getLayoutParams();
        int left = lp.leftMargin, top = lp.topMargin;
        View icon = first.findViewById(R.id.iv_free_fight_photo_icon);
        int[] at = {10, 10};
        touch(icon, MotionEvent.ACTION_DOWN, at, 0, 0);
        touch(icon, MotionEvent.ACTION_MOVE, at, 40, 30);
        touch(icon, MotionEvent.ACTION_UP, at, 40, 30);
        TestSupport.waitFor(() -> true);
        // Touching brings the first photo to the front, as the last child, and only the touched
        // photo shows its scale handle.
        assertEquals(first, canvas.getChildAt(1));
        assertEquals(left + 40, lp.leftMargin);
        assertEquals(top + 30, lp.topMargin);
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_free_fight_photo_scale).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.iv_free_fight_photo_scale).getVisibility());

        // Pulling the corner handle outwards turns and enlarges it.
        View handle = first.findViewById(R.id.iv_free_fight_photo_scale);
        handle.getLocationOnScreen(at);
        int width = first.getWidth();
        touch(handle, MotionEvent.ACTION_DOWN, at, 9, 9);
        // Moving 31 and 21 pixels further out from the touch point grows the width and changes the
        // angle from -20.
        touch(handle, MotionEvent.ACTION_MOVE, at, 40, 30);
        TestSupport.waitFor(() -> true);
        assertTrue(first.getWidth() > width);
        assertTrue(first.getRotation() != -20f);

        ImageView photo = (ImageView) icon;
        first.findViewById(R.id.iv_free_fight_photo_jingxiang).performClick();
        Bitmap mirrored = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // After mirroring, the photo's left edge at mid height shows PURPLE.
        assertTrue(near(mirrored.getPixel(1, mirrored.getHeight() / 2), PURPLE));
        second.findViewById(R.id.iv_free_fight_photo_delete).performClick();
        assertEquals(1, canvas.getChildCount());

        RecyclerView list = a.findViewById(R.id.rlv_free_fight);
        a.findViewById(R.id.tv_free_fight_bk).performClick();
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // 2:3
        a.findViewById(R.id.tv_free_fight_bg).performClick();
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        list.findViewHolderForAdapterPosition(2).itemView.performClick(); // black
        TestSupport.waitFor(() -> true);

        a.findViewById(R.id.tv_title_right).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap b = BitmapFactory.decodeFile(share.getStringExtra("photo"));
        // The 2:3 frame gives width over height of 0.667 within 0.01, and the bottom-left pixel is
        // the black background.
        assertEquals(2f / 3, (float) b.getWidth() / b.getHeight(), .01f);
        assertTrue(near(b.getPixel(1, b.getHeight() - 2), Color.BLACK));
        // Both colours of the kept photo appear, but none of the deleted green photo and no
        // 0xff438edb pixel.
        assertTrue(count(b, Color.RED) > 100 && count(b, PURPLE) > 100);
        assertEquals(0, count(b, Color.GREEN) + count(b, 0xff438edb));
    }

    /** The scale handle, pulled a quarter turn round the photo's centre and twice as far out, turns
     *  the photo by 90 degrees and doubles its size. */
    @Test
    public void theScaleHandleTurnsAndScalesAboutThePhotosCentre() throws Exception {
        View photo = ((ViewGroup) open("a.png").findViewById(R.id.fl_free_fight_photo)).getChildAt(0);
        int[] at = new int[2], centre = new int[2];
        ((View) photo.getParent()).getLocationOnScreen(centre);
        // The centre in screen coordinates is the parent's screen position plus the photo's layout
        // position and half its size.
        centre[0] += photo.getLeft() + photo.getWidth() / 2;
        centre[1] += photo.getTop() + photo.getHeight() / 2;
        View handle = photo.findViewById(R.id.iv_free_fight_photo_scale);
        handle.getLocationOnScreen(at);
        // (dx,dy) is the offset of the touch point from the centre.
        int dx = at[0] + 9 - centre[0], dy = at[1] + 9 - centre[1], width = photo.getWidth();
        float rotation = photo.getRotation();
        touch(handle, MotionEvent.ACTION_DOWN, at, 9, 9);
        // (-2dy, 2dx) is (dx,dy) turned 90 degrees clockwise in screen coordinates, where y grows
        // downward, and doubled. A handle at (100,50) from the centre is pulled to (-100,200), so
        // the angle should grow by 90 and the size double.
        touch(handle, MotionEvent.ACTION_MOVE, centre, -2 * dy, 2 * dx);
        TestSupport.waitFor(() -> true);
        assertEquals(rotation + 90, photo.getRotation(), .01f);
        // One pixel of tolerance allows for rounding of the doubled width.
        assertEquals(2 * width, photo.getWidth(), 1);
    }
}
