package com.kx.cutout;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import cutoutstub.Servers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers the tests share: waiting for work on other threads, pictures to feed the app, screenshots. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * FileProvider keeps the folders it read in a static cache for the whole JVM, while each Robolectric
     * test has new ones: call before a test shares a file (@Before).
     */
    public static void freshFileProvider() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper until the condition holds; fails after about ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not reached");
    }

    /** A figure (red rectangle) on a plain blue backdrop, written as a PNG file. */
    public static File figurePhoto(File dir, String name, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(30, 60, 200));
        for (int y = h / 4; y < h * 3 / 4; y++) {
            for (int x = w / 3; x < w * 2 / 3; x++) {
                b.setPixel(x, y, Color.rgb(200, 30, 30));
            }
        }
        dir.mkdirs();
        File f = new File(dir, name);
        writePng(b, f);
        return f;
    }

    /** The left two thirds in one colour, the right third in another, written as a PNG file; gives its path. */
    public static String twoTone(File dir, String name, int w, int h, int left, int right) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(right);
        Canvas c = new Canvas(b);
        c.clipRect(0, 0, w * 2 / 3, h);
        c.drawColor(left);
        dir.mkdirs();
        File f = new File(dir, name);
        writePng(b, f);
        return f.getPath();
    }

    /** A finger dragged across the view, from x0 to x1 (fractions of its width) in 110 ms. */
    public static void swipe(View v, float x0, float x1) {
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float x = v.getWidth() * (x0 + (x1 - x0) * Math.min(i, 10) / 10);
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, v.getHeight() / 2f, 0));
        }
    }

    /** A finger put down at (x, y) in the view, moved by (dx, dy) in one step and lifted. */
    public static void drag(View v, float x, float y, float dx, float dy) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** WeChat's answer, sent as the WeChat app sends it through the OpenSDK's channel, opens the entry screen. */
    public static void fromWeChat(Class<? extends Activity> entry, BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.kx.cutout";
        args.targetClassName = entry.getName();
        args.content = "weixin://";
        args.bundle = extras;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        assertTrue(Robolectric.buildActivity(entry, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
                .setup().get().isFinishing());
    }

    private static void writePng(Bitmap b, File f) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File dir = new File("target/screens");
        dir.mkdirs();
        File f = new File(dir, name + ".png");
        writePng(b, f);
        return f;
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    public static StringBuilder texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** A listener for calls whose answer a test reads elsewhere. */
    public static final BaseHttpListener NONE = new BaseHttpListener() {
        @Override
        public void success(Object object) {
        }

        @Override
        public void error(String error) {
        }
    };

    /** Logs the phone's user in through the app's phone login: the SMS code from the stand-in, then login. */
    public static void login(String phone) {
        String old = SPUtils.getToken();
        HttpCommon.sms(phone, NONE);
        waitFor(() -> Servers.APP.lastCode(phone) != null);
        HttpCommon.mobileLogin(phone, Servers.APP.lastCode(phone), NONE);
        waitFor(() -> !SPUtils.getToken().equals(old));
    }

    /** Waits until the latest toast says the text. */
    public static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
