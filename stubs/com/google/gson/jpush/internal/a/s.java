// Stand-in for JPush's shaded Gson: s is the adapter its reflective factory (q) returns, made from
// the object constructor and the bound fields by name. Nothing reads it, so it keeps neither.
package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.al;
import com.google.gson.jpush.internal.ae;

import java.util.Map;

final class s<T> extends al<T> {

    s(ae<T> constructor, Map<String, t> boundFields, byte unused) {
    }
}
