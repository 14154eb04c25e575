/*
 * Turns a JSON string into an object of the given class. When parsing fails it logs the error and
 * returns null, so callers must null-check.
 */
package com.baidu.trackutils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.nordano.neimenggaosudriver.utils.LogUtil;

/**
 * Gson 解析工具，解析失败时返回 null
 */
public class GsonService {

    private static final String TAG = GsonService.class.getSimpleName();

    public static <T> T parseJson(String json, Class<T> cls) {
        try {
            // A new Gson is created on every call. Only JsonParseException and its subclasses are
            // caught.
            return new Gson().fromJson(json, cls);
        } catch (JsonParseException e) {
            LogUtil.e(TAG, "解析失败：" + e.getMessage());
            return null;
        }
    }
}
