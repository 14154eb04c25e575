// Stand-in for JPush's shaded Gson: t is the bound field of its reflective adapter; q reads its
// name (g).
package com.google.gson.jpush.internal.a;

abstract class t {

    final String g;

    t(String name) {
        g = name;
    }
}
