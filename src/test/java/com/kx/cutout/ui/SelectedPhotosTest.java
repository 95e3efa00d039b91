/*
 * Drives SelectPhotoOkActivity on a 360x640 dp screen. Its grid shows the chosen photos followed
 * by one add cell. Each photo is a solid 20x20 square whose red channel is 16 times its number, so
 * shown() can read the grid back as photo numbers. The "type" extra picks the next screen: 1 for
 * the puzzle, 2 for FreeFight and 3 for the long picture, with limits checked per type. Drags,
 * deletes and editor results are checked through the photo order that next() finds in the started
 * intent.
 */
package com.kx.cutout.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.graphics.drawable.BitmapDrawable;

import androidx.recyclerview.widget.RecyclerView;

import com.kx.cutout.AppTestRunner;
import com.kx.cutout.R;
import com.kx.cutout.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class SelectedPhotosTest {
    private SelectPhotoOkActivity a;
    private RecyclerView grid;

    private static String photo(int i) throws Exception {
        Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // Red is i * 16, which stays within 0..255 for i up to 15. The tests use at most 14, and
        // shown() divides by 16 to get i back.
        b.eraseColor(Color.rgb(i * 16, 80, 160));
        // The file is named i.png, so next() can map each path back to its number.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), i + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    private void open(int type, int n) throws Exception {
        ArrayList<String> photos = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            photos.add(photo(i));
        }
        Intent i = new Intent().putExtra("photos", photos).putExtra("type", type);
        a = Robolectric.buildActivity(SelectPhotoOkActivity.class, i).setup().visible().get();
        grid = a.findViewById(R.id.rlv_select_photo_ok);
        // The wait ends when there are n photo cells plus the add cell and the last photo cell
        // reads n - 1, which means the images are drawn.
        TestSupport.waitFor(() -> grid.getChildCount() == n + 1 && shown().get(n - 1) == n - 1);
    }

    /** The photo number each cell shows, read from the screen. */
    private List<Integer> shown() {
        TestSupport.waitFor(() -> true);
        // The whole grid is drawn into one bitmap, and the red value at each child's centre is
        // read.
        Bitmap b = Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888);
        grid.draw(new Canvas(b));
        List<Integer> out = new ArrayList<>();
        // The last child is the add cell, so it is left out.
        for (int i = 0; i < grid.getChildCount() - 1; i++) {
            View c = grid.getChildAt(i);
            // For example, a centre red of 48 reads as photo 3.
            out.add(Color.red(b.getPixel((int) c.getX() + c.getWidth() / 2, (int) c.getY() + c.getHeight() / 2)) / 16);
        }
        return out;
    }

    private void drag(int from, int to) {
        View f = grid.getChildAt(from), t = grid.getChildAt(to);
        float x = f.getX() + f.getWidth() / 2f, y = f.getY() + f.getHeight() / 2f;
        // dx and dy are 1.1 times the offset between the two cells, so the finger ends a little
        // past the target.
        float dx = (t.getX() - f.getX()) * 1.1f, dy = (t.getY() - f.getY()) * 1.1f;
        long d = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(d, d, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger is held still for 800 ms so the long press fires before the moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        for (int k = 1; k <= 10; k++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(d, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * k / 10, y + dy * k / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(d, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // This idle lets the drop and the moving cells settle before anything reads the grid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** The next screen's photos as names, or the toast when 下一步 starts nothing. */
    private List<String> next() {
        a.findViewById(R.id.tv_title_right).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        List<String> out = new ArrayList<>();
        // When nothing starts, the latest toast is returned in place of the photo list.
        if (i == null) {
            out.add(ShadowToast.getTextOfLatestToast());
            return out;
        }
        // The short class name is relative to the package, as in ".ui.PuzzleKtActivity".
        out.add(i.getComponent().getShortClassName());
        for (String p : i.getStringArrayListExtra("photos")) {
            out.add(new File(p).getName().replace(".png", ""));
        }
        return out;
    }

    private Intent tap(int cell) {
        // tap returns the started intent, or null when the tap opens nothing.
        grid.getChildAt(cell).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Tapping a photo edits it; 完成 in the editor puts the edited photo back in its slot. */
    @Test
    public void editOneAndGoOn() throws Exception {
        open(1, 3);
        Intent edit = tap(1);
        assertEquals(photo(1), edit.getStringExtra("path"));
        EditKtPhotoActivity e = Robolectric.buildActivity(EditKtPhotoActivity.class, edit).setup().visible().get();
        TestSupport.waitFor(() -> ((ImageView) e.findViewById(R.id.iv_edit_photo_img)).getDrawable() instanceof BitmapDrawable);
        e.findViewById(R.id.tv_title_right).performClick();
        assertTrue(e.isFinishing());
        assertNull(shadowOf(e).getNextStartedActivity());
        String edited = shadowOf(e).getResultIntent().getStringExtra("path");
        // The editor's result is handed back for the request that tap(1) started, so it replaces
        // slot 1.
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, shadowOf(e).getResultIntent());
        assertEquals(Arrays.asList(".ui.PuzzleKtActivity", "0", new File(edited).getName().replace(".png", ""), "2"), next());
    }

    /** Drags (along a row and across rows) and deletes: the next screen gets the order the grid shows. */
    @Test
    public void dragAndDelete() throws Exception {
        open(3, 7);
        drag(0, 1);
        // Trace: 0..6 becomes 1,0,2,3,4,5,6 after the first drag. Moving cell 0 (photo 1) to slot
        // 5 then shifts the rest up, giving the order below.
        drag(0, 5);
        assertEquals(Arrays.asList(0, 2, 3, 4, 5, 1, 6), shown());
        grid.getChildAt(0).findViewById(R.id.iv_photo_ok_item_delete).performClick();
        assertEquals(Arrays.asList(2, 3, 4, 5, 1, 6), shown());
        // After the delete there are six photos, so child 6 is the add cell and it refuses to
        // move.
        drag(6, 5);
        assertEquals("添加图片功能不能移动", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(".ui.LongPictureKtActivity", "2", "3", "4", "5", "1", "6"), next());
    }

    /** Puzzle and collage take up to 9 photos, long picture 15; puzzle and long picture need 2, collage 1. */
    @Test
    public void limits() throws Exception {
        open(1, 1);
        assertEquals(Arrays.asList("请选择最少2张图片"), next());
        open(3, 1);
        assertEquals(Arrays.asList("请选择最少2张图片"), next());
        open(2, 1);
        assertEquals(Arrays.asList(".ui.FreeFightKtActivity", "0"), next());
        // Child 9 of nine photos is the add cell, and at the limit of 9 it starts nothing.
        open(2, 9);
        assertNull(tap(9));
        assertEquals("最多只能选择9张图片哦", ShadowToast.getTextOfLatestToast());
        open(3, 14);
        Intent add = tap(14);
        // Fourteen of fifteen slots are used, so the picker is opened with max 1.
        assertEquals(1, add.getIntExtra("max", 0));
        shadowOf(a).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("data", new ArrayList<>(Arrays.asList(photo(14)))));
        // Fifteen photos plus the add cell make 16 children, so the add cell is now child 15.
        TestSupport.waitFor(() -> grid.getChildCount() == 16);
        assertNull(tap(15));
        assertEquals("最多只能选择15张图片哦", ShadowToast.getTextOfLatestToast());
    }
}
