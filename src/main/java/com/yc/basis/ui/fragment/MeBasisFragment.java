package com.yc.basis.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kx.cutout.R;
import com.yc.basis.base.BaseFragment;
import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.satusbar.StatusBarUtil;
import com.yc.basis.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The Me page: user photo and name, login / logout, VIP centre, ad switch and a contact line. The
 * subclass fills the views (setUser, setVipText) and opens the login and VIP screens.
 */
public abstract class MeBasisFragment extends BaseFragment {
    protected ImageView userPhoto;
    protected TextView userName, login, vip;
    protected View vipKg;

    @Override
    protected int setLayout() {
        return R.layout.basis_fragment_me;
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        StatusBarUtil.setStatusBarHeight(findViewById(R.id.basis_fl_me_top));
        userPhoto = findViewById(R.id.basis_iv_me_photo);
        userName = findViewById(R.id.basis_tv_me_name);
        login = findViewById(R.id.basis_tv_me_login);
        vip = findViewById(R.id.basis_tv_me_vip);
        vipKg = findViewById(R.id.basis_view_me_vip_kg);
        login.setOnClickListener(this);
        vip.setOnClickListener(this);
        vipKg.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        vivo();
    }

    /**
     * A sign-in may land after the page has resumed (QQ, WeChat).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEventEntity event) {
        vivo();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Refreshes the page from the stored user.
     */
    protected void vivo() {
        setUser();
        setVipText();
    }

    @Override
    public void baseClick(View v) {
        int id = v.getId();
        if (id == R.id.basis_tv_me_login) {
            if (SPUtils.isLogin()) {
                SPUtils.logout();
                vivo();
            } else {
                login();
            }
        } else if (id == R.id.basis_tv_me_vip) {
            startVipActivity();
        } else if (id == R.id.basis_view_me_vip_kg) {
            // Only a VIP may switch the ads; anyone else is sent to the VIP centre.
            if (SPUtils.isVip()) {
                SPUtils.setAd(!SPUtils.getAd());
                setVipText();
            } else {
                startVipActivity();
            }
        }
    }

    protected abstract void setUser();

    protected abstract void setVipText();

    protected abstract void login();

    protected abstract void startVipActivity();
}
