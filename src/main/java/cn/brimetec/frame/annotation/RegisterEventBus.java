/*
 * Runtime-retained, type-level annotation with a single isRegister flag that defaults to true and
 * can be read by reflection.
 */
package cn.brimetec.frame.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <pre>
 *     desc   : 是否让EventBus注册的注解
 * </pre>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RegisterEventBus {
    boolean isRegister() default true;
}
