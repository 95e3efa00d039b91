package com.yc.basis.dialog;

/**
 * A dialog's answer; the object is whatever the dialog reports.
 */
public interface BaseDialogListener {
    void ok(Object object);
}
