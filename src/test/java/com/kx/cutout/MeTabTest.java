/*
 * Checks the third tab of MainActivity: login labels and the login dialog, the VIP centre label
 * with its expiry date, the ad switch that needs VIP, the contact link, logout, and a WeChat
 * sign-in whose server answer arrives after the screen resumes. meTab builds the activity, taps
 * the third tab and stores the three labels in fields, so every test calls it before reading them.
 * The controller field lets tests pause and resume the same instance so the tab reads the stored
 * user again.
 */
package com.kx.cutout;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.kx.cutout.dialog.LoginDialog;
import com.kx.cutout.ui.LoginActivity;
import com.kx.cutout.ui.MainActivity;
import com.kx.cutout.ui.VipActivity;
import com.kx.cutout.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cutoutstub.Servers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class MeTabTest {
    /**
     * Set by meTab and kept so a test can pause and resume the instance it is reading.
     */
    private ActivityController<MainActivity> c;
    private TextView name, login, vip;

    @BeforeClass
    public static void up() {
        Servers.up();
    }

    private MainActivity meTab() {
        c = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity a = c.get();
        a.findViewById(R.id.tv_main_three).performClick();
        // Runs the work the tab tap posted on the main looper, so the page is in place before its
        // views are read.
        ShadowLooper.idleMainLooper();
        name = a.findViewById(R.id.basis_tv_me_name);
        login = a.findViewById(R.id.basis_tv_me_login);
        vip = a.findViewById(R.id.basis_tv_me_vip);
        return a;
    }

    private String started(MainActivity a) {
        // Each call takes one started intent off the shadow's list, so two calls in a row check
        // two separate launches.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loginLogoutAndVipCentre() {
        MainActivity a = meTab();
        assertEquals("未登录", name.getText().toString());
        assertEquals("登录", login.getText().toString());
        login.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_login_sj).performClick();
        assertEquals(LoginActivity.class.getName(), started(a));

        // Login happens outside the UI; pausing and resuming makes the tab reread the stored user,
        // e.g. 13900000141 shows as 用户0141 from its last four digits.
        TestSupport.login("13900000141");
        c.pause().resume();
        assertEquals("用户0141", name.getText().toString());
        assertEquals("退出登录", login.getText().toString());
        assertEquals("会员中心", vip.getText().toString());
        vip.performClick();
        assertEquals(VipActivity.class.getName(), started(a));
        a.findViewById(R.id.basis_view_me_vip_kg).performClick();
        // Without VIP the ad switch only sends the user to VipActivity and leaves the stored ad
        // flag false.
        assertEquals("no VIP: no ad switch", VipActivity.class.getName(), started(a));
        assertFalse(SPUtils.getAd());

        TextView contact = a.findViewById(R.id.linkTv);
        URLSpan[] links = ((Spanned) contact.getText()).getSpans(0, contact.length(), URLSpan.class);
        assertEquals("mailto:service@example.com", links[0].getURL());

        login.performClick();
        assertFalse(SPUtils.isLogin());
        assertEquals("未登录", name.getText().toString());
        assertEquals("登录", login.getText().toString());
    }

    @Test
    public void vipExpiryAndAdSwitch() {
        // Thirty days ahead: 30 × 86,400,000 ms per day.
        long until = System.currentTimeMillis() + 30L * 86400000;
        Servers.setVip("13900000142", until);
        TestSupport.login("13900000142");
        MainActivity a = meTab();
        assertEquals("会员中心      到期时间:" + DataUtils.timeToData(until, "yyyy-MM-dd"), vip.getText().toString());
        android.view.View ad = a.findViewById(R.id.basis_view_me_vip_kg);
        assertFalse(ad.isSelected());
        // With VIP each click flips both the view's selected state and the stored ad flag, and
        // starts no activity.
        ad.performClick();
        assertTrue(ad.isSelected() && SPUtils.getAd());
        ad.performClick();
        assertFalse(ad.isSelected() || SPUtils.getAd());
        assertNull(shadowOf(a).getNextStartedActivity());
        // an expired VIP is no VIP: the switch shows off even when ads were switched off before
        SPUtils.setAd(true);
        // A saved user with vip false but a future time shows the bare label, with no expiry date.
        SPUtils.saveUser("{\"name\":\"x\",\"vip\":false,\"time\":" + until + "}");
        c.pause().resume();
        assertEquals("会员中心", vip.getText().toString());
        assertFalse(ad.isSelected());
    }

    @Test
    public void aSignInLandingAfterResumeShows() {
        meTab();
        c.pause();
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "code0143";
        // the server answers only after the main screen is back in front
        synchronized (Servers.APP) {
            TestSupport.fromWeChat(WXEntryActivity.class, auth);
            c.resume();
            assertEquals("未登录", name.getText().toString());
        }
        TestSupport.waitFor(() -> "用户0143".equals(name.getText().toString()));
        assertEquals("退出登录", login.getText().toString());
    }
}
