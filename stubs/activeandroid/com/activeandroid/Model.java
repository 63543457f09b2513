/*
 * Stand-in for ActiveAndroid's Model (no registry serves ActiveAndroid): a row of the table that
 * its @Table names. save() inserts a new row or updates the row that this object was read from.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
    private Long mId;

    public final Long getId() {
        return mId;
    }

    void setId(long id) {
        mId = id;
    }

    /**
     * Unlike ActiveAndroid's save(), this one sends no content-change notification.
     */
    public final Long save() {
        SQLiteDatabase database = ActiveAndroid.getDatabase(getClass());
        TableInfo table = TableInfo.of(getClass());
        ContentValues values = table.toValues(this);
        if (mId == null) {
            mId = database.insert(table.name, null, values);
        } else {
            database.update(table.name, values, "Id=?", new String[]{String.valueOf(mId)});
        }
        return mId;
    }

    @Override
    public String toString() {
        return TableInfo.of(getClass()).name + "@" + mId;
    }
}
