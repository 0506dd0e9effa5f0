/*
 * Holds two meta values, a session_reload flag and an update object; the update object is null
 * until it is set.
 */
package com.pelvolia.pelvolia.models;

public class MetaResponseDataModel {

    /**
     * Because this is a primitive boolean, it reads false when never set and cannot show that the
     * value was absent.
     */
    private boolean session_reload;
    private MetaUpdateResponseModel update;

    public boolean isSession_reload() {
        return session_reload;
    }

    public void setSession_reload(boolean session_reload) {
        this.session_reload = session_reload;
    }

    public MetaUpdateResponseModel getUpdate() {
        return update;
    }

    public void setUpdate(MetaUpdateResponseModel update) {
        this.update = update;
    }
}
