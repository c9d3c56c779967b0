package app.monitor;

import android.util.Base64;

import com.tm.config.RemoteConfig2;

import app.location.Clock;
import telemetry.util.ByteCodec;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Last line of defence for uncaught runtime exceptions. When an exception bubbles up unhandled
 * the reporter serializes the exception type, message and stack trace together with application
 * and library metadata and stores the result as a tagged string so it can be uploaded to the
 * backend. The reporter then delegates to the previously configured
 * {@link Thread.UncaughtExceptionHandler}.
 */
public final class CrashReporter implements Thread.UncaughtExceptionHandler
{
	public Thread.UncaughtExceptionHandler previousHandler;

	/**
	 * Creates a new reporter instance.
	 *
	 * @param previousHandler handler that had been registered prior to installing this instance;
	 *                        {@code null} when no previous handler exists.
	 */
	public CrashReporter(Thread.UncaughtExceptionHandler previousHandler)
	{
		this.previousHandler = previousHandler;
	}

	/**
	 * Persists crash diagnostics to the controller metadata store before delegating to the previous
	 * handler. Any failure at this stage is silently swallowed.
	 *
	 * @param thread thread that threw the exception
	 * @param error  offending throwable
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable error)
	{
		// A null throwable skips both the report and the previous handler.
		if (error == null)
			return;

		try
		{
			// Get the full name of the class that threw the exception
			final String type = error.getClass() != null ? error.getClass().getName() : null;
			// A missing or empty type or message becomes an empty field instead of Base64 of
			// nothing.
			final String typeString = type != null && type.length() > 0 ? Base64.encodeToString(type.getBytes(), Base64.NO_WRAP) : "";

			// Get the message text of the exception
			final String message = error.getMessage();
			final String messageString = message != null && message.length() > 0 ? Base64.encodeToString(message.getBytes(), Base64.NO_WRAP) : "";

			// Get the stack trace, encode it and convert it to base64
			byte[] stackTrace = null;
			final ByteArrayOutputStream stackTraceOut = new ByteArrayOutputStream();
			final PrintStream stackTracePrintstream = new PrintStream(stackTraceOut, true);
            error.printStackTrace(stackTracePrintstream);
			if (stackTraceOut.size() > 0)
			{
				// Trace bytes go through ByteCodec.encode before Base64; an empty trace gives an
				// empty field.
				stackTrace = ByteCodec.encode(stackTraceOut.toByteArray());
			}
			String stackTraceString = (stackTrace != null) ? Base64.encodeToString(stackTrace, Base64.NO_WRAP) : "";

			// Create the contents of the report
			StringBuilder uncaughtBuilder = new StringBuilder();
			// Fields are tag{value} blocks inside one exuc{...}. Type, message and trace are
			// Base64, so they hold no braces.
			uncaughtBuilder.append("exuc{");
            uncaughtBuilder.append("ver{1}");
            uncaughtBuilder.append("na{").append(MonitorController.getServerUrl()).append("}");
            uncaughtBuilder.append("np{").append(MonitorController.getToken()).append("}");
            uncaughtBuilder.append("mfv{").append(MonitorController.getClientId()).append("}");
            uncaughtBuilder.append("mfvc{").append(MonitorController.getSampleRate()).append("}");

			// get current client config
            RemoteConfig2 configExt = MonitorController.getPreferences();
			// Without preferences, the version, interval, app name, library and config id fields
			// are left out.
			if(configExt != null)
			{
				uncaughtBuilder.append("v{").append(configExt.getString("core.app.ver","6.0.0")).append("}");
				uncaughtBuilder.append("vc{").append(MonitorController.getReportInterval()).append("}");

				String appName = configExt.getAppName();
				if(appName != null && appName.length() > 0)
					uncaughtBuilder.append("vn{").append(appName).append("}");
				uncaughtBuilder.append("libv{").append("6.0.0").append("}");
				uncaughtBuilder.append("libvc{").append(984).append("}");
				uncaughtBuilder.append("cfgid{").append(configExt.getConfigId()).append("}");
			}

			uncaughtBuilder.append("dt{").append(app.util.TimeUtils.format(Clock.currentTimeMillis())).append("}");
			// Uptime and wall time are written in whole seconds.
			uncaughtBuilder.append("ut{").append(Clock.uptimeMillis()/1000).append("}");
			uncaughtBuilder.append("wt{").append(Clock.wallTimeMillis()/1000).append("}");

            uncaughtBuilder.append("caut{").append(MonitorController.getRunningSeconds()).append("}");
			uncaughtBuilder.append("name{").append(typeString).append("}");
			uncaughtBuilder.append("msg{").append(messageString).append("}");
			uncaughtBuilder.append("trace{").append(stackTraceString).append("}");
			uncaughtBuilder.append("}");
            // Any failure while building or storing is swallowed, so the previous handler still
            // runs.
            MonitorController.instance.storeMetadataTag("Exception_UC", uncaughtBuilder.toString());
		}
		catch (Exception e)
		{
		}

		// call the previous handler (to keep the crash mechanism intact)
		if (previousHandler != null)
		{
			// Delegating keeps the default crash behaviour of the thread or process.
			previousHandler.uncaughtException(thread, error);
		}
	}

}
