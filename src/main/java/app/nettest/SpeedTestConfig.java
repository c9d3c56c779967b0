/*
 * Fetches the speed test configuration and forwards its parts to a Handler as messages. run posts
 * 1001, builds the config URL from preferences, then downloads and decodes the JSON. It sends a
 * 2001 message with the server URL arrays and, if present, a 2000 message with the disclaimer
 * text. Failures are reported to MonitorController rather than thrown, and finally posts 1000
 * after 500 ms on every path. buildConfigMessage and putUrlArray are static and can decode a
 * config object apart from run.
 */
package app.nettest;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.monitor.MonitorController;
import com.tm.config.RemoteConfig2;
import config.ConfigLoader;
import telemetry.util.ByteCodec;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeedTestConfig extends NetworkTask
{
	public final Handler handler;

	public SpeedTestConfig(Handler handler)
	{
		this.handler = handler;
	}

	/**
	 * No-op: run has no loop or open stream to interrupt.
	 */
	@Override
	public void cancel()
	{
	}

	@Override
	public void run()
	{
		try
		{
			handler.sendEmptyMessage(1001);

			final RemoteConfig2 config = MonitorController.getPreferences();

			// First create the URL
			final String url = config.getCfgUrl() + "/mobile_clients/configs/" + config.getString("core.location.cfg.speedtest", "");

			// Download the speedtest config file
			final byte[] rawCfg = ByteCodec.downloadBytes(url, 5000);

			// An empty download is reported as an IOException and no config messages are sent; the
			// message from finally still goes out.
			if (rawCfg.length == 0)
			{
				MonitorController.reportException(new IOException("Invalid speedtest server config length."));
			}
			else
			{
				// Decode the config
				final JSONObject jsonCfg = ConfigLoader.decodeConfig(rawCfg);

				final Message msg = buildConfigMessage(jsonCfg);

				if (msg != null)
				{
					handler.sendMessage(msg);
				}

				// Sent after the 2001 message from the same thread, so the handler sees the server
				// URLs before the disclaimer.
				if (jsonCfg.has("speedtest_data_notif"))
				{
					// Pass on the disclaimer text
					final Bundle data = new Bundle();
					data.putString("SPEEDTEST_DISCLAIMER_TEXT", jsonCfg.get("speedtest_data_notif").toString());
					final Message message2 = new Message();
					message2.what = 2000;
					message2.setData(data);
					handler.sendMessage(message2);
				}
			}
		}
		catch (Exception e)
		{
			MonitorController.reportException(e);
		}
		finally
		{
			handler.sendEmptyMessageDelayed(1000, 500L);
		}
	}

	/**
	 * Returns null in three cases: the main key is missing (reported), its array is absent or
	 * empty (not reported), or an exception occurs (reported). Otherwise the Bundle holds the main
	 * array plus each optional array that is non-empty.
	 */
	public static Message buildConfigMessage(final JSONObject jsonCfg)
	{
		try
		{
			if (!jsonCfg.has("speedtest_server_url"))
			{
				MonitorController.reportException(new JSONException("Can't update speedtest server config due to missing config key."));
				return null;
			}
			else
			{
				// Collect the speedtest settings received in the config
				final Bundle data = new Bundle();

				// Get the speedtest server urls
				final String[] speedtestServerUrls = ByteCodec.getStringArray(jsonCfg, "speedtest_server_url", null);

				// Make sure we have at least one url
				if (speedtestServerUrls == null || speedtestServerUrls.length < 1)
				{
					return null;
				}

				data.putStringArray("speedtest_server_url", speedtestServerUrls);

				putUrlArray(jsonCfg, "speedtest_server_url_downlink", data);
				putUrlArray(jsonCfg, "speedtest_server_url_uplink", data);
				putUrlArray(jsonCfg, "speedtest_server_url_ping", data);
				putUrlArray(jsonCfg, "speedtest_server_url_website", data);

				final Message msg = new Message();
				msg.what = 2001;
				msg.setData(data);

				return msg;
			}
		}
		catch (Exception e)
		{
			MonitorController.reportException(e);
		}

		return null;
	}

	/**
	 * Copies the array under the same key only when it has at least one element, so absent or
	 * empty keys leave no entry in the Bundle.
	 */
	public static void putUrlArray(final JSONObject jsonCfg, final String key, final Bundle data)
	{
		// Read url
		final String[] urls = ByteCodec.getStringArray(jsonCfg, key, null);

		// Make sure we have at least one url
		if ((urls != null) && (urls.length > 0))
		{
			data.putStringArray(key, urls);
		}
	}
}
