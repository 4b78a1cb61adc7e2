/*
 * Marks a class or other type with its database table name, and is kept at run time for
 * reflection.
 */
package cn.selnelix.app.db.dao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据表名称的注解
 */
@Target(value = { ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
	// Has no default, so each annotated type must state its table name.
	String name();
}
