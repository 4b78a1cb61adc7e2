package cn.selnelix.app.db.dao.base;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.List;

public interface DAO<M extends Serializable> {
	/**
	 * 添加一个实体
	 * @param m
	 * 	要添加的实体
	 * @return
	 * 成功：插入行的ID
	 * 失败：-1
	 */
	public long insert(M m);
	/**
	 * 通过实体集合添加数据
	 * @param data
	 * 	要添加的数据
	 * @return 
	 * 	每个实体插入后的行ID
	 */
	public List<Long> insert(List<M> data);
	/**
	 * 原生的insert方法，参照系统的insert方法
	 * @param table
	 * @param nullColumnHack
	 * @param values
	 * @return
	 */
	public long insert(String table,String nullColumnHack,ContentValues values);
	/**
	 * 根据实例的ID字段执行删除
	 * @param m
	 * @return
	 * 成功：删除的行数
	 * 失败：-1
	 */
	public long delete(M m);
	/**
	 * 根据实例的ID字段执行删除
	 * @param m
	 * @return
	 * 每个实体删除的行数
	 */
	public List<Long> delete(List<M> m);
	/**
	 * 原生的delete方法，详见SQLiteDatabase的delete
	 * @param table
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public long delete(String table,String whereClause,String[] whereArgs);
	/**
	 * 根据实例的中的ID字段更新数据
	 * @param m
	 * @return
	 * 成功：更新的行数
	 * 失败：-1
	 */
	public long update(M m);
	/**
	 * 根据实例的中的ID字段更新数据
	 * @param m
	 * @return
	 * 每个实体更新的行数
	 */
	public List<Long> update(List<M> m);
	/**
	 * 原生的update方法，详见SQLiteDatabase的update
	 * @param table
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public long update(String table,ContentValues values,String whereClause,String[] whereArgs);
	/**
	 * 查询数据库中的所有数据
	 * @return
	 * 数据集合
	 */
	public List<M> queryAll();
	/**
	 * 原生的查询方法，详见SQLiteDatabase的query
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @return
	 */
	public List<M> query(String table,String[] columns,String selection,
			String[] selectionArgs,String groupBy,String having,String orderBy);
}
