// Stand-in for JPush's shaded Gson: a.a is its TypeToken, handing on to the real Gson's TypeToken.
package com.google.gson.jpush.a;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public final class a<T> {

    private final TypeToken<T> mToken;

    private a(TypeToken<T> token) {
        mToken = token;
    }

    /** 原始类型 */
    public Class<? super T> a() {
        return mToken.getRawType();
    }

    /** 完整类型 */
    public Type b() {
        return mToken.getType();
    }

    @SuppressWarnings("unchecked")
    public static a<?> a(Type type) {
        return new a<Object>((TypeToken<Object>) TypeToken.get(type));
    }
}
