// Stand-in for JPush's shaded Gson: k is its Gson. a(type) hands on to the real Gson's
// getAdapter and returns that adapter as an al.
package com.google.gson.jpush;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

public final class k {

    private final Gson mGson = new Gson();

    @SuppressWarnings("unchecked")
    public <T> al<T> a(com.google.gson.jpush.a.a<T> type) {
        return new Adapter<T>(mGson.getAdapter((TypeToken<T>) TypeToken.get(type.b())));
    }

    private static final class Adapter<T> extends al<T> {

        final TypeAdapter<T> mDelegate;

        Adapter(TypeAdapter<T> delegate) {
            mDelegate = delegate;
        }
    }
}
