/*
 * Single callback that receives an openId string when the issue event fires.
 */
package com.beldano.sdk.callback;

/**
 * 游戏下发回调
 */
public interface GameIssuedListener {

    void issued(String openId);
}
