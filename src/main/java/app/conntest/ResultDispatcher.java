package app.conntest;

import app.router.query.ProbeResult;

/**
 * Sends the results of HTTP connect to the consumer
 */
public class ResultDispatcher implements Runnable {
	/** Back-reference to owner */
	public final UrlFetchTask owner;
	/** The identifier reported with the result */
	public final long requestId;
	/** The test result */
	public final ProbeResult result;

	/**
	 * Constructor. Creates a new ResultDispatcher instance.
	 * 
	 * @param owner
	 *            the reference to the owning object
	 * @param requestId
	 *            the identifier reported with the result
	 * @param result
	 *            the test result
	 */
	public ResultDispatcher(UrlFetchTask owner, long requestId, ProbeResult result) {
		this.owner = owner;
		this.requestId = requestId;
		this.result = result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {

		// Without a consumer nothing is reported, not even the session score.
		if (owner.consumer != null) {

			owner.consumer.reportConnection(requestId, result);

			if (owner.consumer.session != null) {
				int value;
				// Only an error code of zero or below with status 200 or 304 scores 0. Everything
				// else scores 40, including a cancelled task with status 0.
				if (result.errorCode <= 0 && (result.statusCode == 200 || result.statusCode == 304)) {
					value = 0;
				} else {
					value = 40;
				}

				owner.consumer.session.report(value);
			}
		}
	}
}
