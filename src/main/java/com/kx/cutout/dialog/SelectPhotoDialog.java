/*
 * Shows a bottom dialog with two choices; it dismisses itself and then reports the choice to the
 * base dialog's listener, 1 for tv_select_photo_xj and 2 for tv_select_photo_xc.
 */
package com.kx.cutout.dialog;

import android.content.Context;
import android.view.Gravity;

import com.kx.cutout.R;
import com.yc.basis.dialog.BaseDialog;

public class SelectPhotoDialog extends BaseDialog {
    public SelectPhotoDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_select_photo);
        setGravity(Gravity.BOTTOM);
        setWidth();
        // baseDialogListener must be set before a choice is tapped, and the dialog is already
        // dismissed when the callback runs.
        findViewById(R.id.tv_select_photo_xj).setOnClickListener(view -> {
            myDismiss();
            baseDialogListener.ok(1);
        });
        findViewById(R.id.tv_select_photo_xc).setOnClickListener(view -> {
            myDismiss();
            baseDialogListener.ok(2);
        });
    }
}
