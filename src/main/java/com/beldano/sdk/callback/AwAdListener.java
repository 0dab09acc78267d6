/*
 * Callbacks for a rewarded video: init and load outcome, playback start, close and error, then the
 * reward check.
 */
package com.beldano.sdk.callback;

/**
 * 激励视频广告回调
 */
public interface AwAdListener {

    void initSuccess();

    void initFailed(String msg);

    void loadSuccess();

    void loadFailed(String msg);

    void onVideoStart();

    void onVideoClosed();

    void onVideoError(String msg);

    /**
     * 奖励验证通过，可发放奖励
     */
    void onRewardVerify();
}
