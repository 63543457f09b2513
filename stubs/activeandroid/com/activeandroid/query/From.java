/*
 * Stand-in for ActiveAndroid's From (no registry serves ActiveAndroid): the rows of one table,
 * narrowed by where clauses that are joined with AND and take bound arguments, and ordered by
 * orderBy. execute() returns the selected model objects, or deletes the rows for a Delete.
 */
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * ActiveAndroid's From also has limit, offset, joins and executeSingle(), which this stub lacks.
 */
public final class From {
    private final Class<? extends Model> type;
    private final boolean delete;
    private final Where where = new Where();
    private String orderBy;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause, Object... args) {
        where.add(clause, args);
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        SQLiteDatabase database = ActiveAndroid.getDatabase(type);
        TableInfo table = TableInfo.of(type);
        List<T> rows = new ArrayList<>();
        // Deleting returns an empty list here; ActiveAndroid's execute() returns null for a
        // Delete.
        if (delete) {
            database.delete(table.name, where.sql(), where.args());
            return rows;
        }
        Cursor cursor = database.query(table.name, null, where.sql(), where.args(), null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                Model model = type.newInstance();
                table.fill(model, cursor);
                rows.add((T) model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }
}
