// Stand-in for the DBFlow library: a small replacement written for this project, holding only
// what the app and DatabaseModel_Table use.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * A select on one model's table, with an optional where clause.
 */
public class From<T> {
    private final Class<T> table;
    private final boolean count;
    private OperatorGroup where;

    From(Class<T> table, boolean count) {
        this.table = table;
        this.count = count;
    }

    public From<T> where(OperatorGroup where) {
        this.where = where;
        return this;
    }

    private FlowCursor query(ModelAdapter<T> adapter, DatabaseWrapper wrapper) {
        String sql = (count ? "SELECT COUNT(*) FROM " : "SELECT * FROM ") + adapter.getTableName();
        String[] args = null;
        if (where != null) {
            sql += " WHERE " + where.getQuery();
            args = where.getArgs().toArray(new String[0]);
        }
        return wrapper.rawQuery(sql, args);
    }

    /**
     * Every row as a model, in table order; an empty list when there is none.
     */
    public List<T> queryList() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        List<T> list = new ArrayList<>();
        FlowCursor cursor = query(adapter, adapter.getDatabaseDefinition().getWritableDatabase());
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * True when the count is above 0 (for selectCountOf) or when any row matches.
     */
    public boolean hasData(DatabaseWrapper wrapper) {
        FlowCursor cursor = query(FlowManager.getModelAdapter(table), wrapper);
        try {
            if (!cursor.moveToFirst()) {
                return false;
            }
            return !count || cursor.getLong(0) > 0;
        } finally {
            cursor.close();
        }
    }
}
