/*
 * Requests /iad_status.stm with GET on port 80, adding a Content-Type header, and delivers the
 * response under what 98.
 */
package app.nettest;

import android.os.Handler;

public class IadStatusRequest extends HttpRequest
{
	public IadStatusRequest(Handler handler, String host)
	{
		super(handler, host);
	}

	@Override
	public StringBuilder buildRequest()
	{
		// Keeps the base headers and adds one more; run still appends the closing blank line.
		StringBuilder request = super.buildRequest();
		request.append("Content-Type: text/html").append("\r\n");

		return request;
	}

	@Override
	public int getPort()
	{
		return 80;
	}

	@Override
	public String getPath()
	{
		return "/iad_status.stm";
	}

	@Override
	public String getMethod()
	{
		return "GET";
	}

	@Override
	public int getMessageWhat()
	{
		return 98;
	}
}
