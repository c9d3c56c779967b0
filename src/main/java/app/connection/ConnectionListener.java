/*
 * Callbacks through which ConnectionService reports status, status with data, errors and retry
 * codes.
 */
package app.connection;

import at.rallevex.android.a1wlanbox.service.connection.ConnectionStatus;

public interface ConnectionListener {
    void onStatus(ConnectionStatus status);
    void onStatusData(ConnectionStatus status, Object data);
    void onError(Throwable error);
    void onRetry(int errorCode);
}
