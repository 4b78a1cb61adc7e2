/*
 * Runtime field annotation holding a column name; DAOSupport uses it to find each entity's key
 * column.
 */
package cn.selnelix.app.db.dao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = { ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface DBId {
	String name();
}
