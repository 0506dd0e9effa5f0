// Stand-in for the DBFlow library: a small replacement written for this project, holding only
// what the app and DatabaseModel_Table use.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * A model that saves and deletes itself through its adapter.
 */
public class BaseModel {

    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> getModelAdapter() {
        return (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
    }

    /**
     * Inserts a new row, or updates the row when this model's key exists in the table.
     */
    public void save() {
        getModelAdapter().save(this);
    }

    public void delete() {
        getModelAdapter().delete(this);
    }
}
