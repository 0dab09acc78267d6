/*
 * Returns fastjson's Retrofit converter factory, which reads and writes request and response
 * bodies with fastjson once added to a Retrofit builder.
 */
package com.beldano.sdk.util.fastjson;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

import retrofit2.Converter;

/**
 * Retrofit 用 fastjson 解析返回内容
 */
public class FastJsonConverterFactory {

    public static Converter.Factory create() {
        return Retrofit2ConverterFactory.create();
    }
}
