// Stand-in for the not-served ActiveAndroid ORM: opens the app's SQLite database and creates a Model's table the first time the Model is used.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

public final class ActiveAndroid {
    /**
     * These are fixed here; the library takes the name and version from AA_DB_NAME and
     * AA_DB_VERSION manifest meta-data, with these as defaults.
     */
    private static final String DATABASE_NAME = "Application.db";
    private static final int DATABASE_VERSION = 1;

    private static SQLiteOpenHelper openHelper;
    private static final Map<Class<? extends Model>, TableInfo> tables = new HashMap<>();

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        if (openHelper != null)
            return;
        openHelper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized void dispose() {
        if (openHelper != null)
            openHelper.close();
        openHelper = null;
        tables.clear();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (openHelper == null)
            throw new IllegalStateException("ActiveAndroid.initialize(context) has not been called");
        return openHelper.getWritableDatabase();
    }

    /**
     * The table of a Model class; the table is created in the database if it is not there yet.
     */
    public static synchronized TableInfo getTableInfo(Class<? extends Model> type) {
        TableInfo info = tables.get(type);
        if (info == null) {
            info = new TableInfo(type);
            getDatabase().execSQL(info.getCreateSql());
            tables.put(type, info);
        }
        return info;
    }
}
