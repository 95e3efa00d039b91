package com.kx.cutout;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.kx.cutout.dialog.LoginDialog;
import com.kx.cutout.ui.LoginActivity;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.utils.SPUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import cutoutstub.Servers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class LoginTest {
    @BeforeClass
    public static void up() {
        Servers.up();
    }

    /** Logs the phone in through the app's sign-in calls, with the code the stand-in sent. */
    @Test
    public void phoneLogin() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        EditText phone = a.findViewById(R.id.et_login_phone), code = a.findViewById(R.id.et_login_yzm);
        TextView send = a.findViewById(R.id.tv_login_send), login = a.findViewById(R.id.tv_login_dl);
        // Ten digits: sending is refused with the invalid-number toast.
        phone.setText("1390000015");
        send.performClick();
        TestSupport.toast("请输入正确的手机号");
        // Reset, so the same toast coming from login can be told apart from the one from send.
        ShadowToast.reset();
        login.performClick();
        TestSupport.toast("请输入正确的手机号");
        phone.setText("13900000151");
        send.performClick();
        TestSupport.toast("发送成功");
        assertFalse(send.isEnabled());
        // Either 60S or 59S, depending on whether a second has already ticked.
        assertTrue(send.getText().toString().matches("(60|59)S"));
        // Running the clock past 60 s ends the countdown and restores the button.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(send.isEnabled());
        assertEquals("获取", send.getText().toString());

        String sent = Servers.APP.lastCode("13900000151");
        // Dropping the first digit makes the code too short, which gets the invalid-code toast.
        code.setText(sent.substring(1));
        login.performClick();
        TestSupport.toast("请输入正确的验证码");
        // A full-length code that surely differs from the sent one. It passes the format check but
        // first meets the agreement check, then is rejected by the server.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        login.performClick();
        TestSupport.toast("请先阅读和同意协议");
        // Tapping the agreement line ticks it and stores the tick.
        a.findViewById(R.id.tv_login_xy).performClick();
        assertTrue(SPUtils.getAgree());
        login.performClick();
        TestSupport.toast("验证码错误");
        // A rejected code stores no token and leaves the screen open.
        assertFalse(SPUtils.isLogin() || a.isFinishing());
        code.setText(sent);
        login.performClick();
        TestSupport.toast("登录成功");
        assertTrue(a.isFinishing());
        assertFalse(SPUtils.getToken().isEmpty());
        // The stored name ends with the last four digits of the number.
        assertEquals("用户0151", SPUtils.getUser().name);
    }

    @Test
    public void agreementLinksAndToggle() {
        SPUtils.setAgree(true);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView xy = a.findViewById(R.id.tv_login_xy);
        // A tick stored earlier is cleared when the screen opens.
        assertFalse("reset on open", SPUtils.getAgree());
        Spanned text = (Spanned) xy.getText();
        // The first two clickable spans must cover the two link words, in order.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        String[] pages = {"agreement", "privacy"};
        String[] words = {"用户协议", "隐私政策"};
        for (int i = 0; i < 2; i++) {
            assertEquals(words[i], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            // Each link opens its page under BasisInfo.api() and briefly disables the line. The
            // tick is still off after both links, as checked below.
            links[i].onClick(xy);
            assertFalse(xy.isEnabled());
            Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(BasisInfo.api() + pages[i], open.getDataString());
            // After 200 ms the line is enabled again.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            assertTrue(xy.isEnabled());
        }
        assertFalse(SPUtils.getAgree());
        // Two taps turn the tick on and then off again.
        xy.performClick();
        xy.performClick();
        assertFalse(SPUtils.getAgree());
    }

    @Test
    public void dialogRoutes() {
        LoginActivity host = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first two routes toast that their app is missing, and the last two toast nothing;
        // every route closes the dialog.
        int[] routes = {R.id.iv_login_qq, R.id.iv_login_wx, R.id.iv_dialog_cancel, R.id.iv_login_sj};
        String[] toasts = {"未安装QQ", "您还未安装微信客户端", null, null};
        for (int i = 0; i < routes.length; i++) {
            ShadowToast.reset();
            // A new dialog for each route, since every tap dismisses the one shown.
            Dialog d = new LoginDialog(host);
            d.show();
            d.findViewById(routes[i]).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(d.isShowing());
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // After all routes, the next started activity is LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
