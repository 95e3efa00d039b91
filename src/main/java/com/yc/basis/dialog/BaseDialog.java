package com.yc.basis.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.kx.cutout.R;

/**
 * Base of the app's dialogs: the constructor keeps the context and builds the view at once
 * (initView), so texts can be set right after new.
 */
public abstract class BaseDialog extends Dialog {
    protected Context context;
    public BaseDialogListener baseDialogListener;

    public BaseDialog(Context context) {
        super(context, R.style.basis_dialog);
        this.context = context;
        initView();
    }

    protected abstract void initView();

    /**
     * Full screen width.
     */
    public void setWidth() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    public void setGravity(int gravity) {
        getWindow().setGravity(gravity);
    }

    public void myShow() {
        show();
    }

    public void myDismiss() {
        dismiss();
    }

    public void setBaseDialogListener(BaseDialogListener baseDialogListener) {
        this.baseDialogListener = baseDialogListener;
    }
}
