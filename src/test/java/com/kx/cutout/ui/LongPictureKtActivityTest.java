/*
 * Runs LongPictureKtActivity under Robolectric with native graphics and feeds it solid-colour PNGs
 * through the "photos" extra. The first test checks that every row is drawn 375 dp wide and that a
 * long-press drag moves the first row below the second. It then checks how saving depends on the
 * user: no login gives the login dialog, login without VIP gives another dialog and no new screen,
 * and a VIP gets ShareActivity with one image. That image has the rows' width and total height,
 * and its bands follow the new order. The second test checks that a path which decodes to nothing
 * is dropped.
 */
package com.kx.cutout.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.kx.cutout.AppTestRunner;
import com.kx.cutout.R;
import com.kx.cutout.TestSupport;
import com.kx.cutout.dialog.LoginDialog;
import com.yc.basis.utils.DeviceUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import cutoutstub.Servers;

import static com.kx.cutout.ui.PuzzleKtActivityTest.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LongPictureKtActivityTest {
    @BeforeClass
    public static void up() {
        // The body of up() is empty. Calling it loads Servers, whose static initializer starts the
        // local app and segmentation servers once per JVM and sets the system properties that
        // point the app at them.
        Servers.up();
    }

    @Test
    public void rowsShareOneWidthReorderByDragAndSaveAsOneImageForVip() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        ArrayList<String> photos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Photo i is 300 << i by 30 << i, so the sizes are 300x30, 600x60 and 1200x120. All
            // three have a 10:1 ratio, so at one shared width the three rows come out equally
            // tall, and the band checks below rely on that.
            photos.add(TestSupport.twoTone(dir, i + ".png", 300 << i, 30 << i, colors[i], colors[i]));
        }
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LongPictureKtActivity.class).putStringArrayListExtra("photos", photos);
        LongPictureKtActivity a = Robolectric.buildActivity(LongPictureKtActivity.class, in).setup().visible().get();
        RecyclerView rows = a.findViewById(R.id.rlv_long_picture);
        // Rows load asynchronously, so the test waits until all three are laid out.
        TestSupport.waitFor(() -> rows.getChildCount() == 3);
        int height = 0;
        for (int i = 0; i < 3; i++) {
            // Each image is 375 dp wide whatever its source width, from 300 px up to 1200 px.
            assertEquals(DeviceUtils.dip2px(375), rows.getChildAt(i).findViewById(R.id.iv_long_picture_item).getWidth());
            // The saved image must be as tall as the rows stacked, so their heights are summed
            // here.
            height += rows.getChildAt(i).getHeight();
        }

        // A long press on the first row, then a drag below the second one.
        long t = SystemClock.uptimeMillis();
        // The first touch lands at y 10, inside the first row. Idling the looper for a second
        // while the finger stays down lets the long press fire before any move.
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Six moves in 10 px steps carry the finger to y 60, and each move gets 20 ms of looper
        // time.
        for (int y = 10; y <= 60; y += 10) {
            rows.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 100, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 60, 0));
        // This idle gives the drop and any row animation time to settle before the save.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Nobody is logged in yet, so this first save must show LoginDialog.
        a.findViewById(R.id.tv_title_right).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // This login has no VIP expiry behind it, so saving shows a dialog other than LoginDialog
        // and starts no activity.
        TestSupport.login("13900004802");
        a.findViewById(R.id.tv_title_right).performClick();
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip.isShowing() && !(vip instanceof LoginDialog));
        vip.dismiss();
        assertNull(shadowOf(a).getNextStartedActivity());

        // The expiry is set one day ahead (86400000 ms). The sign-in reply computes its vip flag
        // from this map, so the login has to come after this line.
        Servers.setVip("13900004802", System.currentTimeMillis() + 86400000L);
        TestSupport.login("13900004802");
        a.findViewById(R.id.tv_title_right).performClick();
        // The save finishes asynchronously. peekNextStartedActivity leaves the intent in place, so
        // getNextStartedActivity still returns it on the next line.
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap b = BitmapFactory.decodeFile(share.getStringExtra("photo"));
        assertEquals(DeviceUtils.dip2px(375), b.getWidth());
        assertEquals(height, b.getHeight());
        // The drag moved green (the second row) to the top and red to the middle, while blue stays
        // last.
        int[] order = {Color.GREEN, Color.RED, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            // Each sample is taken at the middle column and at the centre of one third: height
            // times 1/6, 3/6 or 5/6.
            assertTrue("band " + i, near(b.getPixel(b.getWidth() / 2, height * (2 * i + 1) / 6), order[i]));
        }
    }

    /** A path that is no picture is left out; the others load. */
    @Test
    public void anUnreadablePictureIsLeftOut() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        ArrayList<String> photos = new ArrayList<>();
        photos.add(TestSupport.twoTone(dir, "a.png", 300, 30, Color.RED, Color.RED));
        // This file is never written, so the activity has nothing to decode at this path.
        photos.add(new File(dir, "missing.png").getPath());
        photos.add(TestSupport.twoTone(dir, "b.png", 300, 30, Color.BLUE, Color.BLUE));
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LongPictureKtActivity.class).putStringArrayListExtra("photos", photos);
        RecyclerView rows = Robolectric.buildActivity(LongPictureKtActivity.class, in).setup().visible().get().findViewById(R.id.rlv_long_picture);
        // Only the two readable photos become rows, so the count stops at 2, not 3.
        TestSupport.waitFor(() -> rows.getChildCount() == 2);
    }
}
