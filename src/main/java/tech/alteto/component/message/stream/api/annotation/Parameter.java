/*
 * Runtime-retained parameter annotation holding one required key and value string pair;
 * StreamSubscribe.params takes arrays of these.
 */
package tech.alteto.component.message.stream.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface Parameter {

    String key();

    String value();

}
