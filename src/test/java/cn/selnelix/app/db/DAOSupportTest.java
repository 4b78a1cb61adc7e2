/*
 * Exercises the generic DAO through a small annotated entity. It covers single and list inserts,
 * updates and deletes, a query by column, batches that fail on a bad element, and the MyDbHelper
 * column migrations. Each Note maps its fields to columns by annotation. toString joins id, title
 * and pages with colons so a whole table compares as one string. NoteDao's constructor creates the
 * table, and JUnit runs it for each test through the field initializer.
 */
package cn.selnelix.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.db.dao.annotation.Column;
import cn.selnelix.app.db.dao.annotation.DBId;
import cn.selnelix.app.db.dao.annotation.Table;
import cn.selnelix.app.db.dao.base.DAOSupport;

/** The DAO layer as a caller uses it: an entity of its own on a table made the way MyDbHelper makes tables. */
@RunWith(AppTestRunner.class)
public class DAOSupportTest {
    /**
     * Mapped to the note table. _id is the key that updates and deletes match on.
     */
    @Table(name = "note")
    public static class Note implements Serializable {
        @DBId(name = "_id")
        @Column(name = "_id")
        String id;
        @Column(name = "title")
        String title;
        @Column(name = "pages")
        Integer pages;

        public Note() {
        }

        Note(String id, String title, Integer pages) {
            this.id = id;
            this.title = title;
            this.pages = pages;
        }

        @Override
        public String toString() {
            // Gives text like n1:心电图:12, so a list of notes prints as [n1:心电图:12, n2:房颤:30].
            return id + ":" + title + ":" + pages;
        }
    }

    static class NoteDao extends DAOSupport<Note> {
        NoteDao(Context context) {
            super(context);
            // Runs on the DAO's db inside the constructor, so the table exists before any test
            // call. pages is declared varchar although the field is an Integer, and reads still
            // print 12.
            db.execSQL("create table note(_id primary key,title varchar(100),pages varchar(100))");
        }
    }

    /**
     * Built anew for each test, since JUnit makes a fresh instance per test method.
     */
    private final NoteDao dao = new NoteDao(RuntimeEnvironment.getApplication());

    private String all() {
        return dao.queryAll().toString();
    }

    @Test
    public void insertQueryUpdateAndDeleteOneItemAndAList() {
        assertTrue(dao.insert(new Note("n1", "心电图", 12)) > 0);
        assertEquals(2, dao.insert(Arrays.asList(new Note("n2", "房颤", 30), new Note("n3", "高血压", 8))).size());
        assertEquals("[n1:心电图:12, n2:房颤:30, n3:高血压:8]", all());
        // A plain query with a selection and one argument returns only the matching note.
        assertEquals("[n2:房颤:30]", dao.query("note", null, "title=?", new String[]{"房颤"}, null, null, null).toString());

        assertEquals(1, dao.update(new Note("n1", "心电图入门", 14)));
        // A list update answers one count per item, 1L for each changed row.
        assertEquals(Arrays.asList(1L, 1L), dao.update(Arrays.asList(new Note("n2", "房颤抗凝", 31), new Note("n3", "高血压", 9))));
        assertEquals("[n1:心电图入门:14, n2:房颤抗凝:31, n3:高血压:9]", all());

        // Delete matches on id alone, so the other fields may be null.
        assertEquals(1, dao.delete(new Note("n2", null, null)));
        assertEquals("[n1:心电图入门:14, n3:高血压:9]", all());
        assertEquals(Arrays.asList(1L, 1L), dao.delete(Arrays.asList(new Note("n1", null, null), new Note("n3", null, null))));
        assertEquals(Collections.emptyList(), dao.queryAll());
    }

    @Test
    public void aBatchThatFailsPartWayKeepsNothingAndAnswersNoIds() {
        dao.insert(Arrays.asList(new Note("n1", "心电图", 12), new Note("n2", "房颤", 30)));

        // A null item makes the whole insert return an empty list, and n3, which came before it,
        // is not kept.
        assertEquals(Collections.emptyList(), dao.insert(Arrays.asList(new Note("n3", "高血压", 8), null)));
        // The same holds for update and delete with a null id: the first item's change is undone
        // too, as the table check below shows.
        assertEquals(Collections.emptyList(), dao.update(Arrays.asList(new Note("n1", "心电图入门", 14), new Note(null, "房颤", 31))));
        assertEquals(Collections.emptyList(), dao.delete(Arrays.asList(new Note("n1", null, null), new Note(null, null, null))));
        assertEquals("[n1:心电图:12, n2:房颤:30]", all());
    }

    @Test
    public void migrationsAnswerWhetherTheyChangedTheTable() {
        dao.insert(Arrays.asList(new Note("n1", "心电图", 12), new Note("n2", "房颤", 30)));
        SQLiteDatabase db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).openDatabase();

        // Renaming title to a name the table already has answers false and changes nothing.
        assertFalse(MyDbHelper.updateColumns(db, "note", Collections.singletonMap("title", "pages"), 1));
        // Deleting every column also answers false, and the rows stay as they were.
        assertFalse(MyDbHelper.deleteColumns(db, "note", Arrays.asList("_id", "title", "pages"), 2));
        assertEquals("[n1:心电图:12, n2:房颤:30]", all());

        db.execSQL("create table tag(name varchar(100),color varchar(100))");
        db.execSQL("insert into tag values('急诊','red')");
        // On a table where the change is possible, renaming color to tint and then deleting tint
        // both answer true. The remaining column keeps its row.
        assertTrue(MyDbHelper.updateColumns(db, "tag", Collections.singletonMap("color", "tint"), 3));
        assertTrue(MyDbHelper.deleteColumns(db, "tag", Collections.singletonList("tint"), 4));
        Cursor cursor = db.query("tag", null, null, null, null, null, null);
        assertEquals(Collections.singletonList("name"), Arrays.asList(cursor.getColumnNames()));
        assertTrue(cursor.moveToFirst());
        assertEquals("急诊", cursor.getString(0));
        cursor.close();
    }

    @Test
    public void updateColumnsRenamesAColumnAndKeepsTheRows() {
        dao.insert(Arrays.asList(new Note("n1", "心电图", 12), new Note("n2", "房颤", 30)));

        SQLiteDatabase db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).openDatabase();
        // Renames title to name, and the column order and all row values must survive.
        MyDbHelper.updateColumns(db, "note", Collections.singletonMap("title", "name"), 1);

        // Ordered by _id so the rows compare in a fixed order.
        Cursor cursor = dao.queryCursor("note", null, null, null, null, null, "_id");
        assertEquals(Arrays.asList("_id", "name", "pages"), Arrays.asList(cursor.getColumnNames()));
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0) + ":" + cursor.getString(1) + ":" + cursor.getInt(2));
        }
        cursor.close();
        assertEquals(Arrays.asList("n1:心电图:12", "n2:房颤:30"), rows);
    }
}
