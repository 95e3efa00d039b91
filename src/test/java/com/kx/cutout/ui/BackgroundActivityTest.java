/*
 * Drives BackgroundActivity on a 120×160 transparent cutout holding a red rectangle: a gallery
 * picture, background categories and colours from rlv_background, then saving through login and
 * VIP checks. Native graphics mode draws real pixels, so view bitmaps and the saved file can be
 * compared by colour. pick and click run the main looper after each tap because the list and the
 * icon update in posted work. Saving as a VIP writes a PNG under the image2 base path, inserts it
 * into MediaStore, opens ShareActivity and finishes the activity.
 */
package com.kx.cutout.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.kx.cutout.AppTestRunner;
import com.kx.cutout.R;
import com.kx.cutout.TestSupport;
import com.kx.cutout.dialog.LoginDialog;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.utils.BitmapUtils;
import com.yc.basis.utils.File10Util;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cutoutstub.Servers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundActivityTest {
    private BackgroundActivity a;
    private RecyclerView list;

    @BeforeClass
    public static void up() {
        Servers.up();
    }

    private void pick(int position) {
        // Waits for the item to be laid out, since the list may fill in after the tap that changed
        // it.
        TestSupport.waitFor(() -> list.getChildCount() > position);
        list.getChildAt(position).performClick();
        // A condition that is always true makes waitFor idle the main looper exactly once.
        TestSupport.waitFor(() -> true);
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        TestSupport.waitFor(() -> true);
    }

    @Test
    public void backgroundsThenSaveBehindLoginAndVip() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        Bitmap cut = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        Paint red = new Paint();
        red.setColor(0xffc81e1e);
        // The rectangle spans x 40–80 and y 40–120; the rest of the cutout stays transparent.
        new Canvas(cut).drawRect(40, 40, 80, 120, red);
        File photo = new File(dir, "cut.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            cut.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        a = Robolectric.buildActivity(BackgroundActivity.class, new Intent().putExtra("photo", photo.getPath())).setup().visible().get();
        list = a.findViewById(R.id.rlv_background);
        View icon = a.findViewById(R.id.iv_background_icon);
        pick(0);
        ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        // The first item opens the gallery with ACTION_PICK and request code 1002.
        assertEquals(1002, gallery.requestCode);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        Drawable before = icon.getBackground();
        Uri g = Uri.fromFile(TestSupport.figurePhoto(dir, "g.png", 40, 40));
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(g));
        // (Robolectric's MediaStore stand-in decodes every gallery picture as an empty bitmap.)
        assertNotSame(before, icon.getBackground());
        assertNull(ShadowToast.getTextOfLatestToast());
        pick(1);
        // Pixel (2, 2) lies outside the rectangle, so it shows the background, white after the
        // second item.
        assertEquals(0xffffffff, BitmapUtils.getViewBp(icon).getPixel(2, 2));
        // The ys button on the third item swaps the list for a colour list of 25 items.
        list.getChildAt(2).findViewById(R.id.iv_puzzle_bg_item_ys).performClick();
        assertEquals(25, list.getAdapter().getItemCount());
        pick(3);
        // The back button returns the list to the categories, so the next pick(3) opens that
        // category.
        click(R.id.iv_background_bg_back);
        pick(3);
        assertEquals(10, list.getAdapter().getItemCount());
        pick(0);
        Bitmap shown = BitmapUtils.getViewBp(icon);
        // Top and bottom corners differ, so this background is not one flat colour.
        assertNotEquals(shown.getPixel(2, 2), shown.getPixel(2, shown.getHeight() - 3));
        click(R.id.iv_background_bg_back);
        pick(4);
        assertEquals(8, list.getAdapter().getItemCount());
        click(R.id.iv_background_bg_back);
        pick(2);
        // The reference colour is taken from the middle of the bg_4 drawable at (24, 24).
        int solid = BitmapFactory.decodeResource(a.getResources(), R.drawable.bg_4).getPixel(24, 24);
        assertEquals(solid, BitmapUtils.getViewBp(icon).getPixel(2, 2));

        // Saving while logged out shows the login dialog instead of saving.
        click(R.id.tv_title_right);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        TestSupport.login("13900002002");
        click(R.id.tv_title_right);
        Dialog vip = ShadowDialog.getLatestDialog();
        // Logged in but not VIP, saving shows a CommonDialog whose OK button opens VipActivity.
        assertTrue(vip instanceof CommonDialog && vip.isShowing());
        vip.findViewById(R.id.basis_tv_dialog_ok).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        Servers.setVip("13900002002", System.currentTimeMillis() + 86400000L);
        // Logging in again stores the user with the VIP just set.
        TestSupport.login("13900002002");
        click(R.id.tv_title_right);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("photo"));
        assertEquals(File10Util.getBasePath("image2"), saved.getParent());
        Bitmap out = BitmapFactory.decodeFile(saved.getPath());
        // For a 120×160 output the centre (60, 80) lies inside the red rectangle.
        assertEquals(0xffc81e1e, out.getPixel(out.getWidth() / 2, out.getHeight() / 2));
        assertEquals(solid, out.getPixel(2, 2));
        // The MediaStore insert uses the saved file's name as its display name.
        assertEquals(saved.getName(), shadowOf(a.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertTrue(a.isFinishing());
    }
}
