/*
 * Wraps backend calls in a lazily created singleton that owns one BackendClient and one ModemData.
 * Each fetch method subscribes to an API observable on the io scheduler, receives the result on
 * the main thread and keeps the subscription in subscriptions, so clearSubscriptions can cancel
 * pending calls. A 200 response with a body is stored where needed (modemData, SessionModel,
 * WifiScanState) and passed to BackendCallback.onSuccess. A non-200 code, or 0 for an empty body,
 * goes through reportFailure to onErrorCode, and a thrown error goes through reportException to
 * onFailure. Several handlers also raise or lower the session security level.
 */
package app.backend;

import at.rallevex.android.a1wlanbox.common.dto.AccessDTO;
import at.rallevex.android.a1wlanbox.common.dto.DeviceDTO;
import at.rallevex.android.a1wlanbox.common.dto.DeviceDataDTO;
import at.rallevex.android.a1wlanbox.common.dto.MeshOptimizerMessageDTO;
import at.rallevex.android.a1wlanbox.common.dto.MobileDeviceSupportedDTO;
import at.rallevex.android.a1wlanbox.common.dto.OptimalChannelDTO;
import at.rallevex.android.a1wlanbox.common.dto.OptimizationResultDTO;
import at.rallevex.android.a1wlanbox.common.dto.UpdateStatusDTO;
import at.rallevex.android.a1wlanbox.common.dto.WifiDataDTO;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.AssociatedDeviceDataDTO;
import at.rallevex.android.a1wlanbox.common.pojo.ModemData;
import at.rallevex.android.a1wlanbox.model.ErrorTypes;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;
import at.rallevex.android.a1wlanbox.service.backend.BackendException;
import at.rallevex.android.a1wlanbox.service.backend.BackendResponseType;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import d.y.c0;

import app.analytics.AnalyticsTracker;
import app.session.model.SessionModel;
import app.session.model.WifiScanState;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.internal.util.SubscriptionList;

import retrofit2.Response;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Repository of backend connection.
 */
public class BackendRepository {

  /**
   * Volatile, so the double-checked locking in getInstance hands other threads a fully constructed
   * repository.
   */
  public static volatile BackendRepository instance;
  public BackendClient backendClient;
  /**
   * Shared result holder written by fetchDevice, fetchDeviceData, fetchAssociatedDeviceData and
   * fetchAccess. The callbacks of fetchDevice and fetchDeviceData receive this object rather than
   * the DTO.
   */
  public ModemData modemData;
  /**
   * Same objects as backendClient and modemData, under the names some screens use.
   */
  public BackendClient apiClient;
  public BackendClient backendService;
  public ModemData deviceStore;
  /**
   * Holds every pending request subscription; clearSubscriptions replaces it with a fresh list.
   */
  public SubscriptionList subscriptions;
  /**
   * Static, but each constructor reassigns it from AnalyticsTracker.instance. It may be null,
   * which both reportFailure overloads check.
   */
  public static AnalyticsTracker tracker;

  public BackendRepository() {
    // Each repository builds its own BackendClient, and with it its own cookie store; the alias
    // fields below point at these same two objects.
    backendClient = new BackendClient();
    modemData = new ModemData();
    apiClient = backendClient;
    backendService = backendClient;
    deviceStore = modemData;
    subscriptions = new SubscriptionList();
    tracker = AnalyticsTracker.instance;
  }

  /**
   * Returns or creates singleton instance of BackendRepository.
   *
   * @return singleton instance of BackendRepository
   */
  public static BackendRepository getInstance() {
    // The first check skips locking once the instance exists. The second check, inside the lock,
    // stops two threads that both saw null from creating two repositories.
    if (instance == null) {
      synchronized (BackendRepository.class) {
        if (instance == null) {
          instance = new BackendRepository();
        }
      }
    }
    return instance;
  }

