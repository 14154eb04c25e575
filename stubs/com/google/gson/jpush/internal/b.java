// Stand-in for JPush's shaded Gson: b is its $Gson$Types; a(...) is resolve, handed on to the real
// Gson's $Gson$Types.
package com.google.gson.jpush.internal;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;

public final class b {

    public static Type a(Type context, Class<?> contextRawType, Type toResolve) {
        return $Gson$Types.resolve(context, contextRawType, toResolve);
    }
}
