// Stand-in for the DBFlow library: a small replacement written for this project, holding only
// what the app and DatabaseModel_Table use.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions joined with AND.
 */
public class OperatorGroup {
    private final List<Operator<?>> operators = new ArrayList<>();

    public static OperatorGroup clause() {
        return new OperatorGroup();
    }

    public OperatorGroup and(Operator<?> operator) {
        operators.add(operator);
        return this;
    }

    public String getQuery() {
        StringBuilder query = new StringBuilder();
        for (Operator<?> operator : operators) {
            if (query.length() > 0) {
                query.append(" AND ");
            }
            query.append(operator.getQuery());
        }
        return query.toString();
    }

    /**
     * The values for the "?" of getQuery, in order.
     */
    public List<String> getArgs() {
        List<String> args = new ArrayList<>();
        for (Operator<?> operator : operators) {
            args.add(operator.value() == null ? null : String.valueOf(operator.value()));
        }
        return args;
    }
}
