/*
 * Annotation for types, kept at runtime, with a required title and an optional desc that defaults
 * to empty.
 */
package com.nordano.neimenggaosudriver.activity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SimpleDesc {
    String empty = "";

    String title();  //标题

    String desc() default "";  //描述，默认为空

}
