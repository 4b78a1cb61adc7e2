/*
 * Opens the SQLite database named "welink" at version 1 and offers static helpers that change
 * table columns by rebuilding tables. `onCreate` delegates to `onUpgrade`, which only logs, so no
 * tables are created here. The rename and drop helpers share one sequence inside a transaction.
 * They rename the table to a temporary name and read its column names. They then create a new
 * table with the chosen columns, copy the rows across and drop the temporary table.
 */
package cn.selnelix.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.selnelix.app.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyDbHelper extends SQLiteOpenHelper {

    /**
     * Passed to `SQLiteOpenHelper`; raising it makes the library call `onUpgrade` on databases
     * created at an older version.
     */
    private static int db_version = 1;

    public MyDbHelper(Context context) {
        super(context, "welink", null, db_version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.i("My_db", "当前数据库版本号:------" + db.getVersion());
        // Runs creation through the upgrade path as a move from version 0 to 1.
        onUpgrade(db, 0, 1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.i("My_db", "当前数据库版本号:------" + db.getVersion() + "oldVersion:" + oldVersion + "newVersion:" + newVersion);
    }

    /**
     * `map` holds old column name to new column name, and `tempId` makes the temporary name
     * distinct; for example table "user" with `tempId` 3 is moved to "updatetemp3user". On any
     * exception the method returns false.
     */
    public static boolean updateColumns(SQLiteDatabase db, final String tableName, final Map<String, String> map, final Integer tempId) {
        db.beginTransaction();
        String fix = "updatetemp" + tempId;
        try {
            //方法一:暂时把原始表命名成临时表
            renameTable(db, tableName, fix + tableName);
            //得到原始表存储的数据
            Cursor cursor = db.query(fix + tableName, null, null, null, null, null, null);
            //用于存储所有的列名，方便复制时使用
            List<String> columns = new ArrayList<>();
            for (String col : cursor.getColumnNames()) {
                // Each column name is checked against every map key and replaced by that key's
                // value on a match; unmatched names are kept, and their order is preserved.
                for (Iterator<Map.Entry<String, String>> it = map.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, String> iter = it.next();
                    String key = iter.getKey();
                    String val = iter.getValue();
                    if (col.equals(key)) {
                        col = val;
                    }
                }
                //改动过后的所有列名
                columns.add(col);
            }
            cursor.close();    //把原表的数据存储，关闭查询
            //新建一张表—-用户不写表结构，直接新建表结构
            createTable(db, tableName, columns);
            /**
             * 将原始表的数据复制过来,直接将select * from temp;备份表数据到新建的表里
             */
            copyTableUpdate(db, tableName, fix);
            //删除临时的表
            deleteTable(db, fix + tableName);
            //run successfully
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
            // `setTransactionSuccessful` was never reached, so `endTransaction` in the finally
            // block rolls back every step, including the rename.
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /*增加字段*/
    public static boolean addColumns(SQLiteDatabase db, final String tableName, final List<String> newColumns) {
        // No transaction is used, so if one `ALTER` throws, the columns added before it remain and
        // the exception propagates instead of returning false.
        for (int i = 0; i < newColumns.size(); i++) {
            addColumn(db, tableName, newColumns.get(i));
        }
        return true;
    }

    private static boolean addColumn(SQLiteDatabase db, String tableName, String newColumn) {
        // The empty-string default gives existing rows '' in the new column.
        db.execSQL("alter table " + tableName + " add " + newColumn + " varchar default ''");
        return true;
    }

    /*SQLite的ALTER TABLE命令不支持从表中直接删除列，这里通过新建表并复制数据的方式间接删除列。*/
    /*方法二:*/
    //参数: 表名 抛弃的字段名（可以是id，name或者是多选列表），临时序号id(用于防止不同表对应的临时表名存在“重名”的危险)

    public static boolean deleteColumns(SQLiteDatabase db, final String tableName, final List<String> discardColumns, final Integer tempId) {
        db.beginTransaction();
        String fix = "deletetemp" + tempId;
        try {
            //方法一:转储假表
            renameTable(db, tableName, fix + tableName);
            //得到原始表存储的数据
            Cursor cursor = db.query(fix + tableName, null, null, null, null, null, null);
            //用于存储所有的列名，方便复制时使用
            List<String> columns = new ArrayList<>();
            for (String col : cursor.getColumnNames()) {
                boolean iscan = true;
                Iterator<String> it = discardColumns.iterator();
                while (it.hasNext()) {
                    String iter = it.next();
                    if (col.equals(iter)) {
                        iscan = false;
                    }
                }
                if (iscan) {
                    columns.add(col);
                }
            }
            cursor.close();    //把原表的数据存储，关闭查询
            //所有列都被删除时无法新建表
            if (columns.size() == 0) {
                throw new RuntimeException("你把这张表的字段删光啦！" + tableName);
            }
            //新建一张表—-用户不写表结构，直接新建表结构
            createTable(db, tableName, columns);

            //拷贝数据
            copyTableDelete(db, tableName, columns, fix);

            //删除临时表名
            deleteTable(db, fix + (tableName));

            //run successfully
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
        return true;

    }

     /*辅助函数:新建一张表*/

    private static boolean createTable(SQLiteDatabase db, String tableName, List<String> columns) {
        StringBuilder create = new StringBuilder();
        create.append("create table ");
        create.append(tableName);
        // When `_id` is present it is declared first as an untyped primary key and skipped in the
        // loop. For example [_id, name, age] builds "create table t(_id primary key,name
        // varchar(100),age varchar(100))".
        create.append(columns.contains("_id") ? "(_id primary key," : "(");//系统自带的主键
        for (int i = 0; i < columns.size(); i++) {
            //column:列名
            String column = columns.get(i);
            if (column.equals("_id"))
                continue;
            create.append(column);
            create.append(" varchar(100)");
            if (i < columns.size() - 1)
                create.append(",");
        }
        create.append(")");
        db.execSQL(create.toString());
        return true;
    }

    /*
     *辅助函数:转储旧表
     * */
    private static boolean renameTable(SQLiteDatabase db, String tableName, String newTableName) {
        db.execSQL("alter table " + tableName + " rename to " + newTableName);
        return true;
    }

    /*辅助函数:删除表
    *
    * */
    private static boolean deleteTable(SQLiteDatabase db, String tableName) {
        db.execSQL("drop table " + tableName);
        return true;
    }

    /*辅助函数：复制表---删除列，只需要读取对应的列，而不需要将所有数据再备份一次
    *
    * */
    private static boolean copyTableDelete(SQLiteDatabase db, String tableName, List<String> columns, String fix) {

        StringBuilder insert = new StringBuilder();
        insert.append("insert into ");
        insert.append(tableName);
        insert.append(" select ");
        for (int i = 0; i < columns.size(); i++) {
            //参与复制
            insert.append(columns.get(i));
            if (i < columns.size() - 1) {
                insert.append(",");
            }
        }

        // `fix` plus `tableName` rebuilds the same temporary name the caller renamed to.
        insert.append(" from ").append(fix).append(tableName);
        db.execSQL(insert.toString());
        return true;
    }


    /*辅助函数:复制表---增加列，需要全部复制过来
    * */
    private static boolean copyTableUpdate(SQLiteDatabase db, String tableName, String fix) {

        // Relies on both tables having the same number of columns in the same order, because
        // `select *` maps by position.
        db.execSQL("insert into " + tableName + " select * from " + fix + tableName);

        return true;
    }

}
