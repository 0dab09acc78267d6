/*
 * Unlike most beans here, data is a plain String, initialised empty.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * 游戏数据（用户存档、游戏配置、道具兑换结果），原样转给游戏
 */
public class GameDataBean extends BaseHttpResult {
    public String data = "";
}
