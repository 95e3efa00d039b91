/*
 * Exercises the photo edit screen on a generated 300x200 photo on a 360x640 dp screen: filters,
 * text and stickers, the crop frame, and the saved output. open builds the activity from the
 * "path" extra and waits until the crop frame has a right edge. The tests then act on views and,
 * through shared, decode the file passed to ShareActivity. Pixel checks use draw to render the
 * photo view into a bitmap before editing and compare it with the saved PNG.
 */
package com.kx.cutout.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.kx.cutout.AppTestRunner;
import com.kx.cutout.R;
import com.kx.cutout.TestSupport;
import com.kx.cutout.widget.CropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class EditPhotoTest {
    private EditKtPhotoActivity a;

    private View open() throws Exception {
        File in = TestSupport.figurePhoto(RuntimeEnvironment.getApplication().getCacheDir(), "p.png", 300, 200);
        a = Robolectric.buildActivity(EditKtPhotoActivity.class, new Intent().putExtra("path", in.getPath())).setup().visible().get();
        CropView crop = a.findViewById(R.id.crop_view);
        // getLocation is read as left, top, right, bottom; a right edge above 0 means the frame
        // has been placed over the laid-out photo.
        TestSupport.waitFor(() -> crop.getLocation()[2] > 0);
        return a.findViewById(R.id.iv_edit_photo_img);
    }

    private RecyclerView list(int id) {
        RecyclerView r = a.findViewById(id);
        // Waits until the list has laid out at least one row, so getChildAt returns a view.
        TestSupport.waitFor(() -> r.getChildCount() > 0);
        return r;
    }

    private Bitmap shared() {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        // Saving also finishes the edit screen; this is checked before the file is decoded.
        assertTrue(a.isFinishing());
        return BitmapFactory.decodeFile(next.getStringExtra("photo"));
    }

    private static void click(View v) {
        v.performClick();
        TestSupport.waitFor(() -> true);
    }

    private static Bitmap draw(View v) {
        // Renders the view at its current size into a bitmap, for pixel comparison.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** 13 filters, a text box and one of 145 stickers; 完成 saves the composed photo for sharing. */
    @Test
    public void editAndFinish() throws Exception {
        View photo = open();
        Bitmap plain = draw(photo);
        RecyclerView data = list(R.id.rlv_edit_data), types = list(R.id.rlv_edit_type);
        // The data list holds 14 entries while the filters are shown.
        assertEquals(14, data.getAdapter().getItemCount());
        click(data.getChildAt(3));
        // Type 1 adds a text box. Type 2 swaps the list to the 145 stickers, and the wait covers
        // that reload.
        click(types.getChildAt(1));
        click(types.getChildAt(2));
        TestSupport.waitFor(() -> data.getAdapter().getItemCount() == 145);
        click(data.getChildAt(0));
        View layout = a.findViewById(R.id.fl_edit_layout_cj);
        // After the text and sticker are added, the edit layer holds three children.
        assertEquals(3, ((android.view.ViewGroup) layout).getChildCount());
        TestSupport.waitFor(() -> true);
        TestSupport.screenshot(a, "edit_photo");
        a.findViewById(R.id.tv_title_right).performClick();
        Bitmap out = shared();
        assertEquals(photo.getWidth(), out.getWidth());
        assertEquals(photo.getHeight(), out.getHeight());
        // Corner (5,5) differing from the unedited render shows that the edit reached the saved
        // file.
        assertNotEquals(plain.getPixel(5, 5), out.getPixel(5, 5));
    }

    /** The frame stays on the photo, keeps a minimum size, 取消 resets it; after a corner drag and a
     *  move, 确定 keeps exactly the framed region of the photo. */
    @Test
    public void cropKeepsFramedRegion() throws Exception {
        View photo = open();
        Bitmap shown = draw(photo);
        click(list(R.id.rlv_edit_type).getChildAt(3));
        CropView crop = a.findViewById(R.id.crop_view);
        int[] l = crop.getLocation();
        // Pulling the top-left corner 50 up and left, past the photo, leaves the frame exactly
        // where it was.
        TestSupport.drag(crop, l[0] + 2, l[1] + 2, -50, -50);
        assertArrayEquals(l, crop.getLocation());
        TestSupport.drag(crop, l[2] - 2, l[3] - 2, -1000, -1000);
        int[] m = crop.getLocation();
        // Shrinking from the bottom-right corner by 1000 stops at 48 by 48.
        assertEquals(Arrays.asList(48, 48), Arrays.asList(m[2] - m[0], m[3] - m[1]));
        click(a.findViewById(R.id.tv_edit_photo_cj_qx));
        assertArrayEquals(l, crop.getLocation());
        // Moving the corner 60 right and 90 down trims 60 and 90 off the frame. The second drag
        // starts inside the frame and moves it 20 left and 30 up without resizing.
        TestSupport.drag(crop, l[0] + 2, l[1] + 2, 60, 90);
        TestSupport.drag(crop, l[0] + 150, l[1] + 150, -20, -30);
        TestSupport.waitFor(() -> true);
        TestSupport.screenshot(a, "edit_crop");
        a.findViewById(R.id.tv_edit_photo_cj_ok).performClick();
        // 确定 asks for confirmation first; only the dialog's OK button saves.
        ShadowDialog.getLatestDialog().findViewById(R.id.basis_tv_dialog_ok).performClick();
        Bitmap out = shared();
        assertEquals(photo.getWidth() - 60, out.getWidth());
        assertEquals(photo.getHeight() - 90, out.getHeight());
        for (int y = 0; y < out.getHeight(); y += 3) {
            for (int x = 0; x < out.getWidth(); x += 3) {
                // The frame's left is now 60 - 20 = 40 and its top 90 - 30 = 60 from the photo's,
                // so output (x,y) is shown pixel (x+40,y+60). Every third pixel is checked.
                assertEquals(x + "," + y, shown.getPixel(x + 40, y + 60), out.getPixel(x, y));
            }
        }
    }

    /** The photo is loaded at the edit area's size: 完成 saves the area's full resolution, its edges sharp. */
    @Test
    public void savesAtEditAreaResolution() throws Exception {
        open();
        View area = a.findViewById(R.id.fl_edit_photo);
        a.findViewById(R.id.tv_title_right).performClick();
        Bitmap out = shared();
        // The saved file matches the edit area's pixel size, not the 300x200 source.
        assertEquals(area.getWidth() + "x" + area.getHeight(), out.getWidth() + "x" + out.getHeight());
        // across the middle row the figure's two edges turn from blue to red within a pixel or two
        int mixed = 0;
        for (int x = 0; x < out.getWidth(); x++) {
            int p = out.getPixel(x, out.getHeight() / 2);
            mixed += p == 0xff1e3cc8 || p == 0xffc81e1e ? 0 : 1;
        }
        // Two edges, each blended over at most two pixels, allow four mixed pixels.
        assertTrue("blended pixels: " + mixed, mixed <= 4);
    }
}
