// Stand-in for JPush's shaded Gson: af is its Primitives; a(type) is isPrimitive, handed on to the
// real Gson's Primitives.
package com.google.gson.jpush.internal;

import com.google.gson.internal.Primitives;

import java.lang.reflect.Type;

public final class af {

    public static boolean a(Type type) {
        return Primitives.isPrimitive(type);
    }
}
