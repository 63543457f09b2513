/*
 * Stand-in for ActiveAndroid (no registry serves it): holds the app's SQLite database, creates a
 * table for each Model class on first use, and runs transactions on it.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {
    private static SQLiteDatabase database;
    private static final Set<Class<?>> createdTables = new HashSet<>();

    private ActiveAndroid() {
    }

    /**
     * The database name is fixed here, whereas ActiveAndroid reads it from the manifest's
     * AA_DB_NAME setting.
     */
    public static synchronized void initialize(Context context) {
        if (database != null && database.isOpen()) {
            database.close();
        }
        createdTables.clear();
        database = context.openOrCreateDatabase("norvoto.db", Context.MODE_PRIVATE, null);
    }

    public static synchronized SQLiteDatabase getDatabase(Class<? extends Model> type) {
        if (createdTables.add(type)) {
            for (String sql : TableInfo.of(type).createSql()) {
                database.execSQL(sql);
            }
        }
        return database;
    }

    public static void beginTransaction() {
        database.beginTransaction();
    }

    public static void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public static void endTransaction() {
        database.endTransaction();
    }
}
