/*
 * Runnable that hands its engine to SpeedTestEngine.runEngine.
 */
package app.nettest;

public class EngineRunner implements Runnable
{
	public final SpeedTestEngine engine;

	public EngineRunner(final SpeedTestEngine engine)
	{
		this.engine = engine;
	}

	@Override
	public void run()
	{
		SpeedTestEngine.runEngine(this.engine);
	}
}
