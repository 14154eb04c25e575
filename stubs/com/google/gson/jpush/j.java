// Stand-in for JPush's shaded Gson: j is its FieldNamingStrategy (the one member q calls).
package com.google.gson.jpush;

import java.lang.reflect.Field;

public interface j {

    String a(Field field);
}
