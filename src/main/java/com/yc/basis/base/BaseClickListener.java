package com.yc.basis.base;

import android.view.View;

/**
 * A click listener whose clicks all go to baseClick.
 */
public interface BaseClickListener extends View.OnClickListener {

    @Override
    default void onClick(View v) {
        baseClick(v);
    }

    void baseClick(View v);
}
