// Stand-in for JPush's shaded Gson: ae is its ObjectConstructor. q uses it as a type only.
package com.google.gson.jpush.internal;

public interface ae<T> {
}
