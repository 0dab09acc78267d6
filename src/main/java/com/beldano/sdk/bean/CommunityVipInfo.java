/*
 * Keeps the data block as an untyped Object instead of mapping its fields.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * 社区会员信息，原样转给游戏
 */
public class CommunityVipInfo extends BaseHttpResult {
    public Object data;
}
