/*
 * Maps entities of type M, fixed by a concrete subclass's type argument, to an SQLite table
 * through reflection. The table name comes from @Table on a new M, and the key column and value
 * come from its @DBId field. Row values come from AnnotationUtil.fillValues, and fillBean turns
 * query rows back into M objects through their @Column fields. Single-entity insert, delete and
 * update wrap the entity in a one-element list and call the batch form, which runs all rows in one
 * transaction. The CRUD and query methods are synchronized and share the db opened in the
 * constructor.
 */
package cn.selnelix.app.db.dao.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.selnelix.app.db.DatabaseManager;
import cn.selnelix.app.db.dao.annotation.Column;
import cn.selnelix.app.db.dao.annotation.DBId;
import cn.selnelix.app.db.dao.annotation.Table;
import cn.selnelix.app.util.AnnotationUtil;
import cn.selnelix.app.util.LogUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据访问的基本操作
 * 
 * @param <M>
 */
public abstract class DAOSupport<M extends Serializable> implements DAO<M> {

	/* sqlitedatabase实例 */
	protected SQLiteDatabase db;
	protected Context context;
	protected DatabaseManager manager;
	
	public DAOSupport(Context context) {
		this.context = context;
		manager = DatabaseManager.getInstance(context);
		db = manager.openDatabase();
	}

	@Override
	public synchronized long insert(M m) {
		List<M> mms = new ArrayList<M>();
		mms.add(m);
		List<Long> buffer = insert(mms);
		// The batch call returns an empty list after any exception, so any size other than one
		// becomes -1.
		if (buffer != null && buffer.size() == 1) {
			return buffer.get(0);
		}
		return -1;
	}

	@Override
	public synchronized List<Long> insert(List<M> m) {
		List<Long> buffer = new ArrayList<Long>();
		try {
			db.beginTransaction();
			for (M mm : m) {
				ContentValues values = AnnotationUtil.fillValues(mm);
				// getTableName builds a new M by reflection for every row; without @Table the name
				// is an empty string.
				buffer.add(db.insert(getTableName(), null, values));
			}
			// Reached only if every row succeeded; otherwise endTransaction rolls back. For
			// example, if the second of three entities throws, the first insert is undone and the
			// list is emptied.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			buffer.clear();
		} finally {
			db.endTransaction();
		}
		return buffer;
	}

	@Override
	public synchronized long insert(String table, String nullColumnHack,
			ContentValues values) {
		// Raw pass-through with no transaction or catch, so errors reach the caller.
		return db.insert(table, nullColumnHack, values);
	}

	@Override
	public synchronized long delete(M m) {
		List<M> mms = new ArrayList<M>();
		mms.add(m);
		List<Long> buffer = delete(mms);
		if (buffer != null && buffer.size() == 1) {
			return buffer.get(0);
		}
		return -1;
	}

	@Override
	public synchronized List<Long> delete(List<M> m) {
		List<Long> buffer = new ArrayList<Long>();
		try {
			db.beginTransaction();
			for (M mm : m) {
				// Matches on the key: the where clause is the @DBId name plus "=?", bound to the
				// key field's value as text, e.g. _id=? with "42".
				buffer.add((long) db.delete(getTableName(), getIDName() + "=?",
						new String[] { getID(mm) }));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a null key value, empties the whole list, so the caller cannot
			// tell which entity failed.
			buffer.clear();
		} finally {
			db.endTransaction();
		}
		return buffer;
	}

	@Override
	public synchronized long delete(String table, String whereClause,
			String[] whereArgs) {
		return db.delete(table, whereClause, whereArgs);
	}

	@Override
	public synchronized long update(M m) {
		List<M> mms = new ArrayList<M>();
		mms.add(m);
		List<Long> buffer = update(mms);
		if (buffer != null && buffer.size() == 1) {
			return buffer.get(0);
		}
		return -1;
	}

	@Override
	public synchronized List<Long> update(List<M> m) {
		List<Long> buffer = new ArrayList<Long>();
		try {
			db.beginTransaction();
			for (M mm : m) {
				ContentValues values = AnnotationUtil.fillValues(mm);
				buffer.add((long) db.update(getTableName(), values, getIDName()
						+ "=?", new String[] { getID(mm) }));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			buffer.clear();
		} finally {
			db.endTransaction();
		}
		return buffer;
	}

	@Override
	public synchronized long update(String table, ContentValues values,
			String whereClause, String[] whereArgs) {
		return db.update(table, values, whereClause, whereArgs);
	}

	@Override
	public synchronized List<M> queryAll() {
		ArrayList<M> list = new ArrayList<M>();
		Cursor cursor = db.query(getTableName(), null, null, null, null, null,
				null);
		fillBean(list, cursor);
		cursor.close();
		return list;
	}

	@Override
	public synchronized List<M> query(String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		ArrayList<M> list = new ArrayList<M>();
		LogUtil.i("db:"+db);
		Cursor cursor = db.query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy);
		// Rows are always built as M, whatever table is named. Fields are read by their @Column
		// names, and a name absent from the result gets index -1.
		fillBean(list, cursor);
		cursor.close();
		return list;
	}

	/**
	 * 为query提供一个原始cursor
	 * 
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @return
	 */
	public synchronized Cursor queryCursor(String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		// The caller owns the returned cursor and must close it.
		return db.query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy);
	}

