/*
 * Parses a UPnP router response into version, rate and error fields. For each field it finds an
 * opening marker and takes the trimmed text up to the matching closing marker. Each marker is
 * searched from the start of the string, so the order of fields in the response doesn't matter.
 */
package app.router.query;

import android.net.wifi.WifiInfo;

import app.monitor.MonitorController;
import com.tm.net.query.BaseQuery;

public class UpnpQuery extends BaseQuery
{
	/**
	 * Stays -1 unless an <errorCode> element with its closing tag is found and parsed.
	 */
	public int errorCode;

	public UpnpQuery(WifiInfo wifiInfo)
	{
		super(wifiInfo, QueryType.UPNP_QUERY);
		this.errorCode = -1;
	}

	/**
	 * Null or empty input returns false after being stored as rawResponse. A malformed number
	 * throws, is reported, and also returns false, while fields set before the failure are kept.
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
					// Product name
					int i = paramStr.indexOf("SERVER:");
					// indexOf with a negative start searches from 0, so j can be found even when
					// the opening marker is missing; the i >= 0 test is what blocks extraction.
					int j = paramStr.indexOf("CONNECTION", i);
					result |= i >= 0;

					if ((j > i) && (i >= 0))
					{
						String tmp = paramStr.substring(i + "SERVER:".length(), j).trim();
					}

					// Hardware version
					i = paramStr.indexOf("UPnP/1.0");
					// The version is the text between "UPnP/1.0" and the next "CONNECTION"; for
					// example, "UPnP/1.0 Foo CONNECTION" gives "Foo".
					j = paramStr.indexOf("CONNECTION", i);
					result |= i >= 0;

					if ((j > i) && (i >= 0))
					{
						String tmp = "UPnP/1.0";
						this.version = paramStr.substring(i + tmp.length(), j).trim();
					}

					// Error code
					i = paramStr.indexOf("<errorCode>");
					j = paramStr.indexOf("</errorCode>", i);
					result |= i >= 0;

					if ((j > i) && (i >= 0))
					{
						this.errorCode = Integer.parseInt(paramStr.substring(i + "<errorCode>".length(), j).trim());
					}

					// Error description
					i = paramStr.indexOf("<errorDescription>");
					j = paramStr.indexOf("</errorDescription>", i);
					result |= i >= 0;

					if ((j > i) && (i >= 0))
					{
						String tmp = paramStr.substring(i + "<errorDescription>".length(), j).trim();
					}

					// Wan access type
					i = paramStr.indexOf("<NewWANAccessType>");
					j = paramStr.indexOf("</NewWANAccessType>", i);
					result |= i >= 0;

					if ((j > i) && (i >= 0))
					{
						String tmp = paramStr.substring(i + "<NewWANAccessType>".length(), j).trim();
					}

					// Upstream rate
					i = paramStr.indexOf("<NewLayer1UpstreamMaxBitRate>");
					j = paramStr.indexOf("</NewLayer1UpstreamMaxBitRate>", i);
					result |= i >= 0;

					if ((j > i) && (i >= 0))
					{
						String tmp = paramStr.substring(i + "<NewLayer1UpstreamMaxBitRate>".length(), j).trim();
						// Bit rates are stored exactly as given, with no scaling, unlike the
						// EasyBox page values.
						this.upstreamRate = Long.parseLong(tmp);
					}

					// Downstream rate
					i = paramStr.indexOf("<NewLayer1DownstreamMaxBitRate>");
					j = paramStr.indexOf("</NewLayer1DownstreamMaxBitRate>", i);
					result |= i >= 0;

					if ((j > i) && (i >= 0))
					{
						String tmp = paramStr.substring(i + "<NewLayer1DownstreamMaxBitRate>".length(), j).trim();
						this.downstreamRate = Long.parseLong(tmp);
					}

					// Physical link status
					i = paramStr.indexOf("<NewPhysicalLinkStatus>");
					j = paramStr.indexOf("</NewPhysicalLinkStatus>", i);
					result |= i >= 0;

					if ((j > i) && (i >= 0))
					{
						String tmp = paramStr.substring(i + "<NewPhysicalLinkStatus>".length(), j).trim();
					}

					// True once any opening marker was found, even if no value was extracted.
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
