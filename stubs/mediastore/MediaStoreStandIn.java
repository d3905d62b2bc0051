/*
 * A small stand-in for outside code that can't be had here: the device's media store
 * (authority "media"), for setting a ringtone under Robolectric. Register it with
 * Robolectric.setupContentProvider(MediaStoreStandIn.class, "media").
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Audio rows for files that exist: one row per path (_id, _data), its id kept for that path.
 * Answers "_data=?" queries and updates, the rows' MIME type and their file.
 */
public class MediaStoreStandIn extends ContentProvider {

    private static final String ID = "_id";
    private static final String DATA = "_data";
    private static final String[] DEFAULT_COLUMNS = { ID, DATA };

    private final Map<String, Long> idsByPath = new LinkedHashMap<String, Long>();
    private final Map<Long, String> pathsById = new HashMap<Long, String>();
    private final Map<Long, ContentValues> valuesById = new HashMap<Long, ContentValues>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        String[] columns = projection == null ? DEFAULT_COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (long id : matchRows(uri, selection, selectionArgs)) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = columnValue(id, columns[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        List<Long> ids = matchRows(uri, selection, selectionArgs);
        for (long id : ids) {
            if (values != null) {
                valuesById.get(id).putAll(values);
            }
        }
        return ids.size();
    }

    @Override
    public synchronized String getType(Uri uri) {
        Long id = idOf(uri);
        if (id == null) {
            return "vnd.android.cursor.dir/audio";
        }
        // Every existing row reports "audio/midi" here, whatever its file holds, while the
        // device's store gives the row's own MIME type.
        return knownFile(id) != null ? "audio/midi" : null;
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode)
            throws FileNotFoundException {
        Long id = idOf(uri);
        File file = id == null ? null : knownFile(id);
        if (file == null) {
            throw new FileNotFoundException("No media row for " + uri);
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Unlike the device's media store, which adds a row and returns its URI, this stub refuses
        // every insert.
        throw new UnsupportedOperationException("The app does not insert media rows");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The app does not delete media rows");
    }

    /**
     * The ids of the rows a request names: the row of an id URI, the row of a "_data=?"
     * selection, or with no selection every row whose file still exists.
     */
    private List<Long> matchRows(Uri uri, String selection, String[] selectionArgs) {
        List<Long> ids = new ArrayList<Long>();
        Long uriId = idOf(uri);
        if (selection == null || selection.trim().isEmpty()) {
            if (uriId != null) {
                if (knownFile(uriId) != null) {
                    ids.add(uriId);
                }
            } else {
                for (long id : idsByPath.values()) {
                    if (knownFile(id) != null) {
                        ids.add(id);
                    }
                }
            }
            return ids;
        }
        if (!selection.replace(" ", "").equalsIgnoreCase(DATA + "=?")
                || selectionArgs == null || selectionArgs.length != 1) {
            // The device's media store accepts any SQL where clause; this stub takes only
            // "_data=?" with one argument.
            throw new IllegalArgumentException("Unsupported selection: " + selection);
        }
        Long id = rowForPath(selectionArgs[0]);
        if (id != null && (uriId == null || uriId.equals(id))) {
            ids.add(id);
        }
        return ids;
    }

    /** The row id of an existing file, made on first sight and kept for that path. */
    private Long rowForPath(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        Long id = idsByPath.get(path);
        if (id == null) {
            id = nextId++;
            idsByPath.put(path, id);
            pathsById.put(id, path);
            valuesById.put(id, new ContentValues());
        }
        return id;
    }

    /** The file of a row, or null when there is no such row or its file is gone. */
    private File knownFile(long id) {
        String path = pathsById.get(id);
        if (path == null) {
            return null;
        }
        File file = new File(path);
        return file.isFile() ? file : null;
    }

    /** The id at the end of a row URI (".../audio/media/7"), or null for the collection. */
    private static Long idOf(Uri uri) {
        String last = uri.getLastPathSegment();
        if (last == null) {
            return null;
        }
        try {
            return Long.valueOf(last);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Object columnValue(long id, String column) {
        if (ID.equals(column)) {
            return id;
        }
        if (DATA.equals(column)) {
            return pathsById.get(id);
        }
        Object value = valuesById.get(id).get(column);
        // Like SQLite, booleans are kept as 1 and 0.
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        return value;
    }
}
