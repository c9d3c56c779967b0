/*
 * Sends one hand-built HTTP/1.1 request over a raw socket and posts the whole response text to a
 * Handler. Subclasses supply the port, path, method and message code, and may extend buildRequest
 * with headers or a body. run connects with 2-second connect and read timeouts, writes the request
 * and reads until the server closes. It then sends the collected text with getMessageWhat as what,
 * even when a failure left it empty.
 */
package app.nettest;

import android.os.Handler;

import telemetry.util.ByteCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public abstract class HttpRequest extends NetworkTask
{
	public final Handler handler;
	public final String host;
	public boolean running;

	public HttpRequest(Handler handler, String host)
	{
		running = true;
		this.handler = handler;
		this.host = host;
	}

	@Override
	public void cancel()
	{
		this.running = false;
	}

	public abstract int getPort();
	public abstract String getPath();
	public abstract String getMethod();
	public abstract int getMessageWhat();

	/**
	 * Returns the request line and base headers without the blank line that ends the header block,
	 * so overrides can add headers; run appends that final CRLF. Example: GET / on host h gives
	 * "GET / HTTP/1.1\r\nHost: h:80\r\n" first.
	 */
	public StringBuilder buildRequest()
	{
		StringBuilder request = new StringBuilder();

		request.append(this.getMethod()).append(" ").append(this.getPath()).append(" HTTP/1.1\r\n");
		request.append("Host: ").append(this.host).append(":").append(this.getPort()).append("\r\n");
		request.append("Connection: close").append("\r\n");
		request.append("Accept: */*").append("\r\n");

		return request;
	}

	@Override
	public void run()
	{
		final String dataReq = this.buildRequest().append("\r\n").toString();
		final ByteArrayOutputStream result = new ByteArrayOutputStream();
		OutputStream os;
		byte[] buffer;

		// The body runs at most once: both the success path and an IOException clear running, and
		// a cancel before run skips it.
		while (this.running)
		{
			Socket s = new Socket();
			InputStream is = null;
			os = null;

			try
			{
				s.setSoTimeout(2000);
				s.connect(new InetSocketAddress(this.host, this.getPort()), 2000);
				s.setReceiveBufferSize(8192);
				s.setKeepAlive(false);
				is = s.getInputStream();
				os = s.getOutputStream();
				os.write(dataReq.getBytes());
				os.flush();

				buffer = new byte[1024];

				// Reads until read returns -1 when the peer closes (the request says Connection:
				// close); a read stalling past 2000 ms throws, and the bytes already collected are
				// kept.
				for (int i = is.read(buffer); i > 0; i = is.read(buffer))
				{
					result.write(buffer, 0, i);
				}

				this.running = false;
			}
			catch (IOException e)
			{
				this.running = false;
			}
			finally
			{
				ByteCodec.closeQuietly(is);
				ByteCodec.closeQuietly(os);

				try
				{
					s.close();
				}
				catch (IOException ignored)
				{
				}
			}
		}

		String response = result.toString();
		ByteCodec.closeQuietly(result);
		handler.obtainMessage(this.getMessageWhat(), response).sendToTarget();
	}
}
