/*
 * Builds a UPnP SOAP POST that invokes GetCommonLinkProperties of WANCommonInterfaceConfig on port
 * 49000; the response is delivered under what 99.
 */
package app.nettest;

import android.os.Handler;

public class SoapRequest extends HttpRequest
{
	public SoapRequest(Handler handler, String host)
	{
		super(handler, host);
	}

	@Override
	public StringBuilder buildRequest()
	{
		String service_umts_upnp = "urn:schemas-upnp-org:service:WANCommonInterfaceConfig:1";
		String service_umts_get_common = "GetCommonLinkProperties";
		String envelope = (new StringBuilder(250)).append("<s:Envelope s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">").append("<s:Body>").append("<u:").append(service_umts_get_common).append(" xmlns:u=\"").append(service_umts_upnp).append("\"/>").append("</s:Body>").append("</s:Envelope>").append("\r\n").toString();
		// This override ends the header block itself with a blank line and appends the envelope as
		// the body. Content-Length is the envelope's char count including its trailing CRLF, which
		// equals its byte count because the envelope is ASCII.
		StringBuilder request = super.buildRequest();
		request.append("Content-Length: ");
		request.append(envelope.length());
		request.append("\r\n");
		request.append("Content-Type: text/xml; charset=\"utf-8\"").append("\r\n");
		// SOAPAction is the service URN, a '#', then the action name.
		request.append("SOAPAction: ");
		request.append(service_umts_upnp);
		request.append("#");
		request.append(service_umts_get_common);
		request.append("\r\n");
		request.append("\r\n");
		request.append(envelope);

		return request;
	}

	@Override
	public int getPort()
	{
		return 49000;
	}

	@Override
	public String getPath()
	{
		return "/igdupnp/control/WANCommonIFC1";
	}

	@Override
	public String getMethod()
	{
		return "POST";
	}

	@Override
	public int getMessageWhat()
	{
		return 99;
	}
}
