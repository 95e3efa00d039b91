/*
 * Stand-in for the QQ open SDK's IUiListener (no registry serves it): the callbacks QqUtils gives.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
