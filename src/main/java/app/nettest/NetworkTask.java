package app.nettest;

/**
 * A Runnable that can be stopped. The tasks here clear a running flag that their loops check.
 */
public abstract class NetworkTask implements Runnable
{
	public abstract void cancel();
}
