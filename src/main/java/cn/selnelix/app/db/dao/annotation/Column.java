/*
 * Marks a field with its database column name, and is kept at run time so reflection can read it.
 */
package cn.selnelix.app.db.dao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标识属性在数据库中的字段名称
 */
@Target(value = { ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
	// Has no default, so each use must supply the column name.
	String name();
}
