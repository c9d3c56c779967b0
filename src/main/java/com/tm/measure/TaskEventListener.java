package com.tm.measure;

/**
 * Receives task events so others can follow the progress of a task.
 */
public interface TaskEventListener {
    /**
     * Events sent by dispatchEvent; each maps to one receiver method.
     */
    enum TaskEvent {TASK_STARTED, TASK_ABORTED, TASK_FINISHED, TASK_PROGRESS}

    void startTask(app.autotest.AutoTask task);

    void notifyProgress(app.autotest.AutoTask task);

    void abortTask(app.autotest.AutoTask task);

    void finishTask(app.autotest.AutoTask task);
}
