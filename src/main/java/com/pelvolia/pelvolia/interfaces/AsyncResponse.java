/*
 * Callback that receives a task's String result through onTaskDone.
 */
package com.pelvolia.pelvolia.interfaces;

public interface AsyncResponse {
    void onTaskDone(String output);
}
