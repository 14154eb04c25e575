// Stand-in for JPush's shaded Gson (com.google.gson.jpush, not served): am is its TypeAdapterFactory,
// with the one member q implements.
package com.google.gson.jpush;

public interface am {

    <T> al<T> a(k gson, com.google.gson.jpush.a.a<T> type);
}
