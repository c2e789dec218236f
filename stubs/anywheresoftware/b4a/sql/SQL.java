// Stands in for the B4A library SQL: an SQLite database file and the cursors of its queries.
package anywheresoftware.b4a.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import anywheresoftware.b4a.AbsObjectWrapper;

public class SQL extends AbsObjectWrapper<SQLiteDatabase> {
    public void Initialize(String dir, String file, boolean createIfNecessary) {
        setObject(SQLiteDatabase.openDatabase(new java.io.File(dir, file).getPath(), null,
                SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS
                        | (createIfNecessary ? SQLiteDatabase.CREATE_IF_NECESSARY : 0)));
    }

    public Cursor ExecQuery(String sql) {
        return getObject().rawQuery(sql, null);
    }

    /** The first column of the first row, or null when there is no row. */
    public String ExecQuerySingleResult(String sql) {
        try (Cursor c = getObject().rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public void ExecNonQuery(String sql) {
        getObject().execSQL(sql);
    }

    /** Also leaves the wrapper uninitialized; callers close after a failed Initialize too. */
    public void Close() {
        if (getObjectOrNull() != null)
            getObject().close();
        setObject(null);
    }

    public static class CursorWrapper extends AbsObjectWrapper<Cursor> {
        public int getRowCount() {
            return getObject().getCount();
        }

        public void setPosition(int position) {
            getObject().moveToPosition(position);
        }

        public int getColumnCount() {
            return getObject().getColumnCount();
        }

        public int GetInt(String column) {
            return getObject().getInt(getObject().getColumnIndexOrThrow(column));
        }

        public long GetLong(String column) {
            return getObject().getLong(getObject().getColumnIndexOrThrow(column));
        }

        public String GetString(String column) {
            return getObject().getString(getObject().getColumnIndexOrThrow(column));
        }

        public String GetString2(int index) {
            return getObject().getString(index);
        }

        public String GetColumnName(int index) {
            return getObject().getColumnName(index);
        }

        public void Close() {
            getObject().close();
        }
    }
}
