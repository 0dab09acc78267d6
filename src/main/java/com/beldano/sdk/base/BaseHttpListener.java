/*
 * Request observer that closes the shared progress dialog on both success and failure, and on
 * onFail also toasts the error message. Subclasses overriding onNext must call super or the dialog
 * stays open, and handleFail(error, false) fails without a toast.
 */
package com.beldano.sdk.base;

import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ToastUtil;

import app.network.ApiObserver;
import app.network.BaseResponse;
import app.network.HttpError;

/**
 * 请求回调：成功或失败都关闭加载框，失败默认提示错误信息
 */
public class BaseHttpListener<T extends BaseResponse> extends ApiObserver<T> {

    @Override
    public void onNext(T t) {
        ProgressDialogUtil.getInstance().close();
    }

    @Override
    public void onFail(HttpError error) {
        handleFail(error, true);
    }

    public void handleFail(HttpError error, boolean showToast) {
        ProgressDialogUtil.getInstance().close();
        if (showToast) {
            ToastUtil.toast(error.getMessage());
        }
    }
}
