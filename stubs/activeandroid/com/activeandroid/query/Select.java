/*
 * Stand-in for ActiveAndroid's Select (no registry serves ActiveAndroid).
 */
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * This always selects all columns, whereas ActiveAndroid's Select can also take column names.
 */
public final class Select {
    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
