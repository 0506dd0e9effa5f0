// Stand-in for the DBFlow library: a small replacement written for this project, holding only
// what the app and DatabaseModel_Table use.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds each model's adapter (the class named like the model plus "_Table", in the same package)
 * and opens the database named by the model's @Table(database = ...) class. A model's table is
 * created with the adapter's creation query when the adapter is first asked for.
 */
public class FlowManager {
    private static FlowConfig config;
    private static final Map<Class<?>, DatabaseDefinition> databases = new HashMap<>();
    private static final Map<Class<?>, ModelAdapter<?>> adapters = new HashMap<>();

    /**
     * Called on every start of the login screen, as when the app starts again: closes and forgets
     * the databases opened before, so the next use opens them again from their files (those of the
     * new context, when it is another application as in each Robolectric test).
     */
    public static synchronized void init(FlowConfig flowConfig) {
        if (config != null) {
            for (DatabaseDefinition databaseDefinition : databases.values()) {
                databaseDefinition.close();
            }
            databases.clear();
            adapters.clear();
        }
        config = flowConfig;
    }

    public static synchronized DatabaseDefinition getDatabase(Class<?> databaseClass) {
        if (config == null) {
            throw new IllegalStateException("FlowManager.init was not called");
        }
        DatabaseDefinition databaseDefinition = databases.get(databaseClass);
        if (databaseDefinition == null) {
            Database database = databaseClass.getAnnotation(Database.class);
            if (database == null) {
                throw new IllegalArgumentException(databaseClass.getName() + " has no @Database");
            }
            databaseDefinition = new DatabaseDefinition(config.getContext(), database.name(), database.version());
            databases.put(databaseClass, databaseDefinition);
        }
        return databaseDefinition;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) adapters.get(modelClass);
        if (adapter == null) {
            Table table = modelClass.getAnnotation(Table.class);
            if (table == null) {
                throw new IllegalArgumentException(modelClass.getName() + " has no @Table");
            }
            DatabaseDefinition databaseDefinition = getDatabase(table.database());
            try {
                adapter = (ModelAdapter<T>) Class.forName(modelClass.getName() + "_Table")
                        .getConstructor(DatabaseDefinition.class).newInstance(databaseDefinition);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No adapter for " + modelClass.getName(), e);
            }
            databaseDefinition.getWritableDatabase().execSQL(adapter.getCreationQuery());
            adapters.put(modelClass, adapter);
        }
        return adapter;
    }
}
