// Stand-in for JPush's shaded Gson: s is its Excluder, handing on to the real Gson's default
// Excluder.
package com.google.gson.jpush.internal;

import com.google.gson.internal.Excluder;

import java.lang.reflect.Field;

public final class s {

    private final Excluder mExcluder = Excluder.DEFAULT;

    public boolean a(Class<?> clazz, boolean serialize) {
        return mExcluder.excludeClass(clazz, serialize);
    }

    public boolean a(Field field, boolean serialize) {
        return mExcluder.excludeField(field, serialize);
    }
}
