// Stand-in for AHibernate (com.tgb.lk.ahibernate), written for this app: a field stored in a
// column. type overrides the SQL type read off the field's Java type; length is accepted.
package com.tgb.lk.ahibernate.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name();

    String type() default "";

    int length() default 0;
}
