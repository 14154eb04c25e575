// Stand-in for JPush's shaded Gson: f is its ConstructorConstructor. a(type) hands on to the real
// Gson's ConstructorConstructor and returns the constructor it finds as an ae.
package com.google.gson.jpush.internal;

import com.google.gson.InstanceCreator;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;

public final class f {

    private final ConstructorConstructor mConstructors =
            new ConstructorConstructor(Collections.<Type, InstanceCreator<?>>emptyMap());

    @SuppressWarnings("unchecked")
    public <T> ae<T> a(com.google.gson.jpush.a.a<T> type) {
        return new Constructor<T>(mConstructors.get((TypeToken<T>) TypeToken.get(type.b())));
    }

    private static final class Constructor<T> implements ae<T> {

        final ObjectConstructor<T> mDelegate;

        Constructor(ObjectConstructor<T> delegate) {
            mDelegate = delegate;
        }
    }
}
