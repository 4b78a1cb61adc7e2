/*
 * Maps Serializable beans to and from SQLite rows by reflection, using each field's Column
 * annotation as the column name. fillValues reads annotated fields into a ContentValues, and
 * fillBean writes the current Cursor row back into the same fields. Both match a field by the
 * exact string of its declared type, so only boxed Integer, String, Boolean and Long are handled.
 * Primitive fields such as int give "int" and are skipped. Inherited fields are never visited,
 * because getDeclaredFields lists only the bean's own class.
 */
package cn.selnelix.app.util;

import android.content.ContentValues;
import android.database.Cursor;

import cn.selnelix.app.db.dao.annotation.Column;

import java.io.Serializable;
import java.lang.reflect.Field;

public class AnnotationUtil {
    /**
     * 通过反射遍历注解传递内容
     *
     * @param serializable
     */
    public static ContentValues fillValues(Serializable serializable) {
        // For a bean whose Integer field annotated with name "age" holds 5, the result maps "age"
        // to 5; fields without Column leave no entry.
        ContentValues contentValues = new ContentValues();
        Class cla = serializable.getClass();
        for (Field field :
                cla.getDeclaredFields()) {
            //set -> 可以暴力
            field.setAccessible(true);
            Column column = field.getAnnotation(Column.class);
            if (column != null) {
                //列名
                String columnName = column.name();
                //字段对应内容的类型
                String typeStr = field.getGenericType().toString();
                // class java.lang.Integer
                try {
                    // These are separate ifs, but a type string equals at most one of the four
                    // literals, so at most one put runs per field.
                    if (typeStr.equals("class java.lang.Integer")) {
                        contentValues.put(columnName, (Integer) field.get(serializable));
                    }
                    if (typeStr.equals("class java.lang.String")) {
                        contentValues.put(columnName, (String) field.get(serializable));
                    }
                    if (typeStr.equals("class java.lang.Boolean")) {
                        contentValues.put(columnName, (Boolean) field.get(serializable));
                    }
                    if (typeStr.equals("class java.lang.Long")) {
                        contentValues.put(columnName, (Long) field.get(serializable));
                    }
                } catch (IllegalAccessException e) {
                    // Access or type errors only print a stack trace, so that column is left out
                    // and the remaining fields are still filled.
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

            }
        }
        return contentValues;
    }

    /**
     * 通过反射遍历注解查询内容
     *
     * @param serializable
     * @param cursor
     */
    public static void fillBean(Serializable serializable, Cursor cursor) {
        // The cursor must already sit on a row, since every getter below reads the current row at
        // the index of the annotated column name.
        Class cla = serializable.getClass();
        for (Field field :
                cla.getDeclaredFields()) {
            //set -> 可以暴力
            field.setAccessible(true);
            Column column = field.getAnnotation(Column.class);
            if (column != null) {
                //列名
                String columnName = column.name();
                //字段对应内容的类型
                String typeStr = field.getGenericType().toString();
                // class java.lang.Integer
                try {
                    if (typeStr.equals("class java.lang.Integer")) {
                        field.set(serializable, cursor.getInt(cursor.getColumnIndex(columnName)));
                    }
                    if (typeStr.equals("class java.lang.String")) {
                        field.set(serializable, cursor.getString(cursor.getColumnIndex(columnName)));
                    }
                    if (typeStr.equals("class java.lang.Boolean")) {
                        // Booleans are stored as integers: 1 sets true and 0 sets false. Any other
                        // value throws a RuntimeException that the catch blocks below do not
                        // intercept, which ends the fill.
                        int intBool = cursor.getInt(cursor.getColumnIndex(columnName));
                        if (intBool == 1) {
                            field.set(serializable, true);
                        } else if (intBool == 0) {
                            field.set(serializable, false);
                        } else {
                            throw new RuntimeException("解析boolean类型数据发生错误");
                        }
                    }
                    if (typeStr.equals("class java.lang.Long")) {
                        field.set(serializable, cursor.getLong(cursor.getColumnIndex(columnName)));
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
