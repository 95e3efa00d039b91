/*
 * Fills in the profile screen laid out by MeBasisFragment from values kept in SPUtils. The user
 * block and the VIP line follow the stored token, user and VIP flags, and the VIP entry starts
 * VipActivity. The login action opens LoginDialog only when SPUtils reports no login.
 */
package com.kx.cutout.ui.fragment;

import android.content.Intent;
import android.text.util.Linkify;
import android.widget.TextView;

import com.kx.cutout.R;
import com.kx.cutout.dialog.LoginDialog;
import com.kx.cutout.ui.VipActivity;
import com.yc.basis.entity.User;
import com.yc.basis.ui.fragment.MeBasisFragment;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.GlideUtil;
import com.yc.basis.utils.SPUtils;

public class MeFragment extends MeBasisFragment {
    @Override
    protected void setUser() {
        // An empty stored token counts as logged out, so the default photo and labels are shown
        // without reading the stored User.
        if (DataUtils.isEmpty(SPUtils.getToken())) {
            userPhoto.setImageResource(R.drawable.user_default);
            userName.setText("未登录");
            login.setText("登录");
        } else {
            User user = SPUtils.getUser();
            GlideUtil.userPhoto(user.photo, userPhoto);
            userName.setText(user.name);
            login.setText("退出登录");
        }
    }

    @Override
    protected void setVipText() {
        if (SPUtils.isVip()) {
            vipKg.setSelected(SPUtils.getAd());
            long time = SPUtils.getUser().time;
            // Only expiry times above 1000 are formatted as a yyyy-MM-dd date, so a zero or tiny
            // stored time leaves the label without a date.
            if (time > 1000L) {
                vip.setText("会员中心      到期时间:" + DataUtils.timeToData(time, "yyyy-MM-dd"));
            } else {
                vip.setText("会员中心");
            }
        } else {
            vipKg.setSelected(false);
            vip.setText("会员中心");
        }
        // Linkify scans the current text of linkTv for every link kind each time the VIP line is
        // refreshed.
        TextView linkTv = findViewById(R.id.linkTv);
        Linkify.addLinks(linkTv, Linkify.ALL);
    }

    @Override
    protected void login() {
        if (!SPUtils.isLogin()) {
            new LoginDialog(getActivity()).myShow();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        vivo();
    }

    @Override
    protected void startVipActivity() {
        startActivity(new Intent(getContext(), VipActivity.class));
    }
}