	private String getTableName() {
		// A null from getInstance makes this throw NullPointerException.
		Class<?> clazz = getInstance().getClass();
		Table table = clazz.getAnnotation(Table.class);
		if (table != null) {
			return table.name();
		}
		return "";
	}

	@SuppressWarnings("unchecked")
	private M getInstance() {
		// Needs the runtime class to extend DAOSupport directly with a concrete type, e.g. UserDAO
		// extends DAOSupport<User>. M also needs an accessible no-arg constructor; failures are
		// printed and give null.
		Type superType = getClass().getGenericSuperclass();
		if (superType != null && superType instanceof ParameterizedType) {
			Type[] types = ((ParameterizedType) superType).getActualTypeArguments();
			try {
				return (M) ((Class) types[0]).newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取该实例的Id值
	 * 
	 * @param m
	 * @return
	 */
	private String getID(M m) {
		// Only fields declared on the entity's own class are searched, and the first @DBId field
		// wins. An Integer 42 gives "42", and a null value throws from toString, which these
		// catches don't cover.
		Field[] fields = m.getClass().getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);
			DBId id = field.getAnnotation(DBId.class);
			if (id != null) {
				try {
					return field.get(m).toString();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 获取该实例ID字段的名称
	 * 
	 * @return
	 */
	private String getIDName() {
		Class<?> clazz = getInstance().getClass();
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);
			DBId id = field.getAnnotation(DBId.class);
			if (id != null) {
				try {
					// Gives the annotation's name, not the field name, e.g. @DBId(name = "_id") on
					// field id yields "_id". With no @DBId field, both this and getID return null.
					return id.name();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 将cursor中的每一行数据填充为实体并加入集合
	 * 
	 * @param list
	 * @param cursor
	 */
	@SuppressWarnings("unchecked")
	public <T extends Serializable> void fillBean(List<T> list, Cursor cursor) {
		// Fill Bean
		cursor.moveToPosition(-1);
		// The cursor was rewound to before the first row, so every row is visited even if the
		// caller had moved it.
		while (cursor.moveToNext()) {
			M m = getInstance();
			Field[] fields = m.getClass().getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);
				Column column = field.getAnnotation(Column.class);
				if (column != null) {
					// Exact type-string matching fills only Integer, String, Boolean and Long
					// fields; a primitive int field reads "int" and keeps its default.
					String columnType = field.getGenericType().toString();
					try {
						if (columnType.equals("class java.lang.Integer")) {
							field.set(m, cursor.getInt(cursor
									.getColumnIndex((column.name()))));
						}
						if (columnType.equals("class java.lang.String")) {
							field.set(m, cursor.getString(cursor
									.getColumnIndex((column.name()))));
						}
						if (columnType.equals("class java.lang.Boolean")) {
							int data = cursor.getInt(cursor
									.getColumnIndex((column.name())));
							// Booleans must be stored as 0 or 1; any other value throws a
							// RuntimeException that neither catch handles, so it leaves fillBean.
							if (data == 1) {
								field.set(m, true);
							} else if (data == 0) {
								field.set(m, false);
							} else {
								throw new RuntimeException("解析boolean类型数据发生错误");
							}
						}
						if (columnType.equals("class java.lang.Long")) {
							field.set(m, cursor.getLong(cursor
									.getColumnIndex((column.name()))));
						}
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			}
			list.add((T) m);
		}
	}
}
