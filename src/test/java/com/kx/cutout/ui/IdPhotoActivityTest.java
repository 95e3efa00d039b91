/*
 * Runs the ID-photo screen on a generated 120x160 figure photo. The figure is shown cut out, each
 * of the six sizes resizes the icon view, and each of the three colours fills its background. The
 * title's right button saves only after a login and a VIP grant, passing the PNG to ShareActivity.
 * Servers.up runs once before the test.
 */
package com.kx.cutout.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.kx.cutout.AppTestRunner;
import com.kx.cutout.R;
import com.kx.cutout.TestSupport;
import com.kx.cutout.dialog.LoginDialog;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.utils.BitmapUtils;
import com.yc.basis.utils.DeviceUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cutoutstub.Servers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IdPhotoActivityTest {
    @BeforeClass
    public static void up() {
        Servers.up();
    }

    @Test
    public void portraitOnSizesAndColoursSavedBehindLoginAndVip() throws Exception {
        String path = TestSupport.figurePhoto(RuntimeEnvironment.getApplication().getCacheDir(), "p.png", 120, 160).getPath();
        IdPhotoActivity a = Robolectric.buildActivity(IdPhotoActivity.class, new Intent().putExtra("path", path)).setup().visible().get();
        ImageView icon = a.findViewById(R.id.iv_id_photo_icon);
        TestSupport.waitFor(() -> icon.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        assertEquals(0xffc81e1e, shown.getPixel(60, 80));
        // The source's blue background is gone: the corner is fully transparent while the figure's
        // centre stays red.
        assertEquals(0, shown.getPixel(5, 5) >>> 24);

        RecyclerView sizes = a.findViewById(R.id.rlv_id_photo_cc), colours = a.findViewById(R.id.rlv_id_photo_bg);
        assertEquals(6, sizes.getAdapter().getItemCount());
        assertEquals(3, colours.getAdapter().getItemCount());
        int[][] dp = {{147, 206}, {206, 289}, {130, 189}, {195, 283}, {206, 265}, {206, 313}};
        // The loop runs from the last size back to the first, scrolling each row into view before
        // clicking, and leaves size 0 (147x206 dp) selected for the save.
        for (int i = 5; i >= 0; i--) {
            sizes.scrollToPosition(i);
            int p = i;
            TestSupport.waitFor(() -> sizes.findViewHolderForAdapterPosition(p) != null);
            sizes.findViewHolderForAdapterPosition(i).itemView.performClick();
            TestSupport.waitFor(() -> true);
            // dip2px turns each dp pair into pixels at the test's density.
            assertEquals(DeviceUtils.dip2px(dp[i][0]), icon.getWidth());
            assertEquals(DeviceUtils.dip2px(dp[i][1]), icon.getHeight());
        }
        int[] colour = {0xff438edb, 0xffff0000, 0xffffffff};
        for (int i = 0; i < 3; i++) {
            colours.getChildAt(i).performClick();
            TestSupport.waitFor(() -> true);
            // The last colour clicked, white, stays selected for the save.
            assertEquals(colour[i], BitmapUtils.getViewBp(icon).getPixel(2, 2));
        }

        a.findViewById(R.id.tv_title_right).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        TestSupport.login("13900002003");
        a.findViewById(R.id.tv_title_right).performClick();
        // Logged in without VIP, the save shows a CommonDialog instead and starts nothing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonDialog);
        assertNull(shadowOf(a).getNextStartedActivity());
        // VIP expiry is set one day ahead (86400000 ms), and the test logs in again before saving.
        Servers.setVip("13900002003", System.currentTimeMillis() + 86400000L);
        TestSupport.login("13900002003");
        a.findViewById(R.id.tv_title_right).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap out = BitmapFactory.decodeFile(share.getStringExtra("photo"));
        // The saved file has size 0's width, keeps the red figure at its centre, and has white
        // corners.
        assertEquals(DeviceUtils.dip2px(147), out.getWidth());
        assertEquals(0xffc81e1e, out.getPixel(out.getWidth() / 2, out.getHeight() / 2));
        assertEquals(colour[2], out.getPixel(2, 2));
    }
}
