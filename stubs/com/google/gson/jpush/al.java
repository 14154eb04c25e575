// Stand-in for JPush's shaded Gson: al is its TypeAdapter. q uses it as a type only.
package com.google.gson.jpush;

public abstract class al<T> {
}
