/*
 * Stand-in for ActiveAndroid's Update (no registry serves ActiveAndroid): a SET clause with bound
 * arguments, narrowed by where clauses joined with AND.
 */
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Update {
    private final Class<? extends Model> type;

    public Update(Class<? extends Model> type) {
        this.type = type;
    }

    public Set set(String set, Object... args) {
        return new Set(set, args);
    }

    public final class Set {
        private final String set;
        private final List<Object> setArgs;
        private final Where where = new Where();

        Set(String set, Object[] args) {
            this.set = set;
            this.setArgs = new ArrayList<>(Arrays.asList(args));
        }

        public Set where(String clause, Object... args) {
            where.add(clause, args);
            return this;
        }

        public void execute() {
            List<Object> args = new ArrayList<>(setArgs);
            args.addAll(Arrays.asList((Object[]) where.args()));
            // This stub fails when the type has no @Table annotation, unlike ActiveAndroid, which
            // then uses the class's simple name as the table name.
            String sql = "UPDATE " + type.getAnnotation(Table.class).name() + " SET " + set
                    + (where.sql() == null ? "" : " WHERE " + where.sql());
            ActiveAndroid.getDatabase(type).execSQL(sql, args.toArray());
        }
    }
}
