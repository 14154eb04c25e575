// Stand-in for JPush's shaded Gson: r is the bound field q makes for each field of a class. Only
// its name is read (by q), so only the name is kept.
package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.k;

import java.lang.reflect.Field;

final class r extends t {

    r(q factory, String name, boolean serialize, boolean deserialize, k context, Field field,
            com.google.gson.jpush.a.a<?> fieldType, boolean isPrimitive) {
        super(name);
    }
}
