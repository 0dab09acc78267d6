/*
 * Thin static wrappers over fastjson's JSON class for serializing an object and parsing JSON into
 * an object or a typed list.
 */
package com.beldano.sdk.util.fastjson;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * fastjson 转换
 */
public class FastJsonUtils {

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T toObj(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    // 返回 ArrayList，空串返回 null
    public static <T> List<T> toList(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }
}
