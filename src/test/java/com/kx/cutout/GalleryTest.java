/*
 * Robolectric tests for MainActivity's gallery tab, the photo details screen it opens and the
 * share screen, using pictures written straight into the app's image2 folder. The helpers do the
 * shared work. savedPhotos seeds files named by past millisecond times, gallery opens the tab,
 * save stores a picture through SaveUtils, and items reads the grid's adapter. shared pulls the
 * stream out of the last chooser intent, and frames runs the main looper for 100 ms so posted UI
 * work lands before the asserts. TestSupport.freshFileProvider runs before each test.
 */
package com.kx.cutout;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.kx.cutout.ui.MainActivity;
import com.kx.cutout.ui.PhotoDetailsActivity;
import com.kx.cutout.ui.ShareActivity;
import com.kx.cutout.utils.SaveUtils;
import com.yc.basis.http.BaseDownloadCallBack;
import com.yc.basis.utils.File10Util;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cutoutstub.Servers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Gallery tab, photo details (opened from the gallery) and share. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    @BeforeClass
    public static void stands() {
        Servers.up();
    }

    @Before
    public void roots() throws Exception {
        TestSupport.freshFileProvider();
    }

    @Test
    public void galleryNewestFirstRefreshesOnSaveDeletesAndOpensDetails() throws Exception {
        // Four files timed 1 to 4 seconds ago, already in newest-first order, the order the grid
        // must show.
        List<String> expected = savedPhotos(4);
        MainActivity m = gallery();
        GridView gv = m.findViewById(R.id.gv_two);
        assertEquals(expected, items(gv));
        // A save made now is newer than every seeded file, so it must appear at the front without
        // reopening the tab.
        String fresh = save();
        expected.add(0, fresh);
        assertEquals(expected, items(gv));

        // Tapping the second cell must hand the details screen the whole list and position 1.
        gv.performItemClick(gv.getChildAt(1), 1, 1);
        Intent details = shadowOf(m).getNextStartedActivity();
        assertEquals(PhotoDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(expected.equals(details.getStringArrayListExtra("photo")) && details.getIntExtra("position", -1) == 1);

        // Select mode, then mark the third picture, then delete: the file goes, the grid shrinks
        // and the delete button hides again.
        m.findViewById(R.id.tv_two_select).performClick();
        frames();
        gv.getChildAt(2).findViewById(R.id.iv_two_item_select).performClick();
        frames();
        m.findViewById(R.id.tv_two_delete).performClick();
        // expected.remove(2) both yields the marked path and updates the list for the next
        // assertion.
        assertFalse(new File(expected.remove(2)).exists());
        assertEquals(expected, items(gv));
        assertEquals(View.GONE, m.findViewById(R.id.tv_two_delete).getVisibility());
    }

    @Test
    public void emptyGallerySelectModeTapsAndCancel() throws Exception {
        MainActivity m = gallery();
        GridView gv = m.findViewById(R.id.gv_two);
        View select = m.findViewById(R.id.tv_two_select), delete = m.findViewById(R.id.tv_two_delete);
        // With no pictures, the empty-state text shows and the select button is hidden.
        assertTrue(empty(m) && select.getVisibility() == View.GONE);
        // the first save brings the picture and the select button
        String fresh = save();
        assertEquals(Arrays.asList(fresh), items(gv));
        assertTrue(!empty(m) && select.getVisibility() == View.VISIBLE);
        // in select mode a tap on the picture marks it and offers delete; a tap on the mark undoes it
        select.performClick();
        frames();
        gv.performItemClick(gv.getChildAt(0), 0, 0);
        frames();
        assertEquals(View.VISIBLE, delete.getVisibility());
        gv.getChildAt(0).findViewById(R.id.view_two_item_select).performClick();
        assertEquals(View.GONE, delete.getVisibility());
        // The picture is marked again and then cancel is tapped. Select mode ends without
        // deleting, so the file remains and no mark is shown.
        gv.performItemClick(gv.getChildAt(0), 0, 0);
        m.findViewById(R.id.tv_two_cancel).performClick();
        frames();
        assertTrue(delete.getVisibility() == View.GONE && select.getVisibility() == View.VISIBLE && new File(fresh).exists());
        assertEquals(View.GONE, gv.getChildAt(0).findViewById(R.id.iv_two_item_select).getVisibility());
    }

    @Test
    public void detailsPageShareAndDeleteWithGalleryFollowing() throws Exception {
        List<String> photos = savedPhotos(3);
        MainActivity m = gallery();
        GridView gv = m.findViewById(R.id.gv_two);
        gv.performItemClick(gv.getChildAt(1), 1, 1);
        // The details activity is built from the very intent the gallery started, so it gets the
        // same list and position.
        PhotoDetailsActivity d = Robolectric.buildActivity(PhotoDetailsActivity.class, shadowOf(m).getNextStartedActivity()).setup().visible().get();
        ViewPager vp = d.findViewById(R.id.vp_photo_details);
        assertEquals(1, vp.getCurrentItem());
        // A swipe from 90% to 10% of the width moves forward one page, to index 2.
        TestSupport.swipe(vp, 0.9f, 0.1f);
        assertEquals(2, vp.getCurrentItem());
        d.findViewById(R.id.tv_photo_details_share).performClick();
        // Sharing must send the file of the page on screen, matched by file name.
        assertEquals(new File(photos.get(2)).getName(), shared().getLastPathSegment());

        // Deleting the current page removes its file, and the gallery tab behind follows without
        // being reopened.
        d.findViewById(R.id.tv_photo_details_delete).performClick();
        assertFalse(new File(photos.remove(2)).exists());
        assertEquals(photos, items(gv));
        // Two more deletes use up the list, which closes the details screen and leaves the gallery
        // in its empty state.
        d.findViewById(R.id.tv_photo_details_delete).performClick();
        d.findViewById(R.id.tv_photo_details_delete).performClick();
        assertTrue(d.isFinishing());
        assertTrue(items(gv).isEmpty() && empty(m));
    }

    @Test
    public void shareShowsThePictureAndSendsTheFile() throws Exception {
        // The wait below expects the centre pixel of this 60x80 picture to read rgb(200, 30, 30)
        // once it is loaded.
        File photo = TestSupport.figurePhoto(new File(File10Util.getBasePath("image2")), "1.png", 60, 80);
        ShareActivity s = Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("photo", photo.getPath())).setup().visible().get();
        ImageView preview = s.findViewById(R.id.iv_share_photo);
        // the placeholder first, then the picture itself
        TestSupport.waitFor(() -> {
            Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
            return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == Color.rgb(200, 30, 30);
        });
        s.findViewById(R.id.tv_share).performClick();
        // The shared Uri must open through the content resolver and return the saved file byte for
        // byte.
        try (InputStream in = s.getContentResolver().openInputStream(shared())) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }

    /** Pictures named by save time as SaveUtils names them, newest first. */
    private static List<String> savedPhotos(int n) throws Exception {
        List<String> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (int i = 1; i <= n; i++) {
            // Example: i = 1 gives now minus 1000 ms, the newest name, so it comes first in out.
            out.add(TestSupport.figurePhoto(new File(File10Util.getBasePath("image2")), (now - i * 1000) + ".png", 30, 30).getPath());
        }
        return out;
    }

    private static MainActivity gallery() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Switches MainActivity to the gallery tab and lets the UI settle.
        m.findViewById(R.id.tv_main_two).performClick();
        frames();
        return m;
    }

    /** Saves a picture the way the tools do. */
    private static String save() {
        // A one-slot array, so the anonymous callback can pass the path out.
        String[] saved = new String[1];
        SaveUtils.saveBitmap(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), new BaseDownloadCallBack() {
            public void success(String path) { saved[0] = path; }
            public void progress(int progress) { }
            public void failed() { }
        });
        // Lets the save's posted work run; if success never fires, null is returned.
        frames();
        return saved[0];
    }

    /** The stream of the share chooser the app started last. */
    private static Uri shared() {
        // getNextStartedActivity takes the intent off the queue, so each share can be read only
        // once.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    private static boolean empty(MainActivity m) {
        // Searches every text under the root view for the empty-state text.
        return TestSupport.texts(m.findViewById(R.id.gv_two).getRootView(), new StringBuilder()).indexOf("暂无数据") >= 0;
    }

    private static List<String> items(GridView gv) {
        List<String> out = new ArrayList<>();
        // Reads the adapter rather than the child views, so items that are not on screen count
        // too.
        for (int i = 0; i < gv.getAdapter().getCount(); i++) {
            out.add((String) gv.getAdapter().getItem(i));
        }
        return out;
    }

    private static void frames() {
        // Moves the main looper's clock 100 ms forward, running whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
