/*
 * A confirm dialog: BaseDialog's constructor calls initView, which inflates the layout and finds
 * the three texts, so the setters work right after construction, and cancel only dismisses. The
 * fields have no initializers, so the values set during the super constructor are not overwritten
 * afterwards.
 */
package com.yc.basis.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.kx.cutout.R;

/**
 * Description with cancel and ok buttons. Ok dismisses, then tells the listener (if set).
 */
public class CommonDialog extends BaseDialog {
    private TextView desc, cancel, ok;

    public CommonDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.basis_dialog_common);
        desc = findViewById(R.id.basis_tv_dialog_desc);
        cancel = findViewById(R.id.basis_tv_dialog_cancel);
        ok = findViewById(R.id.basis_tv_dialog_ok);
        cancel.setOnClickListener(v -> myDismiss());
        ok.setOnClickListener(v -> {
            myDismiss();
            if (baseDialogListener != null) {
                // The listener gets null, since this dialog has nothing to report.
                baseDialogListener.ok(null);
            }
        });
    }

    public void setDesc(String text) {
        desc.setText(text);
    }

    public void setOk(String text) {
        ok.setText(text);
    }

    public void setCancel(String text) {
        cancel.setText(text);
    }

    public void setCancelGone() {
        cancel.setVisibility(View.GONE);
    }
}
