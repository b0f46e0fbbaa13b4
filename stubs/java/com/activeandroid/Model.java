// Stand-in for the not-served ActiveAndroid ORM: base class of a row stored in the SQLite table named by its @Table.
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
    private Long id;

    public Model() {
    }

    public final Long getId() {
        return id;
    }

    final void setId(Long id) {
        this.id = id;
    }

    /**
     * Inserts the row the first time, updates it after that; returns the row's id.
     */
    public final Long save() {
        TableInfo info = ActiveAndroid.getTableInfo(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        ContentValues values = info.toValues(this);
        if (id == null)
            id = db.insertOrThrow(info.getTableName(), null, values);
        else
            db.update(info.getTableName(), values, TableInfo.ID_NAME + "=?", new String[]{id.toString()});
        return id;
    }
}
