/*
 * Part of the ActiveAndroid stand-in: where clauses joined with AND, and their bound arguments.
 */
package com.activeandroid.query;

import java.util.ArrayList;
import java.util.List;

final class Where {
    private final List<String> clauses = new ArrayList<>();
    private final List<String> args = new ArrayList<>();

    void add(String clause, Object... values) {
        clauses.add("(" + clause + ")");
        for (Object value : values) {
            args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        }
    }

    String sql() {
        return clauses.isEmpty() ? null : android.text.TextUtils.join(" AND ", clauses);
    }

    String[] args() {
        return args.toArray(new String[0]);
    }
}
