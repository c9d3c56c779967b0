package app.events;

import android.os.Message;

import app.messages.MessageTransport;
import app.monitor.MonitorController;
import app.speedtest.SpeedTestRunner;

import com.tm.config.RemoteConfig2;
import com.tm.events.feedback.api.RequestType;
import com.tm.events.feedback.api.ResponseListener;
import com.tm.events.feedback.api.ResultCallback;

import org.json.JSONObject;

import telemetry.util.ByteCodec;

/**
 * Fetches feedback data from the URL selected by {@link #type}, decodes the response through
 * {@link telemetry.util.ByteCodec} and relays it to {@link #target}.
 *
 * <p>A non-{@code null} {@link #requestId} forwards the result, together with {@link #requestId},
 * to the target if it is a {@link ResultCallback}. A {@code null} {@link #requestId} posts the
 * result as message 601 to {@code SpeedTestRunner}'s handler. On any error an empty result is
 * posted as message 601, or forwarded with {@link #requestId} to a {@link ResultCallback} target.
 */
public final class RequestTask implements Runnable {
  public final String key;
  public final Integer requestId;
  public final RequestType type;
  public final ResponseListener target;
  public final int timeout;

  // -------------------------------------------------------------------------------------------
  // Instance
  // -------------------------------------------------------------------------------------------

  /**
   * @param type request type, see {@link RequestType} for details
   * @param key see {@link #key}
   * @param timeout timeout value
   * @param requestId see {@link #requestId}
   * @param target see {@link #target}
   */
  public RequestTask(
      RequestType type, String key, int timeout, Integer requestId, ResponseListener target) {
    this.type = type;
    this.key = key;
    this.timeout = timeout;
    this.requestId = requestId;
    this.target = target;
  }

  @Override
  public void run() {
    try {
      JSONObject response = new JSONObject();
      final RemoteConfig2 config = MonitorController.getPreferences();
      if (config == null) {
        return;
      }
      // determine request URL
      String url = null;
      switch (type) {
        case SPEEDTEST:
          url = config.getString("core.url.fbk.QoS", "") + config.getFeedbackUrl() + "s2";
          break;
        case NETWORK_QUALITY:
          url = config.getString("core.url.fbk.App", "") + config.getFeedbackUrl() + "a";
          break;
        case SPEEDTEST_OTHERS:
          url = config.getString("core.url.fbk.SpeedOthers", "") + config.getFeedbackUrl() + "sr2";
          break;
        case INCIDENTS:
          url =
              config.getString("core.url.fbk.Incident", "")
                  + config.getString("core.url.service.incident", "/Services/Incidents/")
                  + "i2";
          break;
        case INCIDENTS_COMMENTS:
          url =
              config.getString("core.url.fbk.Incident", "")
                  + config.getString("core.url.service.incident", "/Services/Incidents/")
                  + "c2";
          break;
      }
      if (url == null) {
        return;
      }
      // get data from intended end point
      final byte[] data;
      if (type == RequestType.NETWORK_QUALITY) {
        data = MessageTransport.postRequest(url, key, timeout);
      } else {
        data = MessageTransport.getRequest(url, key, timeout);
      }
      if (data != null && data.length > 0) {
        // decode response
        final String result = ByteCodec.decode(new String(data));
        response = new JSONObject(result);
      }
      // relay result
      if (requestId == null) {
        SpeedTestRunner listener = (SpeedTestRunner) target;
        Message msg = listener.handler.obtainMessage(601, response);
        msg.sendToTarget();
      } else {
        if (target instanceof ResultCallback) {
          ((ResultCallback) target).onResult(requestId, response);
        }
      }
    } catch (Exception e) {
      MonitorController.reportException(e);
      if (!(target instanceof SpeedTestRunner) && requestId != null
          && target instanceof ResultCallback) {
        ((ResultCallback) target).onResult(requestId, new JSONObject());
        return;
      }
      SpeedTestRunner listener = (SpeedTestRunner) target;
      Message msg = listener.handler.obtainMessage(601, new JSONObject());
      msg.sendToTarget();
    }
  }
}
