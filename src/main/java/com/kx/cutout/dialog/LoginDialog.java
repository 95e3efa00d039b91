/*
 * Shows a full-width dialog at the bottom of the screen with three login routes and a cancel
 * button, all handled by one click listener. Each choice starts its route and then dismisses the
 * dialog. The routes are the WeChat login helper, QqUtils, and LoginActivity.
 */
package com.kx.cutout.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.kx.cutout.R;
import com.kx.cutout.pay.WeChatPay;
import com.kx.cutout.ui.LoginActivity;
import com.yc.basis.dialog.BaseDialog;
import com.yc.basis.qq.QqUtils;

public class LoginDialog extends BaseDialog implements View.OnClickListener {
    public LoginDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_login);
        setWidth();
        setGravity(Gravity.BOTTOM);
        findViewById(R.id.iv_login_qq).setOnClickListener(this);
        findViewById(R.id.iv_login_wx).setOnClickListener(this);
        findViewById(R.id.iv_login_sj).setOnClickListener(this);
        findViewById(R.id.iv_dialog_cancel).setOnClickListener(this);
    }

    /**
     * Builds a new dialog on every call and shows it through the base class, so callers keep no
     * reference to it.
     */
    public static void login(Context context) {
        LoginDialog dialog = new LoginDialog(context);
        dialog.myShow();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_dialog_cancel:
                myDismiss();
                break;

            case R.id.iv_login_wx:
                WeChatPay.weChatLogin(context);
                myDismiss();
                break;

            case R.id.iv_login_qq:
                // The context is cast to Activity here, so the QQ choice needs the dialog to be
                // built with an Activity context; any other context throws ClassCastException.
                QqUtils.getInstance().login((Activity) context);
                myDismiss();
                break;

            case R.id.iv_login_sj:
                context.startActivity(new Intent(context, LoginActivity.class));
                myDismiss();
                break;
        }
    }
}
