/*
 * Membership screen built on BasisVipActivity: it lists the plans in a grid with a price for each
 * enabled payment channel, shows the user's current plan and membership time, and starts WeChat or
 * Alipay payment for the chosen plan. The plan list, selected index, payment flags and the payment
 * request live in the base class. This class supplies the layout, the grid adapter and a listener
 * that receives the server's payment order. A logged-out user gets the login dialog, and a login
 * event refreshes the stored user and the time text.
 */
package com.kx.cutout.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kx.cutout.R;
import com.kx.cutout.dialog.LoginDialog;
import com.kx.cutout.pay.WeChatPay;
import com.kx.cutout.pay.ZFBPay;
import com.yc.basis.base.CommonAdapter;
import com.yc.basis.base.ViewHolder;
import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.entity.User;
import com.yc.basis.entity.VipEntity;
import com.yc.basis.entity.WeChatPayEntity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.http.response.HttpVip;
import com.yc.basis.ui.BasisVipActivity;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipActivity extends BasisVipActivity {

    private TextView vipName;//会员名称
    private GridView gv;//会员列表
    private TextView time;//会员时间
    /**
     * Cached copy of the stored user: null until a login is known, and re-read from SPUtils after
     * the user-info request or a successful login.
     */
    private User user;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_vip);
        setTextBlack(false);
        // Receives the payment order for the chosen plan and hands it to the matching payment
        // wrapper; every branch, including error, removes the loading layout.
        typeListener = new HttpVip.PayTypeListener() {
            @Override
            public void weChat(WeChatPayEntity entity) {
                WeChatPay.pay(VipActivity.this, entity);
                removeLoadLayout();
            }

            @Override
            public void aliPay(String alipay) {
                ZFBPay.startAlipay(VipActivity.this, alipay);
                removeLoadLayout();
            }

            @Override
            public void error() {
                removeLoadLayout();
            }
        };

        vipName = findViewById(R.id.tv_vip_name);
        time = findViewById(R.id.tv_vip_time);
        zfbZf = findViewById(R.id.tv_vip_zfb);
        wxZf = findViewById(R.id.tv_vip_wx);
        wxZfLayout = findViewById(R.id.fl_vip_wx);
        zfbZfLayout = findViewById(R.id.fl_vip_zfb);
        gv = findViewById(R.id.gv_vip);
        adapter = new CommonAdapter<VipEntity>(this, mData, R.layout.activity_vip_item) {
            @Override
            public void convert(ViewHolder holder, VipEntity entity, int position) {
                View item = holder.getView(R.id.ll_vip_item);
                TextView name = holder.getView(R.id.tv_vip_item_name);
                TextView zfb = holder.getView(R.id.tv_vip_item_zfb);
                TextView wx = holder.getView(R.id.tv_vip_item_wx);
                ImageView vipTj = holder.getView(R.id.iv_vip_tj);
                // Highlights the plan at the base class's selected index, which setIndex changes
                // when a grid item is tapped.
                item.setSelected(position == index);
                name.setText(entity.name);
                zfb.setText(DataUtils.getYuan() + entity.zfbMoney);
                wx.setText(DataUtils.getYuan() + entity.wxMoney);
                // Each price is shown only when its payment channel is enabled in payType.
                wx.setVisibility(VipActivity.this.payType.isWxPay ? View.VISIBLE : View.GONE);
                zfb.setVisibility(VipActivity.this.payType.isZfbPay ? View.VISIBLE : View.GONE);
                //设置会员类型
                if(user!=null && !DataUtils.isEmpty(user.vipId) && user.vipId.equals(entity.id)){
                    vipName.setText(entity.name);
                }
                vipTj.setVisibility(View.GONE);
            }

        };
        gv.setAdapter(adapter);
        gv.setOnItemClickListener((AdapterView<?> adapterView, View view, int position, long l) -> {
            setIndex(position);
        });
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleText("会员中心");
        // Logged-out users get the login dialog instead of the user-info request; logged-in users
        // see the cached time first, then the refreshed value once the request succeeds.
        if(!SPUtils.isLogin()){
            new LoginDialog(this).myShow();
        }else {
            user = SPUtils.getUser();
            setTimeText(user,time);
            HttpCommon.getUserInfo(new BaseHttpListener() {
                @Override
                public void success(Object response) {
                    // Reads the user back from SPUtils rather than from the response object.
                    user = SPUtils.getUser();
                    setTimeText(user,time);
                }

                @Override
                public void error(String message) {

                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEventEntity event){
        // A flag of "1" marks a successful login; on failure user keeps its previous value, which
        // may still be null when setTimeText runs.
        if("1".equals(event.flag)){
            Toaster.toast("登录成功");
            user = SPUtils.getUser();
        }else {
            Toaster.toast("登录失败");
        }
        setTimeText(user,time);
    }

    @Override
    protected void login() {
        new LoginDialog(this).myShow();
    }

    @Override
    public void baseClick(View view) {
    }
}
