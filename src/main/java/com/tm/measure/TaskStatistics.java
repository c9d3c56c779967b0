package com.tm.measure;

import app.autotest.AutoTask;
import app.cache.PrefEditor;
import app.cache.PrefStore;
import app.monitor.MonitorController;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a helper class to calculate counters for each task
 */
public class TaskStatistics {

    /**
     * The task ID key.
     */
    public String taskIdsKey = "KEY_CNT_KEYSET";

    /**
     * The type key prefix.
     */
    public String typeKeyPrefix = "CNT_TYPE_";

    /**
     * The success key prefix.
     */
    public String successKeyPrefix = "CNT_SUCCESS_";

    /**
     * The attempt key prefix.
     */
    public String attemptKeyPrefix = "CNT_ATTEMPT_";

    /**
     * The fail key prefix.
     */
    public String failKeyPrefix = "CNT_FAIL_";

    /**
     * The store.
     */
    public PrefEditor store = new PrefEditor();

    /**
     * <p>Record an outcome into the counters</p>
     *
     * @param task the task
     * @param outcome the outcome
     */
    public void recordOutcome(AutoTask task, Outcome outcome) {

        // A null task changes no counter.
        if (task == null) {
            return;
        }

        // update the keyed values

        long key = task.id;

        // update the key set
        List<Long> keyset = getTaskIds();


        // Ids are stored once each, joined with "|". Ids 12 then 7 are stored as "12|7".
        if (!keyset.contains(key)) {
            keyset.add(key);

            if (!keyset.isEmpty()) {
                String address = "";
                for (int i = 0; i < keyset.size(); i++) {
                    if (i == 0) {
                        address = String.valueOf(keyset.get(i));
                    } else {
                        address += "|" + String.valueOf(keyset.get(i));
                    }
                }
                store.putString(taskIdsKey, address);
                store.editor.apply();
            }
        }

        // All counters for a task are keyed by its id.
        String keyString = String.valueOf(task.id);

        // update the type (can change)
        store.putInt(typeKeyPrefix + keyString,
                task.type.getCode());

        // update the values
        if (outcome == Outcome.SUCCESS) {
            int counter = 0;
            // Each outcome bumps only its own counter, starting from 0 when absent. Two attempts
            // and one success for id 12 leave CNT_ATTEMPT_12 = 2 and CNT_SUCCESS_12 = 1.
            counter = PrefStore.getInt2(successKeyPrefix + keyString, 0);
            store.putInt(successKeyPrefix + keyString, ++counter);
        }

        if (outcome == Outcome.ATTEMPT) {
            int counter = 0;
            counter = PrefStore.getInt2(attemptKeyPrefix + keyString, 0);
            store.putInt(attemptKeyPrefix + keyString, ++counter);
        }

        if (outcome == Outcome.FAIL) {
            int counter = 0;
            counter = PrefStore.getInt2(failKeyPrefix + keyString, 0);
            store.putInt(failKeyPrefix + keyString, ++counter);
        }

        // One apply writes the type and the counter together.
        store.editor.apply();
    }

    /**
     * Task outcomes.
     */
    public enum Outcome {
        ATTEMPT, SUCCESS, FAIL
    }

    /**
     * Get the task IDs.
     *
     * @return the list of keys
     */
    public final List<Long> getTaskIds() {

        // An empty value gives an empty list. Pieces that are not numbers are reported and
        // skipped.
        String value = PrefStore.getString2(taskIdsKey, "");
        List<Long> taskIds = new ArrayList<Long>();
        if (value.length() > 0) {
            // A single id has no separator and is parsed whole.
            if (value.contains("|")) {
                String[] taskIdsString = value.split("\\|");
                for (String idString : taskIdsString) {
                    try {
                        Long id = Long.valueOf(idString);
                        taskIds.add(id);
                    } catch (NumberFormatException exception) {
                        MonitorController.reportException(exception);
                    }

                }
            } else {
                try {
                    Long id = Long.valueOf(value);
                    taskIds.add(id);
                } catch (NumberFormatException exception) {
                    MonitorController.reportException(exception);
                }
            }
        }
        return taskIds;
    }

}
