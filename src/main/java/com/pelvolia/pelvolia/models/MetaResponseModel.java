/*
 * Wraps a MetaResponseDataModel under a single meta field, which is null until setMeta runs.
 */
package com.pelvolia.pelvolia.models;

public class MetaResponseModel {
    private MetaResponseDataModel meta;

    public MetaResponseDataModel getMeta() {
        return meta;
    }

    public void setMeta(MetaResponseDataModel meta) {
        this.meta = meta;
    }
}
