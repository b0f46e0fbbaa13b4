// Stand-in for the not-served ActiveAndroid ORM: marks a Model field stored in a table column (named after the field when no name is given).
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    /**
     * The library's other attributes, such as notNull or unique, are absent here.
     */
    String name() default "";
}
