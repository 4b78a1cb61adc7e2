/*
 * Saves and loads one Java-serialized object per file in the application's files directory, keyed
 * by file name. Both methods print I/O failures instead of throwing, so callers get no signal that
 * a save failed.
 */
package cn.selnelix.app.util;

import cn.selnelix.app.MyApplication;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectUtil {
    public static void saveObject(String fileName, Object o) {
        // The path is the files directory plus the given name, so passing the same name to
        // getObject reads back what this wrote.
        String path = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/" + fileName;
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(path));
            out.writeObject(o);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // If opening the stream failed, out is still null here; the resulting exception is
                // caught and printed like the others.
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static Object getObject(String fileName) {
        Object o = null;
        String path = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/" + fileName;
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(path));
            o = in.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null when the file is missing or unreadable, or when it holds a class that cannot be
        // found.
        return o;
    }
}
