package app.autotest;

/**
 * Simple callback to be implemented for tasks to be run. The methods are called during the task lifecycle.
 */
public interface TaskCallback {

    /** Gets called to run the task. */
    void runTest();

    /** Gets called on finishing the task. */
    void onFinish();

    /** Gets called on abortion of the task. */
    void onCancel();
}
