/*
 * Drives PuzzleKtActivity with two-tone photos and reads colours either from the drawn PuzzleView
 * or from the saved file. open builds the photos and the activity and sets the fields that click
 * and touch then act on. at and near sample and compare colours, and they are package-visible so
 * other tests reuse near. One test sets ratio, border, corners and background, drags a piece, and
 * checks the saved image. The other checks template counts and piece positions per photo count,
 * and the login and VIP gate on later templates.
 */
package com.kx.cutout.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.kx.cutout.AppTestRunner;
import com.kx.cutout.R;
import com.kx.cutout.TestSupport;
import com.kx.cutout.adapter.PuzzleAdapter;
import com.kx.cutout.dialog.LoginDialog;
import com.kx.cutout.puzzle.PuzzleView;
import com.yc.basis.utils.BitmapUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import cutoutstub.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleKtActivityTest {
    // Photo i is COLORS[i] on its left two thirds and PURPLE on the rest.
    static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA,
            0xff808080, 0xffff8000, 0xff0080ff};
    /**
     * Every photo shows PURPLE on its right third, so a piece shows purple only when its picture
     * is shifted.
     */
    static final int PURPLE = 0xff800080;

    /**
     * These fields are reset by each open call. A test may open several times, and the helpers
     * always act on the latest activity.
     */
    private PuzzleKtActivity a;
    private PuzzleView pv;
    private RecyclerView rv;

    @BeforeClass
    public static void up() {
        Servers.up();
    }

    /** Opens the puzzle for n photos and waits until they are drawn. */
    private void open(int n) throws Exception {
        ArrayList<String> photos = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Each photo is 300x150 and uses the index i both for its colour and for its file
            // name, so a repeated open overwrites the files.
            photos.add(TestSupport.twoTone(RuntimeEnvironment.getApplication().getCacheDir(), "p" + i + ".png", 300, 150, COLORS[i], PURPLE));
        }
        Intent in = new Intent(RuntimeEnvironment.getApplication(), PuzzleKtActivity.class)
                .putStringArrayListExtra("photos", photos).putExtra("title", "拼图");
        a = Robolectric.buildActivity(PuzzleKtActivity.class, in).setup().visible().get();
        pv = a.findViewById(R.id.puzzle_view);
        rv = a.findViewById(R.id.rv_puzzle_template);
        // The view's pixel at 10% across and 10% down turns red once photo 0 is drawn into the
        // first piece.
        TestSupport.waitFor(() -> near(at(BitmapUtils.getViewBp(pv), .1f, .1f), Color.RED));
    }

    static int at(Bitmap b, float fx, float fy) {
        // The fractions are scaled and then truncated. For example, on a 300-wide bitmap, fx .25
        // gives x 75. The values fx and fy must stay below 1 to remain inside the bitmap.
        return b.getPixel((int) (b.getWidth() * fx), (int) (b.getHeight() * fy));
    }

    static boolean near(int c, int e) {
        // near sums the absolute differences of the red, green and blue channels and ignores
        // alpha. Red against 0xff808080 sums to 127+128+128, which is far above 40.
        return Math.abs(Color.red(c) - Color.red(e)) + Math.abs(Color.green(c) - Color.green(e)) + Math.abs(Color.blue(c) - Color.blue(e)) < 40;
    }

    private void click(int pos) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the list is scrolled to it first.
        rv.scrollToPosition(pos);
        TestSupport.waitFor(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        TestSupport.waitFor(() -> true);
    }

    private void touch(int action, float x, float y) {
        // downTime and eventTime are both 0, and the coordinates are in PuzzleView's own frame.
        pv.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        TestSupport.waitFor(() -> true);
    }

    @Test
    public void savedImageShowsEachPhotoWithBorderCornersRatioAndBackground() throws Exception {
        // Four photos give the 2x2 layout whose centres are listed in the other test.
        open(4);
        ViewGroup tabs = a.findViewById(R.id.ll_puzzle_type);
        // Tab 1 holds the ratio templates, and tab 2 holds the two sliders. Progress 20 and 30
        // match the 20 px border and 30 px corners checked in the saved image.
        tabs.getChildAt(1).performClick();
        click(1); // 2:3
        tabs.getChildAt(2).performClick();
        ((SeekBar) a.findViewById(R.id.sb_puzzle_bk)).setProgress(20);
        ((SeekBar) a.findViewById(R.id.sb_puzzle_yj)).setProgress(30);
        // A tap selects the first piece, a second tap leaves it and brings the templates back.
        touch(MotionEvent.ACTION_DOWN, 40, 60);
        touch(MotionEvent.ACTION_UP, 40, 60);
        assertEquals(View.GONE, rv.getVisibility());
        touch(MotionEvent.ACTION_DOWN, 40, 60);
        touch(MotionEvent.ACTION_UP, 40, 60);
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertTrue(rv.getAdapter() instanceof PuzzleAdapter);
        // A third tap selects the first piece again, so the drag that follows moves that piece.
        touch(MotionEvent.ACTION_DOWN, 40, 60);
        touch(MotionEvent.ACTION_UP, 40, 60);
        // Dragged far left, the first picture stops at its right edge: only its purple part shows.
        touch(MotionEvent.ACTION_DOWN, 40, 60);
        touch(MotionEvent.ACTION_MOVE, 0, 60);
        // -300 lies far beyond the view's left edge, so the picture is pushed as far as it can go.
        touch(MotionEvent.ACTION_MOVE, -300, 60);
        touch(MotionEvent.ACTION_UP, -300, 60);
        // Tab 3 is the background list, and its item 2 is black.
        tabs.getChildAt(3).performClick();
        click(2); // black

        a.findViewById(R.id.tv_title_right).performClick();
        TestSupport.waitFor(() -> true);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap b = BitmapFactory.decodeFile(share.getStringExtra("photo"));
        TestSupport.screenshot(a, "puzzle_saved");
        assertEquals(2f / 3, (float) b.getWidth() / b.getHeight(), .01f);
        int[] expected = {PURPLE, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < 4; i++) {
            // Column i % 2 gives x .25 or .75, and row i / 2 gives y .25 or .75. For example, i 3
            // gives (.75, .75), which is yellow.
            assertTrue("piece " + i, near(at(b, .25f + i % 2 * .5f, .25f + i / 2 * .5f), expected[i]));
        }
        // x 25 lies just past the 20 px border, and it is still purple, so the shifted picture
        // fills its piece to the edge.
        assertTrue(near(b.getPixel(25, b.getHeight() / 4), PURPLE));
        // The 20 px border and the gaps show the background; the 30 px corners are cut round.
        assertTrue(near(b.getPixel(10, 10), Color.BLACK));
        // At half width and quarter height the pixel falls in the gap between the two top pieces.
        assertTrue(near(b.getPixel(b.getWidth() / 2, b.getHeight() / 4), Color.BLACK));
        // (22, 22) is past the 20 px border but inside the 30 px rounding, so the corner shows
        // background.
        assertTrue(near(b.getPixel(22, 22), Color.BLACK));
        // No selection mark in the saved image.
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                // 0xff3f8cff is the selection colour, and the loop checks every pixel of the saved
                // file for it.
                assertFalse(near(b.getPixel(x, y), 0xff3f8cff));
            }
        }
    }

    @Test
    public void templatesFollowTheCountAndAllButTheFirstNeedLoginAndVip() throws Exception {
        // The pairs read 9 photos give 3 templates, 4 give 6, 3 give 10 and 2 give 10.
        int[] counts = {9, 4, 3, 2}, templates = {3, 6, 10, 10};
        // Piece centres are given as x,y pairs. The 9-photo entry is null because those centres
        // come from a 3x3 grid.
        float[][] centres = {null, {.25f, .25f, .75f, .25f, .25f, .75f, .75f, .75f}, {.15f, .5f, .5f, .5f, .9f, .5f}, {.2f, .5f, .8f, .5f}};
        for (int k = 0; k < counts.length; k++) {
            open(counts[k]);
            assertEquals(templates[k], rv.getAdapter().getItemCount());
            Bitmap b = BitmapUtils.getViewBp(pv);
            for (int i = 0; i < counts[k]; i++) {
                // For 9 photos, i / 3 is integer division before / 3f. For example, i 5 gives x
                // 1/6 + 2/3 = 5/6 and y 1/6 + 1/3 = 1/2.
                float x = k == 0 ? 1 / 6f + i % 3 / 3f : centres[k][2 * i], y = k == 0 ? 1 / 6f + i / 3 / 3f : centres[k][2 * i + 1];
                assertTrue(counts[k] + " photos, piece " + i, near(at(b, x, y), COLORS[i]));
            }
        }
        // The fifth template for two photos (straight, top and bottom) needs a login, then VIP.
        click(4);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        ShadowDialog.getLatestDialog().dismiss();
        TestSupport.login("13900004801");
        click(4);
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip.isShowing() && !(vip instanceof LoginDialog));
        vip.dismiss();
        // The template did not change: with the side-by-side layout, x .6 lies in the right piece,
        // which is green.
        assertTrue(near(at(BitmapUtils.getViewBp(pv), .6f, .25f), Color.GREEN));
        Servers.setVip("13900004801", System.currentTimeMillis() + 86400000L);
        TestSupport.login("13900004801");
        click(4);
        Bitmap b = BitmapUtils.getViewBp(pv);
        // The top and bottom template is now applied, with red on top and green below.
        assertTrue(near(at(b, .6f, .25f), Color.RED));
        assertTrue(near(at(b, .2f, .8f), Color.GREEN));
    }
}
