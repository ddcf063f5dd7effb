package com.beldano.sdk.util.fastjson;

import com.alibaba.fastjson.JSON;
import com.beldano.sdk.util.LogTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Thin wrapper over Alibaba fastjson. Bad input gives null (toObj, toMap) or an empty list
 * (toList) instead of an exception.
 */
public class FastJsonUtils {

    // "" when the object cannot be serialised (some framework objects are only logged).
    public static String toJson(Object object) {
        try {
            return JSON.toJSONString(object);
        } catch (Exception e) {
            LogTool.e(e);
            return "";
        }
    }

    public static <T> T toObj(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            LogTool.e(e);
            return null;
        }
    }

    // Always a java.util.ArrayList (callers cast to it).
    public static <T> List<T> toList(String json, Class<T> clazz) {
        try {
            List<T> list = JSON.parseArray(json, clazz);
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        } catch (Exception e) {
            LogTool.e(e);
            return new ArrayList<>();
        }
    }

    public static Map<String, Object> toMap(String json) {
        try {
            return JSON.parseObject(json);
        } catch (Exception e) {
            LogTool.e(e);
            return null;
        }
    }
}
