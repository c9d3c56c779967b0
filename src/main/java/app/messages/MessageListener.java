package app.messages;

/**
 * Callbacks of message transmissions. A message's own listener gets onStart, then onSuccess or
 * onFailure, and onTaskUpdated with the command id the backend answered with. Listeners added
 * through MessageTransport.addListener see every transmission and get onAlarmTriggered for a
 * command/config id and onConfigChanged for a task-definition id found in an answer.
 */
public interface MessageListener {

    default void onStart(MessageResult result) {
    }

    default void onSuccess(MessageResult result) {
    }

    default void onFailure(MessageResult result) {
    }

    default void onConfigChanged(long taskDefinitionId) {
    }

    default void onTaskUpdated(long commandId) {
    }

    default void onAlarmTriggered(long commandId) {
    }
}
