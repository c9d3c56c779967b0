package app.signal;

/**
 * A task that rebuilds the model.
 */
public class ModelUpdateTask implements Runnable {

    public final SignalModel model;

    public ModelUpdateTask(SignalModel model) {
        this.model = model;
    }

    /**
     * SignalModel schedules this on the computation scheduler every two hours.
     */
    @Override
    public void run() {
        model.rebuild();
    }
}
