package app.messages;

/**
 * A message listener that ignores every callback; subclasses override what they need.
 */
public class NoOpMessageListener implements MessageListener {

    @Override
    public void onStart(MessageResult result) {
    }

    @Override
    public void onSuccess(MessageResult result) {
    }

    @Override
    public void onFailure(MessageResult result) {
    }

    @Override
    public void onConfigChanged(long taskDefinitionId) {
    }

    @Override
    public void onTaskUpdated(long commandId) {
    }

    @Override
    public void onAlarmTriggered(long commandId) {
    }
}
