package com.yc.basis.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.kx.cutout.R;

/**
 * Base of the tab pages: the layout from setLayout() is inflated into a frame (which also holds the
 * empty-state text), then initView and initData run.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    private FrameLayout rootView;
    private TextView noMessage;

    protected abstract int setLayout();

    protected abstract void initView();

    protected abstract void initData();

    public abstract void baseClick(View v);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = new FrameLayout(inflater.getContext());
        inflater.inflate(setLayout(), rootView, true);
        noMessage = null;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        baseClick(v);
    }

    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Shows the empty-state text over the content.
     */
    public void showNoMessage() {
        if (noMessage == null) {
            noMessage = new TextView(getContext());
            noMessage.setText(R.string.basis_no_message);
            noMessage.setTextColor(getResources().getColor(R.color.basis_text_gray));
            rootView.addView(noMessage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        noMessage.setVisibility(View.VISIBLE);
    }

    public void removeNoMessage() {
        if (noMessage != null) {
            noMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Requests go out through the activity, which forwards every result to its first tab; started
     * from the fragment, the result would reach that tab twice.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        requireActivity().startActivityForResult(intent, requestCode);
    }
}
