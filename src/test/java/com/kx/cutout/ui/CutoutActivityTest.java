/*
 * Drives the cutout screen end to end on a generated 120x160 photo and checks the pixels it shows
 * and those of the PNG that 下一步 hands on. Each test first calls start or open, which build the
 * activity and set the shared fields a and modes; click, mode, next and loaded then read those
 * fields. Strokes go in through drag as raw touch events on the photo view, and mode picks one
 * entry of the three-entry mode list. Output pixels are judged by alpha, where fully clear means
 * dropped. Servers.up runs once for the class before any test.
 */
package com.kx.cutout.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kx.cutout.AppTestRunner;
import com.kx.cutout.R;
import com.kx.cutout.TestSupport;
import com.kx.cutout.dialog.LoginDialog;
import com.kx.cutout.widget.CutoutView;
import com.yc.basis.utils.BitmapUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import cutoutstub.Servers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes drawn views hold real pixels, which the preview and output checks
 * read back one at a time.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutActivityTest {
    /**
     * Background and figure colours of the photo from TestSupport.figurePhoto, compared as exact
     * ARGB values.
     */
    private static final int BLUE = 0xff1e3cc8, RED = 0xffc81e1e;
    /**
     * Set anew by each start call, so click, mode and next always act on the latest activity.
     */
    private CutoutActivity a;
    private RecyclerView modes;

    @BeforeClass
    public static void up() {
        Servers.up();
    }

    // A 120x160 photo: red figure at x 40..79, y 40..119 on blue; the view shows it at its own size.
    private View open() throws Exception {
        View icon = start(TestSupport.figurePhoto(RuntimeEnvironment.getApplication().getCacheDir(), "p.png", 120, 160).getPath());
        // The icon reaching the photo's own width of 120 and the mode list holding all three
        // entries mark the screen as ready for strokes.
        TestSupport.waitFor(() -> icon.getWidth() == 120 && modes.getChildCount() == 3);
        return icon;
    }

    // The loading layer over the screen is up and gone again.
    private boolean loaded() {
        ViewGroup content = a.findViewById(android.R.id.content);
        // The layer sits on top of the layout, so the check needs more than one child and looks at
        // the last one, whatever the layout holds.
        return content.getChildCount() > 1 && content.getChildAt(content.getChildCount() - 1).getVisibility() == View.GONE;
    }

    private View start(String path) {
        // The photo reaches the activity only through the "path" extra; setup and visible bring it
        // to a shown state so its views have sizes.
        a = Robolectric.buildActivity(CutoutActivity.class, new Intent().putExtra("path", path)).setup().visible().get();
        modes = a.findViewById(R.id.rlv_cutout);
        return a.findViewById(R.id.iv_cutout_icon);
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        // The condition holds at once; the call still stands between each click and the assertions
        // that follow it.
        TestSupport.waitFor(() -> true);
    }

    private void mode(int position) {
        modes.getChildAt(position).performClick();
        TestSupport.waitFor(() -> true);
    }

    /**
     * Sends down, a midway move, the end move and up in view coordinates; since the photo is shown
     * at its own size, these are photo pixels too.
     */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    // 下一步: the PNG it wrote, handed to BackgroundActivity as "photo".
    private Bitmap next() {
        click(R.id.tv_title_right);
        // Robolectric records the started intent instead of launching it, so its target class and
        // extra can be checked.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BackgroundActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("photo").endsWith(".png"));
        return BitmapFactory.decodeFile(next.getStringExtra("photo"));
    }

    @Test
    public void smearEraseUndoRedoPreview() throws Exception {
        View icon = open();
        // Before any stroke, 下一步 is refused with a toast.
        click(R.id.tv_title_right);
        assertEquals("请先选择抠图区域", ShadowToast.getTextOfLatestToast());
        mode(1);
        ((SeekBar) a.findViewById(R.id.sb_cutout)).setProgress(40);
        assertEquals("50", ((TextView) a.findViewById(R.id.tv_cutout_number)).getText().toString());
        // Mode 1 adds: a horizontal stroke 50 wide along y 80 keeps the band y 55..105 across the
        // whole photo.
        drag(icon, 0, 80, 120, 80);
        mode(2);
        // Mode 2 erases: a vertical stroke 50 wide along x 60 clears x 35..85 of that band.
        drag(icon, 60, 0, 60, 160);
        // Two undos take back both strokes and leave nothing to undo, so the undo button is no
        // longer selected; two redos then restore both and empty the redo side the same way.
        click(R.id.iv_cutout_cx);
        click(R.id.iv_cutout_cx);
        assertFalse(a.findViewById(R.id.iv_cutout_cx).isSelected());
        click(R.id.iv_cutout_cz);
        click(R.id.iv_cutout_cz);
        assertFalse(a.findViewById(R.id.iv_cutout_cz).isSelected());

        // With preview on, kept pixels show the photo and dropped ones black, as (10,80) in the
        // band and (10,20) above it show.
        click(R.id.iv_cutout_yl);
        Bitmap preview = BitmapUtils.getViewBp(icon);
        assertEquals(BLUE, preview.getPixel(10, 80));
        assertEquals(0xff000000, preview.getPixel(10, 20));
        // Choosing a mode while previewing is refused with a toast, so preview is switched off
        // again before saving.
        mode(0);
        assertEquals("请先关闭预览", ShadowToast.getTextOfLatestToast());
        click(R.id.iv_cutout_yl);

        // A narrower brush now leaves the strokes already drawn as wide as they were.
        ((SeekBar) a.findViewById(R.id.sb_cutout)).setProgress(0);
        Bitmap out = next();
        // (10,100) is 20 from the stroke's line: inside the half-width of 25 for brush 50, but
        // outside the 5 for brush 10. It stays opaque only if the stroke kept its width.
        assertEquals(BLUE, out.getPixel(10, 100));
        assertEquals(BLUE, out.getPixel(110, 80));
        // (10,110) lies below the band, (60,80) in the erased column and (100,20) above the band,
        // so all three are fully transparent.
        assertEquals(0, out.getPixel(10, 110) >>> 24);
        assertEquals(0, out.getPixel(60, 80) >>> 24);
        assertEquals(0, out.getPixel(100, 20) >>> 24);
    }

    @Test
    public void portraitNeedsLoginThenShowsFigureAlone() throws Exception {
        open();
        // Without a login, the portrait request opens LoginDialog instead of segmenting.
        mode(0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        TestSupport.login("13900002001");
        mode(0);
        // The undo button turning selected marks the segmentation result as applied.
        TestSupport.waitFor(() -> a.findViewById(R.id.iv_cutout_cx).isSelected());
        Bitmap out = next();
        // The red figure's centre stays. The corner (5,5) and (60,130), below the figure's last
        // row 119, are cleared.
        assertEquals(RED, out.getPixel(60, 80));
        assertEquals(0, out.getPixel(5, 5) >>> 24);
        assertEquals(0, out.getPixel(60, 130) >>> 24);
    }

    @Test
    public void failingSegmentationShowsItsMessage() throws Exception {
        open();
        TestSupport.login("13900002004");
        // With the secret property empty the segmentation request fails; the finally block
        // restores "local-secret" even if the wait throws, so later tests still authenticate.
        System.setProperty("baidu.secret", "");
        try {
            mode(0);
            TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            System.setProperty("baidu.secret", "local-secret");
        }
        // The server's error text is shown as the toast, and no result is applied, so undo stays
        // unselected.
        assertEquals("Client authentication failed", ShadowToast.getTextOfLatestToast());
        assertFalse(a.findViewById(R.id.iv_cutout_cx).isSelected());
    }

    /** An add stroke drawn at 50 and an erase stroke at 10: with the slider then at 70, the preview
     *  shows kept (the photo) and dropped (black) exactly where 下一步's PNG is opaque and clear. */
    @Test
    public void previewKeepsEachStrokesWidth() throws Exception {
        View icon = open();
        SeekBar width = a.findViewById(R.id.sb_cutout);
        mode(1);
        width.setProgress(40);
        drag(icon, 0, 80, 120, 80);
        mode(2);
        width.setProgress(0);
        drag(icon, 60, 0, 60, 160);
        // Progress 60 sets width 70 for new strokes; the preview must still draw the earlier
        // strokes at 50 and 10.
        width.setProgress(60);
        click(R.id.iv_cutout_yl);
        Bitmap preview = BitmapUtils.getViewBp(icon);
        click(R.id.iv_cutout_yl);
        Bitmap out = next();
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                int alpha = out.getPixel(x, y) >>> 24;
                // Pixels with partial alpha along stroke edges are skipped. Fully opaque ones must
                // match the photo colour in the preview, and fully clear ones must be black.
                if (alpha == 255 || alpha == 0) {
                    assertEquals(x + "," + y, alpha == 0 ? 0xff000000 : out.getPixel(x, y), preview.getPixel(x, y));
                }
            }
        }
    }

    /** A photo that can't be read ends the loading with a message; a tall photo too wide for the
     *  360x439 area even at its height is shrunk to show whole. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void photosAreShownWholeOrTheLoadingEndsWithAMessage() throws Exception {
        File bad = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bad.png");
        // Three bytes that no image decoder reads as a picture.
        Files.write(bad.toPath(), new byte[]{1, 2, 3});
        start(bad.getPath());
        // The loading layer has to close on the failing photo too, before the toast is checked.
        TestSupport.waitFor(this::loaded);
        assertEquals("图片获取失败", ShadowToast.getTextOfLatestToast());

        View icon = start(TestSupport.figurePhoto(RuntimeEnvironment.getApplication().getCacheDir(), "t.png", 400, 420).getPath());
        TestSupport.waitFor(this::loaded);
        TestSupport.waitFor(() -> true);
        // Fitted to height 439, the 400x420 photo would be 418 wide, over 360, so width limits:
        // scale 360/400 = 0.9 gives 360x378.
        assertEquals("360x378", icon.getWidth() + "x" + icon.getHeight());
    }

    /** A photo larger than the view's area is shown at zoomScale, and a stroke lands in the photo
     *  where it is drawn on the view: 750x300 shown as 375x150 (375dp at mdpi). */
    @Test
    @Config(qualifiers = "mdpi")
    public void aShrunkPhotoIsDrawnAndSmearedAtItsScale() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        Bitmap photo = BitmapFactory.decodeFile(TestSupport.twoTone(dir, "w.png", 750, 300, RED, BLUE));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        CutoutView view = new CutoutView(RuntimeEnvironment.getApplication());
        parent.addView(view, new FrameLayout.LayoutParams(1, 1));
        view.setBitmapBg(photo, 400, 400);
        // Measure spec 0 is UNSPECIFIED mode with size 0. Layout then gives the parent the 400x400
        // area that was passed to setBitmapBg.
        parent.measure(0, 0);
        parent.layout(0, 0, 400, 400);
        // Both sides halve: 750 to 375 and 300 to 150.
        assertEquals("375x150", view.getWidth() + "x" + view.getHeight());
        assertEquals(BLUE, BitmapUtils.getViewBp(view).getPixel(370, 140));
        view.setType(1);
        // A stroke along view y 75 across the full width lands at photo y 150, since each view
        // pixel covers two photo pixels.
        drag(view, 0, 75, 375, 75);
        Bitmap out = view.getBufferBitmap();
        // Photo point (740,150) is view point (370,75) doubled and lies on the stroke, so it keeps
        // its colour. Photo point (370,75) is 75 pixels above the stroke and stays clear.
        assertEquals(BLUE, out.getPixel(740, 150));
        assertEquals(0, out.getPixel(370, 75) >>> 24);
    }
}
