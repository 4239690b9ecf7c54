/*
 * Runtime-retained marker that attaches a table name to a class, so it can be read by reflection.
 */
package coop.amcs.member.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//annotates table name
@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE})
public @interface TableName {

    // Defaults to an empty string when the annotation gives no name.
    String name() default "";
}
