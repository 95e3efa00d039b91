/*
 * Logs a user in with a phone number and an SMS code. The send button requests a code for an
 * 11-character number and, only on success, starts a 60-second countdown that locks the button.
 * Login checks an 11-character phone, a 6-character code and the agreement flag before calling
 * HttpCommon.mobileLogin. The agreement line is a single TextView with two clickable, colored
 * spans that open the two policy pages, while clicks on the view itself toggle the agreement flag
 * stored in SPUtils.
 */
package com.kx.cutout.ui;

import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.kx.cutout.R;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.utils.DrawableUtil;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;

/**
 * 登录
 */
public class LoginActivity extends BasisBaseActivity {

    private TextView send, xy;
    private EditText phone, yzm;

    /**
     * Link words; initData finds them in value with indexOf, so they must appear there exactly as
     * written.
     */
    private String desc = "用户协议";
    private String desc2 = "隐私政策";
    private String value;
    /**
     * Kept so onDestroy can cancel a running countdown.
     */
    private CountDownTimer timer;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);

        phone = findViewById(R.id.et_login_phone);
        yzm = findViewById(R.id.et_login_yzm);
        send = findViewById(R.id.tv_login_send);
        xy = findViewById(R.id.tv_login_xy);

        // Full agreement sentence; the app name sits between the prefix and the first link word.
        value = "我已阅读并同意" + getString(R.string.app_name) + desc + "与" + desc2;
        send.setOnClickListener(this);
        xy.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Each span runs from a link word's first occurrence in value for that word's length.
        int start = value.indexOf(desc);
        int start2 = value.indexOf(desc2);
        SpannableString spannableString = new SpannableString(value);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Disables xy for 200 ms around the launch so quick repeated taps do not open the
                // page more than once.
                xy.setEnabled(false);
                BasisInfo.startXY();
                xy.postDelayed(() -> xy.setEnabled(true), 200);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Drops the default link underline; the color comes from the separate foreground
                // spans set below.
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan, start, start + desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                xy.setEnabled(false);
                BasisInfo.startZC();
                xy.postDelayed(() -> xy.setEnabled(true), 200);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan1, start2, start2 + desc2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan blueForegroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.main_color));
        spannableString.setSpan(blueForegroundColorSpan, start, start + desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan blueForegroundColorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.main_color));
        spannableString.setSpan(blueForegroundColorSpan1, start2, start2 + desc2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        xy.setText(spannableString);
        xy.setHighlightColor(getResources().getColor(R.color.color_00000000));
        // LinkMovementMethod is what lets the ClickableSpans receive taps.
        xy.setMovementMethod(LinkMovementMethod.getInstance());
        // The agreement is reset to unchecked each time this screen opens, so the unchecked icon
        // is the one shown next.
        SPUtils.setAgree(false);
        if (SPUtils.getAgree())
            DrawableUtil.drawableLeft(xy, R.drawable.login_y);
        else DrawableUtil.drawableLeft(xy, R.drawable.login_n);
    }

    private void time() {
        // 60 s countdown with 1 s ticks; the label shows whole seconds left, e.g. 59999 ms becomes
        // "59S".
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                send.setEnabled(false);
                send.setText(millisUntilFinished / 1000 + "S");
            }

            @Override
            public void onFinish() {
                // Re-enables sending and restores the label once the minute has passed.
                send.setEnabled(true);
                send.setText("获取");
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from updating views after the activity is gone.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    @Override
    public void baseClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login_dl:
                // Only the length is checked, so any 11 characters pass.
                if (phone.getText().toString().length() != 11) {
                    Toaster.toast("请输入正确的手机号");
                    return;
                }
                if (yzm.getText().toString().length() != 6) {
                    Toaster.toast("请输入正确的验证码");
                    return;
                }
                if (!SPUtils.getAgree()) {
                    Toaster.toast("请先阅读和同意协议");
                    return;
                }
                showLoadLayout();
                HttpCommon.mobileLogin(phone.getText().toString(), yzm.getText().toString(), new BaseHttpListener() {
                    @Override
                    public void success(Object object) {
                        Toaster.toast("登录成功");
                        finish();
                        removeLoadLayout();
                    }

                    @Override
                    public void error(String error) {
                        removeLoadLayout();
                    }
                });
                break;
            case R.id.tv_login_send:
                if (phone.getText().toString().length() != 11) {
                    Toaster.toast("请输入正确的手机号");
                    return;
                }
                showLoadLayout();
                HttpCommon.sms(phone.getText().toString(), new BaseHttpListener() {
                    @Override
                    public void success(Object object) {
                        // The countdown starts only after the request succeeds, so a failed send
                        // leaves the button usable right away.
                        time();
                        Toaster.toast("发送成功");
                        removeLoadLayout();
                    }

                    @Override
                    public void error(String error) {
                        removeLoadLayout();
                    }
                });
                break;
            case R.id.tv_login_xy:
                // Flips the flag and its icon together so the drawable always matches the stored
                // state.
                if (SPUtils.getAgree()) {
                    DrawableUtil.drawableLeft(xy, R.drawable.login_n);
                    SPUtils.setAgree(false);
                } else {
                    DrawableUtil.drawableLeft(xy, R.drawable.login_y);
                    SPUtils.setAgree(true);
                }
                break;
        }
    }
}
