/*
 * Plain holder of a router query's raw response, status and rates; only hardwareVersion has an
 * accessor.
 */
package app.router.query;

public class RouterStatus
{
	public String rawResponse;
	public int statusCode;
	public String statusText;
	public String hardwareVersion;
	public double maxUploadRate;
	public double maxDownloadRate;
	public double upstreamRate;
	public double downstreamRate;

	public String getHardwareVersion()
	{
		return this.hardwareVersion;
	}
}
