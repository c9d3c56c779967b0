/*
 * Holds carrier and cell identifiers; strings start empty rather than null, and cid and lac start
 * at zero.
 */
package app.monitor;

public class NetworkInfo2
{
	public        String carrierName;

	public        String mcc;
	public        String mnc;
	public        int cid;
	public        int lac;

	public NetworkInfo2()
	{
		this.carrierName = "";
		this.mcc = "";
		this.mnc = "";
	}
}
