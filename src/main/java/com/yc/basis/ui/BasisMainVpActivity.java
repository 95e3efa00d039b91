package com.yc.basis.ui;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.widget.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen with tabbed pages. The subclass fills pager, mData, textViews, drawablesY / drawablesN
 * (icon above the tab text, selected / not) and colorY / colorN in initView, in tab order;
 * initData joins them: tapping tab i shows page i, and a swipe moves the selection too.
 */
public abstract class BasisMainVpActivity extends BasisBaseActivity {
    protected ViewPagerFixed pager;
    protected List<Fragment> mData = new ArrayList<>();
    protected List<TextView> textViews = new ArrayList<>();
    protected List<Drawable> drawablesY = new ArrayList<>();
    protected List<Drawable> drawablesN = new ArrayList<>();
    protected int colorY, colorN;

    @Override
    protected void initData() {
        // A recreated screen gets its pages back from the FragmentManager (under the pager
        // adapter's tags) and the pager shows those, so mData takes them in place of new ones.
        for (int i = 0; i < mData.size(); i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + i);
            if (restored != null) {
                mData.set(i, restored);
            }
        }
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return mData.get(position);
            }

            @Override
            public int getCount() {
                return mData.size();
            }
        });
        // Every page keeps its view, so a page's initView runs once.
        pager.setOffscreenPageLimit(mData.size());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < textViews.size(); i++) {
            int index = i;
            textViews.get(i).setOnClickListener(v -> pager.setCurrentItem(index));
        }
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < textViews.size(); i++) {
            TextView tv = textViews.get(i);
            if (i == position) {
                tv.setTextColor(colorY);
                tv.setCompoundDrawablesWithIntrinsicBounds(null, drawablesY.get(i), null, null);
            } else {
                tv.setTextColor(colorN);
                tv.setCompoundDrawablesWithIntrinsicBounds(null, drawablesN.get(i), null, null);
            }
        }
    }
}
