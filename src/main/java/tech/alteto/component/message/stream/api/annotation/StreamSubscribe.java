/*
 * Runtime-retained method annotation naming one or more topics, with optional stream names and
 * key/value Parameter entries that default to empty arrays.
 */
package tech.alteto.component.message.stream.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface StreamSubscribe {

    String[] topic();

    String[] stream() default {};

    Parameter[] params() default {};

}
