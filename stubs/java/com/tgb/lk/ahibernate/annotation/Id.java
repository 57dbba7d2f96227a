// Stand-in for AHibernate (com.tgb.lk.ahibernate), written for this app: marks the primary key
// field (an INTEGER autoincrement column, left out of inserts).
package com.tgb.lk.ahibernate.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
}
