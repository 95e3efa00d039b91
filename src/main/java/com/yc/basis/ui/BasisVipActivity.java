package com.yc.basis.ui;

import android.view.View;
import android.widget.TextView;

import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.base.CommonAdapter;
import com.yc.basis.entity.User;
import com.yc.basis.entity.VipEntity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.response.HttpVip;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP centre: the server's plans in a grid, one selected (index), and a button per pay type the
 * server offers. A pay tap asks a logged-out user to log in, else orders the selected plan and
 * hands the answer to typeListener. The subclass sets the views, adapter and typeListener in
 * initView.
 */
public abstract class BasisVipActivity extends BasisBaseActivity {
    protected HttpVip.PayTypeListener typeListener;
    protected TextView zfbZf, wxZf;
    protected View wxZfLayout, zfbZfLayout;
    protected CommonAdapter<VipEntity> adapter;
    protected List<VipEntity> mData = new ArrayList<>();
    protected int index;
    protected HttpVip.PayType payType = new HttpVip.PayType();

    @Override
    protected void initData() {
        wxZfLayout.setOnClickListener(v -> pay(HttpVip.WX));
        zfbZfLayout.setOnClickListener(v -> pay(HttpVip.ZFB));
        HttpVip.vipList(mData, payType, new BaseHttpListener() {
            @Override
            public void success(Object object) {
                wxZfLayout.setVisibility(payType.isWxPay ? View.VISIBLE : View.GONE);
                zfbZfLayout.setVisibility(payType.isZfbPay ? View.VISIBLE : View.GONE);
                setIndex(0);
            }

            @Override
            public void error(String error) {
            }
        });
    }

    // Selects plan i and shows its prices on the pay buttons.
    protected void setIndex(int i) {
        index = i;
        adapter.notifyDataSetChanged();
        if (i < mData.size()) {
            wxZf.setText("微信支付 " + DataUtils.getYuan() + mData.get(i).wxMoney);
            zfbZf.setText("支付宝支付 " + DataUtils.getYuan() + mData.get(i).zfbMoney);
        }
    }

    protected void setTimeText(User user, TextView textView) {
        if (user == null || !user.vip) {
            textView.setText("您还不是会员");
        } else if (user.time > 1000L) {
            textView.setText("到期时间:" + DataUtils.timeToData(user.time, "yyyy-MM-dd"));
        } else {
            textView.setText("已开通会员");
        }
    }

    private void pay(String type) {
        if (!SPUtils.isLogin()) {
            login();
            return;
        }
        if (index >= mData.size()) return;
        showLoadLayout();
        HttpVip.order(mData.get(index).id, type, typeListener);
    }

    protected abstract void login();
}
