/*
 * Builds TaskResult instances; which method is called sets the success flag, and the message
 * passes through unchanged.
 */
package com.syrivel.android.common.task.result;

import com.syrivel.android.common.task.TaskResult;

public class TaskResultFactory {

    public TaskResult newSuccessResult(String message) {
        return new TaskResult(true, message);
    }

    public TaskResult newFailedResult(String message) {
        return new TaskResult(false, message);
    }
}
