// Stand-in for the not-served ActiveAndroid ORM: the table part of a Select or Delete, run by execute().
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> table;
    private final boolean delete;
    private String orderBy;

    From(Class<? extends Model> table, boolean delete) {
        this.table = table;
        this.delete = delete;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /**
     * Runs the query: a Select returns its rows as models, a Delete removes the rows and returns
     * an empty list.
     */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        TableInfo info = ActiveAndroid.getTableInfo(table);
        List<T> rows = new ArrayList<>();
        if (delete) {
            ActiveAndroid.getDatabase().delete(info.getTableName(), null, null);
            // The library returns null for a Delete; here callers get an empty list.
            return rows;
        }
        Cursor cursor = ActiveAndroid.getDatabase().query(info.getTableName(), null, null, null, null, null, orderBy);
        try {
            while (cursor.moveToNext())
                rows.add((T) info.fromCursor(cursor));
        } finally {
            cursor.close();
        }
        return rows;
    }
}
