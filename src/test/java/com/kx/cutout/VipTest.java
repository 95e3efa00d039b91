package com.kx.cutout;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.kx.cutout.dialog.LoginDialog;
import com.kx.cutout.ui.VipActivity;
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
        return plans.getChildAt(plan).findViewById(R.id.ll_vip_item).isSelected();
    }

    private void open() {
        a = Robolectric.buildActivity(VipActivity.class).setup().visible().get();
        plans = a.findViewById(R.id.gv_vip);
        TestSupport.waitFor(() -> plans.getChildCount() == 3);
    }

    @Test
    public void payEndsUnpaid() {
        TestSupport.login("13900000161");
        open();
        assertEquals("您还不是会员", text(R.id.tv_vip_time).getText().toString());
        assertEquals("微信支付 ¥18", text(R.id.tv_vip_wx).getText().toString());
        assertTrue(selected(0));
        plans.performItemClick(plans.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(selected(1) && !selected(0));
        assertEquals("微信支付 ¥38", text(R.id.tv_vip_wx).getText().toString());
        assertEquals("支付宝支付 ¥38", text(R.id.tv_vip_zfb).getText().toString());
        a.findViewById(R.id.fl_vip_zfb).performClick();
        TestSupport.toast("支付已取消");
        a.findViewById(R.id.fl_vip_wx).performClick();
        TestSupport.toast("您还未安装微信客户端");
        ViewGroup content = a.findViewById(android.R.id.content);
        assertEquals("loading layer gone", View.GONE, content.getChildAt(content.getChildCount() - 1).getVisibility());
        SPUtils.saveUser("{}");
        HttpCommon.getUserInfo(TestSupport.NONE);
        TestSupport.waitFor(() -> !SPUtils.getUser().name.isEmpty());
        assertFalse(SPUtils.isVip());
    }

    @Test
    public void loggedOutPayAsksLoginAndLoginEventRefreshes() {
        open();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof LoginDialog && first.isShowing());
        first.dismiss();
        a.findViewById(R.id.fl_vip_wx).performClick();
        assertTrue(ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());

        long until = System.currentTimeMillis() + 90L * 86400000;
        Servers.APP.setVip("13900000162", until);
        TestSupport.login("13900000162");
        TestSupport.toast("登录成功");
        assertEquals("到期时间:" + DataUtils.timeToData(until, "yyyy-MM-dd"), text(R.id.tv_vip_time).getText().toString());
    }
}
