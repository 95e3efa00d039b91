/*
 * Drives VipActivity: plan selection and price labels, the Alipay and WeChat pay buttons, the
 * login dialog shown to logged-out users, and WeChat sign-in and payment answers sent through
 * WXEntryActivity and WXPayEntryActivity. open builds the activity and waits for the three plans
 * to load into the grid, so each test calls it before touching the a and plans fields. Outcomes
 * are read from toasts, labels and SPUtils state.
 */
package com.kx.cutout;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.kx.cutout.dialog.LoginDialog;
import com.kx.cutout.ui.VipActivity;
import com.kx.cutout.wxapi.WXEntryActivity;
import com.kx.cutout.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cutoutstub.Servers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class VipTest {
    private VipActivity a;
    private GridView plans;

    @BeforeClass
    public static void up() {
        Servers.up();
    }

    private TextView text(int id) {
        return a.findViewById(id);
    }

    private boolean selected(int plan) {
        // Selection is read from ll_vip_item inside each grid child, not from the grid itself.
        return plans.getChildAt(plan).findViewById(R.id.ll_vip_item).isSelected();
    }

    private void open() {
        a = Robolectric.buildActivity(VipActivity.class).setup().visible().get();
        plans = a.findViewById(R.id.gv_vip);
        // The plans load after setup, so waitFor runs the main looper until all three children
        // exist.
        TestSupport.waitFor(() -> plans.getChildCount() == 3);
    }

    @Test
    public void payEndsUnpaid() {
        TestSupport.login("13900000161");
        open();
        assertEquals("您还不是会员", text(R.id.tv_vip_time).getText().toString());
        assertEquals("微信支付 ¥18", text(R.id.tv_vip_wx).getText().toString());
        // The first plan starts selected and its price is on the pay buttons; tapping the second
        // moves both.
        assertTrue(selected(0));
        plans.performItemClick(plans.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(selected(1) && !selected(0));
        assertEquals("微信支付 ¥38", text(R.id.tv_vip_wx).getText().toString());
        assertEquals("支付宝支付 ¥38", text(R.id.tv_vip_zfb).getText().toString());
        a.findViewById(R.id.fl_vip_zfb).performClick();
        // Alipay ends as cancelled, and WeChat reports its client as not installed under
        // Robolectric.
        TestSupport.toast("支付已取消");
        a.findViewById(R.id.fl_vip_wx).performClick();
        TestSupport.toast("您还未安装微信客户端");
        ViewGroup content = a.findViewById(android.R.id.content);
        // The loading layer is the last child of the content frame, and it must be hidden again
        // after both payments end.
        assertEquals("loading layer gone", View.GONE, content.getChildAt(content.getChildCount() - 1).getVisibility());
        // The stored user is emptied and fetched again, so the VIP check below uses a fresh answer
        // from the servers.
        SPUtils.saveUser("{}");
        HttpCommon.getUserInfo(TestSupport.NONE);
        TestSupport.waitFor(() -> !SPUtils.getUser().name.isEmpty());
        assertFalse(SPUtils.isVip());
    }

    @Test
    public void loggedOutPayAsksLoginAndLoginEventRefreshes() {
        open();
        Dialog first = ShadowDialog.getLatestDialog();
        // Opening while logged out shows a login dialog at once.
        assertTrue(first instanceof LoginDialog && first.isShowing());
        first.dismiss();
        a.findViewById(R.id.fl_vip_wx).performClick();
        // A pay tap while logged out shows another dialog rather than starting a payment.
        assertTrue(ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());

        // Ninety days ahead: 90 × 86,400,000 ms.
        long until = System.currentTimeMillis() + 90L * 86400000;
        Servers.setVip("13900000162", until);
        TestSupport.login("13900000162");
        TestSupport.toast("登录成功");
        // The login event alone refreshes the open screen's expiry label, with no reopen.
        assertEquals("到期时间:" + DataUtils.timeToData(until, "yyyy-MM-dd"), text(R.id.tv_vip_time).getText().toString());
    }

    @Test
    public void weChatSignInAndPayAnswers() {
        open();
        ShadowDialog.getLatestDialog().dismiss();
        SendAuth.Resp auth = new SendAuth.Resp();
        // An empty code must end in a failed login and leave the user logged out.
        auth.code = "";
        TestSupport.fromWeChat(WXEntryActivity.class, auth);
        TestSupport.toast("登录失败");
        assertFalse(SPUtils.isLogin());

        auth.code = "code0163";
        TestSupport.fromWeChat(WXEntryActivity.class, auth);
        TestSupport.toast("登录成功");
        assertEquals("用户0163", SPUtils.getUser().name);
        assertEquals("您还不是会员", text(R.id.tv_vip_time).getText().toString());

        PayResp pay = new PayResp();
        pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        TestSupport.fromWeChat(WXPayEntryActivity.class, pay);
        TestSupport.toast("支付已取消");
        pay.errCode = BaseResp.ErrCode.ERR_COMM;
        TestSupport.fromWeChat(WXPayEntryActivity.class, pay);
        TestSupport.toast("支付失败");
        // VIP is set for wxcode0163, the account the code0163 sign-in uses, so the refresh after a
        // successful payment finds a VIP.
        Servers.setVip("wxcode0163", System.currentTimeMillis() + 86400000L);
        pay.errCode = BaseResp.ErrCode.ERR_OK;
        TestSupport.fromWeChat(WXPayEntryActivity.class, pay);
        TestSupport.toast("支付成功");
        // The VIP flag arrives after the toast, so waitFor keeps running the looper until SPUtils
        // reports it.
        TestSupport.waitFor(SPUtils::isVip);
    }
}
