/*
 * Single callback with no arguments, invoked when a platform coin top-up succeeds.
 */
package com.beldano.sdk.callback;

/**
 * 平台币充值成功回调
 */
public interface RechargeCoinListener {

    void onSuccess();
}
