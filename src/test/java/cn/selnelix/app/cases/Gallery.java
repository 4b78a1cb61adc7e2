/*
 * Acts as the media content provider under the "media" authority for tests. Tests register rows
 * per URI with add, and query answers any projection from those rows, giving null for a column
 * that a row lacks. call plays the media scanner: it numbers each scanned file from 1000 upward
 * and records its path, so fileOf can map the URI back to the file. Both maps are static and
 * shared by every instance. install clears only the rows, so scan numbering carries on across
 * tests in one JVM.
 */
package cn.selnelix.app.cases;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Plays the device's media store (the gallery) for the app's pickers: it answers each content URI with the rows a test added. */
public class Gallery extends ContentProvider {
    /**
     * Rows are kept per content URI, each row a map of column name to value. The map is static, so
     * the instance Robolectric creates sees what tests added through the static methods.
     */
    private static final Map<Uri, List<Map<String, Object>>> rows = new HashMap<>();
    /**
     * Maps each scanned URI to a file path; its size gives the next URI number.
     */
    private static final Map<Uri, String> scanned = new HashMap<>();

    static void install() {
        rows.clear();
        Robolectric.setupContentProvider(Gallery.class, "media");
    }

    static void add(Uri uri, Object... keyValues) {
        Map<String, Object> row = new HashMap<>();
        // keyValues alternates column name and value, so four arguments make one row with two
        // columns.
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put((String) keyValues[i], keyValues[i + 1]);
        }
        rows.computeIfAbsent(uri, u -> new ArrayList<>()).add(row);
    }

    /** A small picture file, as the camera would leave one. */
    static File picture(String name, int rgb) throws IOException {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        ImageIO.write(img, "png", f);
        return f;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Columns follow the caller's projection, and a URI with no rows gives an empty cursor
        // with those columns.
        MatrixCursor c = new MatrixCursor(projection);
        for (Map<String, Object> row : rows.getOrDefault(uri, new ArrayList<>())) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            c.addRow(values);
        }
        return c;
    }

    /** The media scanner: a file (the camera's output) gets an entry, answered as its content URI. */
    @Override
    public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
        // The first scan gives .../media/1000 and the next gives 1001, because the number is 1000
        // plus the count already scanned.
        Uri uri = Uri.parse("content://media/external/images/media/" + (1000 + scanned.size()));
        scanned.put(uri, arg);
        android.os.Bundle out = new android.os.Bundle();
        out.putParcelable(android.content.Intent.EXTRA_STREAM, uri);
        return out;
    }

    /** The file a scanned entry stands for. */
    static File fileOf(Uri uri) {
        return new File(scanned.get(uri));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
