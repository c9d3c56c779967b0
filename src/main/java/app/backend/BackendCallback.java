package app.backend;

import at.rallevex.android.a1wlanbox.service.backend.BackendResponseType;

/**
 * Callbacks to pass backend responses to using parts.
 */
public interface BackendCallback {

  /**
   * callback for successful request.
   *
   * @param data response data
   * @param type type of parsed response data
   */
  void onSuccess(Object data, BackendResponseType type);

  /**
   * callback for unsuccessful request.
   *
   * @param exception exception that caused the failure
   * @param type      type of request
   */
  void onFailure(Throwable exception, BackendResponseType type);

  /**
   * callback for unsuccessful requests with an error code.
   *
   * @param errorCode  HTTP status code, or 0 if the response body was empty
   * @param parseClass type of request
   */
  void onErrorCode(int errorCode, BackendResponseType parseClass);
}
