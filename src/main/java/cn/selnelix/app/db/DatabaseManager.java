/*
 * Shares one helper and one open database within the process by counting users. The first
 * `openDatabase` opens the writable database, and later opens return the same object. Each
 * `closeDatabase` lowers the count, and the database closes only when the count reaches zero, so
 * every open must be paired with one close.
 */
package cn.selnelix.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 为单个进程提供一个SQLiteHelper实例，格式:
 *
 * SQLiteDatabase database = DatabaseManager.getInstance(context).openDatabase();
 * （后面是是否关闭数据库，是否只关闭一次）
 * DatabaseManager.getInstance(context).closeDatabase();
 *
 */
public class DatabaseManager {

    private static DatabaseManager instance;

    private DatabaseManager() {

    }

    private static SQLiteOpenHelper mDatabaseHelper;
    private AtomicInteger mOpenCounter = new AtomicInteger();

    private SQLiteDatabase mDatabase;

    /**
     * The context is used only on the first call to build the helper; later calls ignore it.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager();
            mDatabaseHelper = new MyDbHelper(context);
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        // Closes only when the last paired user closes.
        if (mOpenCounter.decrementAndGet() == 0/*关闭一次*/) {
            mDatabase.close();

        }
    }

}
