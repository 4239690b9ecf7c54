/*
 * Runtime-retained marker that attaches a column name to a class or field, so it can be read by
 * reflection.
 */
package coop.amcs.member.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//annotates column
@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE, ElementType.FIELD})
public @interface TableColumn {
    // Defaults to an empty string when the annotation gives no name.
    String name() default "";
}
