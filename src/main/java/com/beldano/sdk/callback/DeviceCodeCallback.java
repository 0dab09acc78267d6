package com.beldano.sdk.callback;

/**
 * 设备码回调
 */
public interface DeviceCodeCallback {

    /**
     * 获取到oaid
     */
    void onResultOAId(String oaId);

    /**
     * 获取到imei（双卡）
     */
    void onResultIMEI(String imei, String imei2);
}
