package com.yc.basis.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.kx.cutout.R;
import com.yc.basis.satusbar.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Base of every screen: onCreate runs initView then initData. When the layout includes
 * basis_title_bar, the back view finishes the screen, the right text's clicks reach baseClick and
 * setTitleText sets the title. The content draws under a transparent status bar; the title bar is
 * padded by the status bar's height.
 */
public abstract class BasisBaseActivity extends FragmentActivity implements View.OnClickListener {
    protected TextView rightText;
    private TextView titleText;
    private View loadLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setTextBlack(true);
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // EventBus refuses a class without @Subscribe methods; such a screen gets no events.
        }
        initView();
        initData();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        View back = findViewById(R.id.iv_title_back);
        if (back != null) {
            back.setOnClickListener(this);
            StatusBarUtil.setStatusBarHeight((View) back.getParent());
        }
        titleText = findViewById(R.id.tv_title_title);
        rightText = findViewById(R.id.tv_title_right);
        if (rightText != null) {
            rightText.setOnClickListener(this);
        }
    }

    protected abstract void initView();

    protected abstract void initData();

    public abstract void baseClick(View v);

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_back) {
            finish();
        } else {
            baseClick(v);
        }
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    /**
     * true: dark status-bar text (for light headers); false: light text.
     */
    public void setTextBlack(boolean black) {
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (black) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Shows a loading layer over the content; callable from any thread.
     */
    public void showLoadLayout() {
        runOnUiThread(() -> {
            if (loadLayout == null) {
                ViewGroup content = findViewById(android.R.id.content);
                loadLayout = LayoutInflater.from(this).inflate(R.layout.basis_load_layout, content, false);
                content.addView(loadLayout);
            }
            loadLayout.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Hides the loading layer; callable from any thread.
     */
    public void removeLoadLayout() {
        runOnUiThread(() -> {
            if (loadLayout != null) {
                loadLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
