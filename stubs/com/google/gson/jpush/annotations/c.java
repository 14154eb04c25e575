// Stand-in for JPush's shaded Gson: c is its @SerializedName annotation (a() = name,
// b() = alternate names).
package com.google.gson.jpush.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface c {

    String a();

    String[] b() default {};
}
