/*
 * Holds one shared DouYinOpenApi in a static volatile field, null until assigned, so writes on one
 * thread are seen by readers on another.
 */
package com.beldano.sdk.douyinapi;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

/**
 * 抖音开放平台 api：分享时创建，AwDYEntryActivity 用它解析抖音的回调
 */
public class DouYinApiHolder {
    public static volatile DouYinOpenApi api;
}
