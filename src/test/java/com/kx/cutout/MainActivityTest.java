/*
 * Drives MainActivity under Robolectric the way a user would: swiping and tapping the tabs,
 * tapping home-grid tools, choosing album or camera in the dialog that opens, and running the
 * SelectPhotoActivity the main screen starts. The pick helper confirms the picker, passes its
 * result code and intent back through receiveResult, and returns the one activity launched after
 * that. Some tests recreate MainActivity between starting the picker or camera and getting its
 * result, so the tapped tool must survive recreation. Photos are real PNG files written into the
 * public DCIM and Pictures folders, with storage permission granted where a test needs the picker
 * to open at once.
 */
package com.kx.cutout;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.kx.cutout.ui.CutoutActivity;
import com.kx.cutout.ui.EditKtPhotoActivity;
import com.kx.cutout.ui.IdPhotoActivity;
import com.kx.cutout.ui.MainActivity;
import com.kx.cutout.ui.SelectPhotoOkActivity;
import com.yc.basis.ui.SelectPhotoActivity;
import com.yc.basis.utils.File10Util;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import cutoutstub.Servers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** App start and picking photos for a tool, driven through MainActivity as a user does. */
@RunWith(AppTestRunner.class)
public class MainActivityTest {
    /**
     * Both storage permissions, granted to the application in the shadow or handed back in
     * permission results.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @BeforeClass
    public static void stands() {
        // Brought up once for the whole class, before the first test runs.
        Servers.up();
    }

    @Test
    public void startEmptiesImageCacheAndTabsSwitchBySwipeAndTap() throws Exception {
        File stale = new File(File10Util.getBasePath("img_cache"), "old.jpg");
        // createNewFile returning true shows the file did not exist yet, so the later exists check
        // can only be false because starting the activity removed it.
        assertTrue(stale.createNewFile());
        // visible attaches the window so views get laid out; the swipe and the getLeft check need
        // real widths.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        assertFalse(stale.exists());
        ViewPager vp = a.findViewById(R.id.vp_main);
        TextView[] tabs = {a.findViewById(R.id.tv_main_one), a.findViewById(R.id.tv_main_two), a.findViewById(R.id.tv_main_three)};
        int on = a.getResources().getColor(R.color.main_color);
        // Dragging from 90% to 10% of the pager's width turns it one page forward, from the first
        // page to the second, and the tab colours must follow the page.
        TestSupport.swipe(vp, 0.9f, 0.1f);
        assertTrue(vp.getCurrentItem() == 1 && tabs[1].getCurrentTextColor() == on && tabs[0].getCurrentTextColor() != on);
        tabs[2].performClick();
        assertTrue(vp.getCurrentItem() == 2 && tabs[2].getCurrentTextColor() == on && tabs[1].getCurrentTextColor() != on);
        // the pages sit side by side in tab order: home, gallery, me
        View gallery = a.findViewById(R.id.gv_two);
        // Climbs from the grid to the pager's direct child, which is the page view itself.
        while (gallery.getParent() != vp) {
            gallery = (View) gallery.getParent();
        }
        // The gallery page starts exactly one pager width from the left, so it is the second page:
        // a pager 480 wide puts it at left 480.
        assertEquals(vp.getWidth(), gallery.getLeft());
    }

    @Test
    public void homeToolsGetPickedPhotos() throws Exception {
        // With the permission already held, tapping a tool opens the picker at once instead of
        // asking for storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        File old = TestSupport.figurePhoto(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "a.png", 40, 40);
        File recent = TestSupport.figurePhoto(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "b.jpg", 40, 40);
        old.setLastModified(1_000_000L);
        // Different modification times fix the picker's order; the assertions below expect the
        // newer b.jpg at position 0 and the older a.png after it.
        recent.setLastModified(2_000_000L);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        GridView gv = a.findViewById(R.id.gv_one);
        // The first home tool opens the album or camera dialog, and tv_select_photo_xc in it
        // starts the picker.
        gv.performItemClick(gv.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_photo_xc).performClick();
        // Tapping two pictures under a limit of one: the second tap is refused with a toast, and
        // only the first, the recent photo, reaches CutoutActivity as the path extra.
        Intent tool = pick(a, 0, 1);
        assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(CutoutActivity.class.getName(), tool.getComponent().getClassName());
        assertEquals(recent.getPath(), tool.getStringExtra("path"));

        // The sixth tool takes several photos: both reach SelectPhotoOkActivity in picker order as
        // a string list, with an int type extra of 3.
        gv.performItemClick(gv.getChildAt(5), 5, 5);
        tool = pick(a, 0, 1);
        assertEquals(SelectPhotoOkActivity.class.getName(), tool.getComponent().getClassName());
        assertEquals(Arrays.asList(recent.getPath(), old.getPath()), tool.getStringArrayListExtra("photos"));
        assertEquals(3, tool.getIntExtra("type", 0));
    }

    @Test
    public void storagePermissionPickerMinimumAndCamera() {
        // No permission is granted in this test, so the tool tap has to ask for it.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        GridView gv = a.findViewById(R.id.gv_one);
        // without storage permission the picker waits for the answer; a refusal only says where to grant it
        gv.performItemClick(gv.getChildAt(3), 3, 3);
        // The tap requests storage with request code 10301 and starts no picker yet.
        assertEquals(10301, shadowOf(a).getLastRequestedPermission().requestCode);
        // Clearing here lets the assertNull below see only what the refusal itself started.
        shadowOf(a).clearNextStartedActivities();
        // A result of -1 is PERMISSION_DENIED for both permissions; the 0 values further down are
        // PERMISSION_GRANTED.
        a.onRequestPermissionsResult(10301, STORAGE, new int[]{-1, -1});
        assertEquals("请去权限管理开通权限，才能更好的使用此功能", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // The shadow is granted first so the app finds the permissions held when the granted
        // result arrives.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        a.onRequestPermissionsResult(10301, STORAGE, new int[]{0, 0});
        // The picker is built from the intent MainActivity passed, so it carries the fourth tool's
        // minimum of two pictures.
        SelectPhotoActivity p = Robolectric.buildActivity(SelectPhotoActivity.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        p.findViewById(R.id.basis_tv_select_photo_ok).performClick();
        // Confirming with nothing chosen under that minimum shows a toast and leaves the picker
        // open.
        assertEquals("请最少选择2张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());

        // camera: a cancelled shot opens nothing, a taken one reaches the tool as the shot's address
        for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            // The second tool, then tv_select_photo_xj in its dialog, starts an image-capture
            // intent for a result.
            gv.performItemClick(gv.getChildAt(1), 1, 1);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_photo_xj).performClick();
            Intent shot = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
            // Cleared before the result so getNextStartedActivity afterwards returns only what the
            // result started, or null.
            shadowOf(a).clearNextStartedActivities();
            // The result carries no data, so the path the tool gets can only come from the
            // EXTRA_OUTPUT address MainActivity set on the capture intent.
            shadowOf(a).receiveResult(shot, result, null);
            Intent tool = shadowOf(a).getNextStartedActivity();
            if (result == Activity.RESULT_OK) {
                assertEquals(IdPhotoActivity.class.getName(), tool.getComponent().getClassName());
                // The path extra is the output Uri's string form, not a plain file path.
                assertEquals(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString(), tool.getStringExtra("path"));
            } else {
                assertNull(tool);
            }
        }
    }

    @Test
    public void homeToolOpensAfterRecreation() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        File photo = TestSupport.figurePhoto(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "c.png", 40, 40);
        // recreate destroys and rebuilds the activity right after setup, so the rebuilt instance
        // must wire the grid and dialog again.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().visible().recreate().get();
        GridView gv = a.findViewById(R.id.gv_one);
        gv.performItemClick(gv.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_photo_xc).performClick();
        Intent tool = pick(a, 0);
        assertEquals(CutoutActivity.class.getName(), tool.getComponent().getClassName());
        assertEquals(photo.getPath(), tool.getStringExtra("path"));
    }

    @Test
    public void theTappedToolGetsItsPhotoWhenTheScreenIsRecreatedBehindThePickerOrCamera() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        File photo = TestSupport.figurePhoto(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "d.png", 40, 40);
        // The controller is kept so this same activity can be recreated while the picker and
        // camera are open.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup().visible();
        GridView gv = c.get().findViewById(R.id.gv_one);
        gv.performItemClick(gv.getChildAt(2), 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_photo_xc).performClick();
        // The started request is kept: its intent must be handed back with the result to the
        // recreated instance.
        ShadowActivity.IntentForResult started = shadowOf(c.get()).getNextStartedActivityForResult();
        SelectPhotoActivity p = Robolectric.buildActivity(SelectPhotoActivity.class, started.intent).setup().visible().get();
        GridView photos = p.findViewById(R.id.basis_gv_select_photo);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        p.findViewById(R.id.basis_tv_select_photo_ok).performClick();
        // Recreating here, after the picker has confirmed, means the third tool,
        // EditKtPhotoActivity, must be kept across the new instance.
        MainActivity a = c.recreate().get();
        // The result reaches the new instance with the original request intent, as the platform
        // delivers it after recreation.
        shadowOf(a).receiveResult(started.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        Intent tool = shadowOf(a).getNextStartedActivity();
        assertEquals(EditKtPhotoActivity.class.getName(), tool.getComponent().getClassName());
        assertEquals(photo.getPath(), tool.getStringExtra("path"));

        gv = a.findViewById(R.id.gv_one);
        gv.performItemClick(gv.getChildAt(1), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_photo_xj).performClick();
        Intent shot = shadowOf(a).getNextStartedActivityForResult().intent;
        // The same for the camera: recreate after the capture intent starts, then answer RESULT_OK
        // to the new instance.
        a = c.recreate().get();
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
        tool = shadowOf(a).getNextStartedActivity();
        assertEquals(IdPhotoActivity.class.getName(), tool.getComponent().getClassName());
        assertEquals(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString(), tool.getStringExtra("path"));
    }

    /** Runs the picker MainActivity started: taps the pictures at the positions, confirms; returns what opens next. */
    private static Intent pick(MainActivity a, int... positions) {
        // Taken and cleared so later getNextStartedActivity calls return only activities started
        // by the picker's result.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).clearNextStartedActivities();
        SelectPhotoActivity p = Robolectric.buildActivity(SelectPhotoActivity.class, started.intent).setup().visible().get();
        GridView gv = p.findViewById(R.id.basis_gv_select_photo);
        for (int i : positions) {
            gv.performItemClick(gv.getChildAt(i), i, i);
        }
        p.findViewById(R.id.basis_tv_select_photo_ok).performClick();
        // Confirming must make the picker finish itself.
        assertTrue(p.isFinishing());
        shadowOf(a).receiveResult(started.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        Intent tool = shadowOf(a).getNextStartedActivity();
        // Exactly one activity is launched by the result.
        assertNull(shadowOf(a).getNextStartedActivity());
        return tool;
    }
}
