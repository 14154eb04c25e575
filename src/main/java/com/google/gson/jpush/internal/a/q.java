/*
 * Builds reflective adapters for non-primitive types: a() gets a constructor from
 * constructorConstructor and passes it, with a name-to-field map from getBoundFields, to a new s.
 * getBoundFields walks the class and then each superclass up to Object. It keeps fields that the
 * excluder admits for serialization or deserialization and stores a new r under each of the
 * field's names. Names come from the c annotation's primary and alternate values, or from
 * fieldNamingPolicy when that annotation is absent. Two entries under one name raise
 * IllegalArgumentException instead of one overwriting the other.
 */
package com.google.gson.jpush.internal.a;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Type adapter factory that reflects over the fields of a class.
 */
public final class q implements com.google.gson.jpush.am {
    // Decoded at class load; used in the duplicate field name error
    private static final String z;
    /**
     * Package-visible so that the static getFieldAdapter can reach it through its factory
     * argument.
     */
    final com.google.gson.jpush.internal.f constructorConstructor;
    private final com.google.gson.jpush.j fieldNamingPolicy;
    private final com.google.gson.jpush.internal.s excluder;

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        if (length <= 1 || length > index) {
            do {
                int position = index;
                char[] target = chars;
                while (true) {
                    char current = target[index];
                    int key;
                    switch (position % 5) {
                        case 0:
                            key = 37;
                            break;
                        case 1:
                            key = 33;
                            break;
                        case 2:
                            key = 54;
                            break;
                        case 3:
                            key = 96;
                            break;
                        default:
                            key = 53;
                            break;
                    }
                    target[index] = (char) (key ^ current);
                    index = position + 1;
                    if (length != 0) {
                        break;
                    }
                    target = chars;
                    position = index;
                    index = length;
                }
            } while (length > index);
        }
        z = new String(chars).intern();
    }

    public q(com.google.gson.jpush.internal.f constructorConstructor,
            com.google.gson.jpush.j fieldNamingPolicy, com.google.gson.jpush.internal.s excluder) {
        this.constructorConstructor = constructorConstructor;
        this.fieldNamingPolicy = fieldNamingPolicy;
        this.excluder = excluder;
    }

    // Adapter for a bound field: the one named by its annotation if there is one, else the context's
    static com.google.gson.jpush.al getFieldAdapter(q factory, com.google.gson.jpush.k context, Field field,
            com.google.gson.jpush.a.a fieldType) {
        com.google.gson.jpush.annotations.b annotation = field.getAnnotation(com.google.gson.jpush.annotations.b.class);
        com.google.gson.jpush.al adapter;
        if (annotation != null) {
            adapter = g.a(factory.constructorConstructor, context, fieldType, annotation);
            if (adapter != null) {
                return adapter;
            }
        }
        return context.a(fieldType);
    }

    /**
     * The list is never empty, and its first element is the default name; a c annotation with a()
     * "id" and b() {"ID", "_id"} yields [id, ID, _id] in that order.
     */
    private List<String> getFieldNames(Field f) {
        com.google.gson.jpush.annotations.c serializedName = f.getAnnotation(com.google.gson.jpush.annotations.c.class);
        List<String> fieldNames = new LinkedList<String>();

        if (serializedName == null) {
            fieldNames.add(fieldNamingPolicy.a(f));
        } else {
            fieldNames.add(serializedName.a());
            for (String alternate : serializedName.b()) {
                fieldNames.add(alternate);
            }
        }
        return fieldNames;
    }

    @Override
    public final <T> com.google.gson.jpush.al<T> a(com.google.gson.jpush.k context, com.google.gson.jpush.a.a<T> type) {
        Class<? super T> raw = type.a();

        // Interfaces pass this check and get an adapter with an empty field map.
        if (!Object.class.isAssignableFrom(raw)) {
            return null; // it's a primitive!
        }

        com.google.gson.jpush.internal.ae constructor = this.constructorConstructor.a(type);
        return new s<T>(constructor, getBoundFields(context, type, raw), (byte) 0);
    }

    private Map<String, t> getBoundFields(com.google.gson.jpush.k context, com.google.gson.jpush.a.a<?> type, Class<?> raw) {
        // LinkedHashMap keeps insertion order: the class's own fields first, then each
        // superclass's fields.
        Map<String, t> result = new LinkedHashMap<String, t>();
        // An interface's generic superclass is null, so the upward climb below must not start for
        // one.
        if (raw.isInterface()) {
            return result;
        }

        // Captured before the loop, so an error found in a superclass still names the type first
        // requested.
        Type declaredType = type.b();
        while (raw != Object.class) {
            Field[] fields = raw.getDeclaredFields();
            for (Field field : fields) {
                boolean serialize = includeField(field, true);
                boolean deserialize = includeField(field, false);
                if (!serialize && !deserialize) {
                    continue;
                }
                // Lets private fields be read and written through reflection.
                field.setAccessible(true);
                Type fieldType = com.google.gson.jpush.internal.b.a(type.b(), raw, field.getGenericType());
                List<String> fieldNames = getFieldNames(field);
                t previous = null;
                for (int i = 0, size = fieldNames.size(); i < size; ++i) {
                    String name = fieldNames.get(i);
                    // Alternates only serve deserialization; with names [id, _id], the id entry
                    // may serialize while the _id entry never does.
                    if (i != 0) serialize = false; // only serialize the default name
                    com.google.gson.jpush.a.a<?> fieldTypeToken = com.google.gson.jpush.a.a.a(fieldType);
                    boolean isPrimitive = com.google.gson.jpush.internal.af.a(fieldTypeToken.a());
                    // put returns the entry that already held the name; previous keeps the first
                    // such clash, so the error is raised only after every name of this field is
                    // inserted.
                    t replaced = result.put(name, new r(this, name, serialize, deserialize, context, field,
                            fieldTypeToken, isPrimitive));
                    if (previous == null) previous = replaced;
                }
                if (previous != null) {
                    // For example, a subclass field and a superclass field both named "id" meet
                    // here while the superclass is processed, because the subclass entry was
                    // stored first.
                    throw new IllegalArgumentException(declaredType
                            + z + previous.g);
                }
            }
            // Moves up one level: type becomes a token for raw's generic superclass, computed
            // against the current type, and raw becomes its class, until raw reaches Object.
            type = com.google.gson.jpush.a.a.a(com.google.gson.jpush.internal.b.a(type.b(), raw, raw.getGenericSuperclass()));
            raw = type.a();
        }
        return result;
    }

    /**
     * Called once per direction; a field is kept for a direction only when neither excluder.a
     * call, on its declared class or on the field itself, returns true.
     */
    private boolean includeField(Field field, boolean serialize) {
        return !excluder.a(field.getType(), serialize) && !excluder.a(field, serialize);
    }
}
