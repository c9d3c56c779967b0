package app.events;

import android.content.Context;
import android.util.Base64;

import app.monitor.MonitorController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import telemetry.util.FileStore;

/**
 * Holds QoS bounds parsed from the {@code "qos"} array of a feedback response and persists them
 * to local storage.
 *
 * <p>Expected response format:
 *
 * <pre>{"qos": [{"t": &lt;dimension&gt;, "w": &lt;number&gt;, "m": &lt;number&gt;}, ...]}</pre>
 *
 * where {@code t} is the dimension identifier, one of cov, sig, data, voice.
 */
public class QosConfig {
  /** Parsed coverage QoS bounds {@code [w, 1 - m]}, or {@code null} if unset. */
  public double[] covBounds = null;

  /** Parsed data QoS bounds {@code [w, m]}, or {@code null} if unset. */
  public double[] dataBounds = null;

  /** Parsed voice QoS bounds {@code [w, m]}, or {@code null} if unset. */
  public double[] voiceBounds = null;

  /** Parsed signal QoS bounds {@code [w, m]}, or {@code null} if unset. */
  public double[] sigBounds = null;

  // -------------------------------------------------------------------------------------------
  // Instance
  // -------------------------------------------------------------------------------------------

  /**
   * Persists the {@code "qos"} JSON array to local storage as a base64-encoded string under {@code
   * ro_fbk_qos.dat}.
   *
   * @param data the full QoS response object containing a {@code "qos"} key
   * @param ctx application context
   */
  public void save(JSONObject data, Context ctx) {
    try {
      byte[] encoded =
          Base64.encodeToString(
              data.getJSONArray("qos").toString().getBytes(), Base64.NO_WRAP)
              .getBytes();
      FileStore.Local.write(ctx, encoded, "ro_fbk_qos.dat", 0);
    } catch (Exception e) {
      MonitorController.reportException(e);
    }
  }

  /**
   * Parses the {@code "qos"} array from the supplied JSON object.
   *
   * @param json the configuration response
   * @return {@code true} if the {@code "qos"} key was present and non-empty
   */
  public boolean parseObject(JSONObject json) {
    boolean status = false;
    try {
      if (json.has("qos")) {
        status = parseArray(json.getJSONArray("qos"));
      }
    } catch (Exception e) {
      MonitorController.reportException(e);
    }
    return status;
  }

  // -------------------------------------------------------------------------------------------
  // Implementation
  // -------------------------------------------------------------------------------------------

  public final boolean parseArray(JSONArray array) throws JSONException {
    if (array == null || array.length() == 0) return false;
    new StringBuilder("Parsing JSON::").append(array.toString()).toString();
    for (int i = 0; i < array.length(); i++) {
      JSONObject ent = array.getJSONObject(i);
      String dim = ent.optString("t", "");
      Double urgency = ent.optDouble("m", 0.0);
      Double threshold = ent.optDouble("w", 0.0);
      if (dim.equals("cov")) {
        this.covBounds = new double[2];
        this.covBounds[0] = threshold;
        this.covBounds[1] = urgency;
        double[] dArr = this.covBounds;
        dArr[1] = 1.0 - dArr[1];
      }
      if (dim.equals("sig")) {
        this.sigBounds = new double[2];
        this.sigBounds[0] = threshold;
        this.sigBounds[1] = urgency;
      }
      if (dim.equals("data")) {
        this.dataBounds = new double[2];
        this.dataBounds[0] = threshold;
        this.dataBounds[1] = urgency;
      }
      if (dim.equals("voice")) {
        this.voiceBounds = new double[2];
        this.voiceBounds[0] = threshold;
        this.voiceBounds[1] = urgency;
      }
    }
    return true;
  }

  /**
   * Reads the persisted {@code ro_fbk_qos.dat} file and populates threshold fields from its
   * contents.
   *
   * @param ctx application context
   */
  public void load(Context ctx) {
    try {
      byte[] raw = FileStore.Local.read(ctx, "ro_fbk_qos.dat");
      if (raw == null) return;
      byte[] decoded = Base64.decode(raw, Base64.NO_WRAP);
      String str = new String(decoded);
      JSONArray array = new JSONArray(str);
      parseArray(array);
    } catch (Exception e) {
      MonitorController.reportException(e);
    }
  }
}