  /**
   * Posts the optimal channel to the channel optimizer.
   *
   * @param callback BackendCallback
   * @param optimalChannel optimal wifi channel DTO
   */
  public void postOptimalChannel(BackendCallback callback, OptimalChannelDTO optimalChannel) {
    // create body for post request
    String postBodyString;

    try {
      // A fresh mapper with only snake case naming. Unlike BackendClient's mapper it has no
      // NON_NULL inclusion, so null fields of the DTO are written as null.
      ObjectMapper objectMapper = new ObjectMapper();
      objectMapper.setPropertyNamingStrategy(PropertyNamingStrategy.SNAKE_CASE);
      postBodyString = objectMapper.writeValueAsString(optimalChannel);
    } catch (JsonProcessingException e) {
      String errorMessage = "Could not create json from 'OptimalChannelDTO'";
      // When serialization fails the request is never sent, and the callback gets a
      // BackendException wrapping the Jackson error.
      callback.onFailure(new BackendException(errorMessage, e),
          BackendResponseType.POST_OPTIMIZE_WIFI);
      return;
    }

    // The JSON text is sent as the raw body, bypassing Retrofit's converter.
    RequestBody postBody = RequestBody
        .create(MediaType.parse("application/json"), postBodyString);

    // The call is added to subscriptions so clearSubscriptions can cancel it; an unsubscribed call
    // reaches neither callback method.
    subscriptions.add(
        backendClient.api.getChannelOptimizerResult(postBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(response -> {
              // Only 200 counts as success. A 200 with an empty body is reported with status 0,
              // which callers can tell apart from a real HTTP code.
              if (200 == response.code()) {
                OptimizationResultDTO result = response.body();
                if (result != null) {
                  c0.a("cl-Backend", BackendResponseType.POST_OPTIMIZE_WIFI, "successful");
                  callback.onSuccess(result, BackendResponseType.POST_OPTIMIZE_WIFI);
                } else {
                  reportFailure(callback, "POST /api/channel_optimizer", 0,
                      BackendResponseType.POST_OPTIMIZE_WIFI);
                }
              } else {
                reportFailure(callback, "POST /api/channel_optimizer", response.code(),
                    BackendResponseType.POST_OPTIMIZE_WIFI);
              }
            }, (Throwable t) -> {
              reportException(callback, t, BackendResponseType.POST_OPTIMIZE_WIFI);
            }));
  }

  /**
   * Fetches the device data and stores it in the modem data.
   *
   * @param callback BackendCallback
   */
  public void fetchDeviceData(BackendCallback callback) {
    subscriptions.add(
        backendClient.api.getDeviceData().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
          if (200 == response.code()) {
            DeviceDataDTO deviceData = response.body();
            if (deviceData != null) {
              c0.a("cl-Backend", BackendResponseType.GET_DEVICE_DATA, "successful");
              // Attaches the data to the device object held in modemData, so the callback reaches
              // both through the one object it receives.
              modemData.getDevice().setData(deviceData);

              List<String> ssids = new ArrayList<>();
              // Collects one SSID per wifi entry in map iteration order. For example, two entries
              // give a two-element list, which replaces the list in the scan state.
              for (Map.Entry<String, WifiDataDTO> entry : deviceData.getWifis().entrySet()) {
                ssids.add(entry.getValue().getSsid());
              }
              WifiScanState.getInstance().setSsids(ssids);

              callback.onSuccess(modemData, BackendResponseType.GET_DEVICE_DATA);
            } else {
              reportFailure(callback, "GET /api/device/data", 0,
                  BackendResponseType.GET_DEVICE_DATA);
            }
          } else {
            reportFailure(callback, "GET /api/device/data", response.code(),
                BackendResponseType.GET_DEVICE_DATA);
          }
        }, (Throwable t) -> {
          reportException(callback, t, BackendResponseType.GET_DEVICE_DATA);
        }));
  }

  /**
   * Requests the mesh optimizer messages; the result goes through handleMeshOptimizerResponse or
   * handleMeshOptimizerFailure to the callback.
   *
   * @param callback BackendCallback
   */
  public void getMeshOptimizerList(BackendCallback callback) {
    subscriptions.add(
        backendClient.api.getMeshOptimizerList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(response -> handleMeshOptimizerResponse(callback, response),
                (Throwable t) -> handleMeshOptimizerFailure(callback, t)));
  }

  /**
   * Asks the backend to reboot the modem. The outcome is only logged; no response type exists
   * for it, so the callback (which may be null) is not called.
   *
   * @param callback BackendCallback, may be null
   */
  public void reboot(BackendCallback callback) {
    subscriptions.add(
        backendClient.api.reboot().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(response -> Crashlytics.log(4, "cl-Backend",
                    "POST /api/device/reboot " + (response.code() == 200 ? "successful" : "failed (" + response.code() + ")")),
                (Throwable t) -> Crashlytics.logException(t)));
  }

  /**
   * Handles the response of mesh_optimizer and passes the MeshOptimizerMessageDTO on.
   *
   * @param callback BackendCallback
   */
  public void handleMeshOptimizerResponse(BackendCallback callback, Response response) {
    if (200 == response.code()) {
      MeshOptimizerMessageDTO result = (MeshOptimizerMessageDTO) response.body();
      if (result != null) {
        c0.a("cl-Backend", BackendResponseType.GET_MESH_OPTIMIZATION_RESULT, "successful");
        callback.onSuccess(result, BackendResponseType.GET_MESH_OPTIMIZATION_RESULT);
      } else {
        reportFailure(callback, "GET /api/device/mesh_optimizer", 0,
            BackendResponseType.GET_MESH_OPTIMIZATION_RESULT);
      }
    } else {
      reportFailure(callback, "GET /api/device/mesh_optimizer", response.code(),
          BackendResponseType.GET_MESH_OPTIMIZATION_RESULT);
    }
  }

  /**
   * Check if mobile device is supported for a speedtest.
   */
  public void handleMobileDeviceSupportResponse(BackendCallback callback,
      Response response) {
    // Unlike the other handlers, code 910 is accepted here as a success alongside 200.
    if (200 == response.code() || 910 == response.code()) {
      MobileDeviceSupportedDTO result = (MobileDeviceSupportedDTO) response.body();
      if (result != null) {
        c0.a("cl-Backend", BackendResponseType.GET_MOBILE_DEVICE_SPEEDTEST_SUPPORT,
            "successful", result.toString());
        // The callback receives only the Boolean flag, not the DTO.
        callback.onSuccess(result.isMobileDeviceSupported(),
            BackendResponseType.GET_MOBILE_DEVICE_SPEEDTEST_SUPPORT);
      } else {
        // An empty body is treated as supported, so the callback receives true.
        callback.onSuccess(true, BackendResponseType.GET_MOBILE_DEVICE_SPEEDTEST_SUPPORT);
      }
    } else {
      reportFailure(callback, "" , response.code(),
          BackendResponseType.GET_MOBILE_DEVICE_SPEEDTEST_SUPPORT);
    }
  }

  /**
   * Fetches ssid data from ssids.
   *
   * @param callback BackendCallback
   */
  public void handleSsidsResponse(BackendCallback callback, Response response) {
    if (200 == response.code()) {
      List<String> result = (List<String>) response.body();
      if (result != null) {
        c0.a("cl-Backend", BackendResponseType.GET_SSIDS, "successful");
        callback.onSuccess(result, BackendResponseType.GET_SSIDS);
      } else {
        reportFailure(callback, "GET /api/device/data/ssids", 0,
            BackendResponseType.GET_SSIDS);
      }
    } else {
      reportFailure(callback, "GET /api/device/data/ssids", response.code(),
          BackendResponseType.GET_SSIDS);
    }
  }

  public void handleDataSecurityLetterResponse(BackendCallback callback, Response response) {
    // Unlike the other handlers, a 200 passes the body on as it is, even when null, and nothing is
    // logged.
    if ((200 == response.code())) {
      callback
          .onSuccess(response.body(), BackendResponseType.SEND_DATA_SECURITY_LETTER);
    } else {
      reportFailure(callback, "POST /api/rds/dataSecurityLetter",
          response.code(), BackendResponseType.SEND_DATA_SECURITY_LETTER);
    }
  }

  public void handleDataSecurityLetterFailure(BackendCallback callback, Throwable t) {
    reportException(callback, t, BackendResponseType.SEND_DATA_SECURITY_LETTER);
  }

  public void handleUpdateStatusResponse(BackendCallback callback, Response response) {
    if (200 == response.code()) {
      UpdateStatusDTO updateResponse = (UpdateStatusDTO) response.body();
      if (updateResponse != null) {
        c0.a("cl-Backend", BackendResponseType.GET_UPDATE, "successful",
            updateResponse.toString());
        callback.onSuccess(updateResponse, BackendResponseType.GET_UPDATE);
      } else {
        reportFailure(callback, "GET /api/update/status", 0,
            BackendResponseType.GET_UPDATE);
      }
    } else {
      // For this call the failure log also carries the text of the response's error body, read
      // through errorBody.
      reportFailure(callback, "GET /api/update/status", response.code(),
          BackendResponseType.GET_UPDATE, errorBody(response));
    }
  }

  /**
   * Error counterparts of the handle…Response methods; each one only fixes the response type
   * passed to reportException.
   */
  public void handleMeshOptimizerFailure(BackendCallback callback, Throwable t) {
    reportException(callback, t, BackendResponseType.GET_MESH_OPTIMIZATION_RESULT);
  }

  public void handleMobileDeviceSupportFailure(BackendCallback callback, Throwable t) {
    reportException(callback, t, BackendResponseType.GET_MOBILE_DEVICE_SPEEDTEST_SUPPORT);
  }

  public void handleSsidsFailure(BackendCallback callback, Throwable t) {
    reportException(callback, t, BackendResponseType.GET_SSIDS);
  }

  public void fetchAccess(BackendCallback callback) {
    // Uses BackendClient.checkAccess, which already applies the io and main-thread schedulers.
    subscriptions.add(
        backendClient.checkAccess().subscribe(response -> {
              if (200 == response.code()) {
                // The auth code header is stored in the session through setSsid; if the header is
                // absent, the session gets null.
                String a1HeimoAuthCode = response.headers().get("X-A1HEIMO-AUTH-CODE");
                SessionModel.getInstance().setSsid(a1HeimoAuthCode);

                // A successful access check sets LEVEL_1 unless the session is at LEVEL_3. For
                // example, LEVEL_2 becomes LEVEL_1, while LEVEL_3 stays.
                if (SessionModel.getInstance().getSecurityLevel() != SecurityLevel.LEVEL_3) {
                  SessionModel.getInstance().setSecurityLevel(SecurityLevel.LEVEL_1);
                }
                AccessDTO access = response.body();
                if (access != null) {
                  // Read before setAccess overwrites it, so the comparison below uses the previous
                  // subscriber id.
                  AccessDTO previousAccess = modemData.getAccess();
                  modemData.setAccess(access);
                  c0.a("cl-Backend", BackendResponseType.GET_ACCESS, "successful",
                      access.toString());

                  String userId = access.getSubscriberId();
                  // A null subscriber id leaves the crash logger identifier unchanged.
                  if (userId != null) {
                    // The crash-logger identifier is only updated when the previously stored
                    // subscriber id differs from userId.
                    if (previousAccess == null || previousAccess.getSubscriberId() == null
                        || !previousAccess.getSubscriberId().equals(userId)) {
                      // sets the user identifier of the crash logger
                      Crashlytics.setUserIdentifier(c0.m(userId));
                    }
                  }

                  callback.onSuccess(access, BackendResponseType.GET_ACCESS);
                } else {
                  reportFailure(callback, "GET /api/access", 0,
                      BackendResponseType.GET_ACCESS);
                }
              } else {
                // A 910 marks the session as NO_A1_CUSTOMER and sets LEVEL_1 before the failure is
                // reported, so the callback already sees the updated session.
                if (910 == response.code()) {
                  SessionModel.getInstance().errorType = ErrorTypes.NO_A1_CUSTOMER;
                  SessionModel.getInstance().setSecurityLevel(SecurityLevel.LEVEL_1);
                }
                reportFailure(callback, "GET /api/access", response.code(),
                    BackendResponseType.GET_ACCESS);
              }
            }, (Throwable t) -> {
              // A thrown error leaves the session state untouched, unlike a 910 response.
              reportException(callback, t, BackendResponseType.GET_ACCESS);
            }
        ));
  }

  /**
   * The text of a failed response's error body, or the read error's message. If errorBody() is
   * null, requireNonNull throws a NullPointerException before the callback is called.
   */
  private static String errorBody(Response<?> response) {
    try {
      // ResponseBody.string() reads and consumes the body, so it can be read only once per
      // response.
      return Objects.requireNonNull(response.errorBody()).string();
    } catch (IOException e) {
      return e.getMessage();
    }
  }

  public void handleUpdateStatusFailure(BackendCallback callback, Throwable t) {
    reportException(callback, t, BackendResponseType.GET_UPDATE);
  }

  /**
   * Fetches data from getDevice() and parses to DeviceDTO.
   *
   * @param callback BackendCallback
   */
  public void fetchDevice(BackendCallback callback) {
    subscriptions.add(
        backendClient.api.getDevice().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
              if (200 == response.code()) {
                // LEVEL_2 is set on any 200, even when the body then turns out empty and the call
                // is reported as failed.
                SessionModel.getInstance().setSecurityLevel(SecurityLevel.LEVEL_2);
                DeviceDTO device = response.body();
                if (device != null) {
                  c0.a("cl-Backend", BackendResponseType.GET_DEVICE, "successful",
                      device.toString());
                  modemData.setDevice(device);
                  callback.onSuccess(modemData, BackendResponseType.GET_DEVICE);
                } else {
                  reportFailure(callback, "GET /api/device", 0,
                      BackendResponseType.GET_DEVICE);
                }

              } else {
                // Any non-200 code drops the session to LEVEL_1, while a thrown error leaves the
                // level unchanged.
                SessionModel.getInstance().setSecurityLevel(SecurityLevel.LEVEL_1);
                reportFailure(callback, "GET /api/device", response.code(),
                    BackendResponseType.GET_DEVICE, errorBody(response));
              }
            }, (Throwable t) -> {
              reportException(callback, t, BackendResponseType.GET_DEVICE);
            }
        ));
  }

  /**
   * Fetches Data from getAssociatedDevice.
   *
   * @param callback Callback
   * @param deviceId Id of associated device
   */
  public void fetchAssociatedDeviceData(BackendCallback callback, int deviceId) {
    subscriptions.add(
        backendClient.api.getAssociatedDeviceData(deviceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(response -> {
              if (200 == response.code()) {
                AssociatedDeviceDataDTO associatedDeviceData = response.body();
                if (associatedDeviceData != null) {
                  c0.a("cl-Backend", BackendResponseType.GET_ASSOCIATED_DEVICE_DATA,
                      "successful");
                  modemData.setAssociatedDeviceData(associatedDeviceData);
                  if (associatedDeviceData.getPlcData() != null) {
                    // When PLC data is present, the scan state's SSID list is replaced by a
                    // one-element list holding the PLC SSID; otherwise the list is left as it was.
                    List<String> ssids = Collections
                        .singletonList(associatedDeviceData.getPlcData().getSsid());
                    WifiScanState.getInstance().setSsids(ssids);
                  } else {
                    associatedDeviceData.getMeshData();
                  }
                  callback.onSuccess(associatedDeviceData,
                      BackendResponseType.GET_ASSOCIATED_DEVICE_DATA);
                } else {
                  reportFailure(callback,
                      "GET /api/device/associated_devices/_GUID_/data", 0,
                      BackendResponseType.GET_ASSOCIATED_DEVICE_DATA);
                }
              } else {
                // Here both non-200 codes and thrown errors drop the session to LEVEL_1, but an
                // empty 200 body does not.
                SessionModel.getInstance().setSecurityLevel(SecurityLevel.LEVEL_1);
                reportFailure(callback, "GET /api/device/associated_devices/_GUID_/data",
                    response.code(), BackendResponseType.GET_ASSOCIATED_DEVICE_DATA);
              }
            }, (Throwable t) -> {
              SessionModel.getInstance().setSecurityLevel(SecurityLevel.LEVEL_1);
              reportException(callback, t, BackendResponseType.GET_ASSOCIATED_DEVICE_DATA);
            }
        ));
  }

  /**
   * Passes failure to error log, to the tracker and to the invoking callback.
   *
   * @param callback   BackendCallback
   * @param apiEnd     Type of request
   * @param statusCode HTTP status code of the failure
   * @param parseClass Information needed to parse response
   * @param errorBody  error body of response
   */
  public final void reportFailure(BackendCallback callback, String apiEnd, int statusCode,
      BackendResponseType parseClass, String errorBody) {

    // For example, statusCode 404 logs "failed (404)" and tracks the label "Error_404"; an empty
    // body reported as 0 gives "Error_0".
    String status = "failed (" + statusCode + ")";
    c0.a("cl-Backend", parseClass, status, errorBody);

    // track the error
    if (tracker != null) {
      // When no tracker was set, tracking is skipped, but the callback is still called.
      tracker.trackLocalEvent("Fehlercode", apiEnd, "Error_" + statusCode);
    }
    // The callback is called last, after logging and tracking, so it always runs once for each
    // failure.
    callback.onErrorCode(statusCode, parseClass);
  }

  /**
   * Passes failure to error log, to the tracker and to the invoking callback.
   *
   * @param callback   BackendCallback
   * @param apiEnd     Type of request
   * @param statusCode HTTP status code of the failure
   * @param parseClass Information needed to parse response
   */
  public final void reportFailure(BackendCallback callback, String apiEnd, int statusCode,
      BackendResponseType parseClass) {
    // Same steps as the five-argument overload, without the error body in the log.
    String status = "failed (" + statusCode + ")";
    c0.a("cl-Backend", parseClass, status);
    if (tracker != null) {
      tracker.trackLocalEvent("Fehlercode", apiEnd, "Error_" + statusCode);
    }
    callback.onErrorCode(statusCode, parseClass);
  }

  /**
   * Passes exception to error log and to the invoking callback.
   *
   * @param callback BackendCallback
   * @param t Throwable
   * @param parseClass BackendResponseType
   */
  public final void reportException(BackendCallback callback, Throwable t,
      BackendResponseType parseClass) {
    // Only the throwable's message, which may be null, is logged; the throwable itself goes to
    // onFailure.
    c0.a("cl-Backend", parseClass, "error", t.getMessage());
    callback.onFailure(t, parseClass);
  }

  /**
   * Clear subscriptions.
   */
  public void clearSubscriptions() {
    // An unsubscribed SubscriptionList unsubscribes anything added to it later, so requests
    // started after clearing need a new list. When no subscriptions are held, the current list is
    // kept.
    if (subscriptions.hasSubscriptions()) {
      subscriptions.unsubscribe();
      subscriptions = new SubscriptionList();
    }
  }

  /**
   * Does nothing.
   */
  public static void logResponse(Response response) {}

}
