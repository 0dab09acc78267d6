/*
 * Name-auth response that keeps data as an untyped Object.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * 实名认证结果
 */
public class AuthNameBean extends BaseHttpResult {
    public Object data;
}
