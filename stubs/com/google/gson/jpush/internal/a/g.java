// Stand-in for JPush's shaded Gson: g is its JsonAdapterAnnotationTypeAdapterFactory. The
// annotation stand-in b names no adapter class (q reads none), so a(...) finds none and returns
// null; q then takes the context's adapter.
package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.al;
import com.google.gson.jpush.annotations.b;
import com.google.gson.jpush.internal.f;
import com.google.gson.jpush.k;

final class g {

    static al<?> a(f constructorConstructor, k gson, com.google.gson.jpush.a.a<?> type, b annotation) {
        // Always null here, while Gson's own factory builds the adapter that the annotation's
        // class names.
        return null;
    }
}
