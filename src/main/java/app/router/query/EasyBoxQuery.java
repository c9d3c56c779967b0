/*
 * Parses an HTML status page into version and DSL rates. For each fixed "IAD.1..." marker, it
 * takes the trimmed text up to the next "</p>".
 */
package app.router.query;

import android.net.wifi.WifiInfo;

import app.monitor.MonitorController;
import com.tm.net.query.BaseQuery;

public class EasyBoxQuery extends BaseQuery
{
	public EasyBoxQuery(WifiInfo wifiInfo)
	{
		super(wifiInfo, QueryType.HTTP_QUERY);
	}

	/**
	 * Returns true if any of the three markers is present, even when its value can't be cut out.
	 * Rates are multiplied by 1000, so "16000" becomes 16000000. A non-numeric rate throws, is
	 * reported and makes the result false, but fields parsed before it stay set. Null or empty
	 * input returns false.
	 */
	@Override
	public boolean parse(String paramStr)
	{
		this.rawResponse = paramStr;
		boolean result = false;

		if (paramStr != null)
		{
			try
			{
				if (paramStr.length() > 0)
				{
					// Hardware version
					int i = paramStr.indexOf("IAD.1.EasyBox.1.HardwareVersion:");
					int j = paramStr.indexOf("</p>", i);
					result |= i >= 0;

					if ((j > i) && (i >= 0))
					{
						this.version = paramStr.substring(i + "IAD.1.EasyBox.1.HardwareVersion:".length(), j).trim();
					}

					// Upstream rate
					i = paramStr.indexOf("IAD.1.DSLBandwidth.1.UpStream:");
					j = paramStr.indexOf("</p>", i);
					result |= i >= 0;

					if ((j > i) && (i >= 0))
					{
						String tmp = paramStr.substring(i + "IAD.1.DSLBandwidth.1.UpStream:".length(), j).trim();
						this.upstreamRate = Long.parseLong(tmp) * 1000L;
					}

					// Downstream rate
					i = paramStr.indexOf("IAD.1.DSLBandwidth.1.DownStream:");
					j = paramStr.indexOf("</p>", i);
					result |= i >= 0;

					if ((j > i) && (i >= 0))
					{
						String tmp = paramStr.substring(i + "IAD.1.DSLBandwidth.1.DownStream:".length(), j).trim();
						this.downstreamRate = Long.parseLong(tmp) * 1000L;
					}

					return result;
				}
			}
			catch (Exception e)
			{
				MonitorController.reportException(e);
			}
		}

		return false;
	}
}
