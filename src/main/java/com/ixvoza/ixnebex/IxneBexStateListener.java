/*
 * Callback contract for start, pause, resume, stop, finish and error notifications, with errors
 * limited to two enum values.
 */
package com.ixvoza.ixnebex;

public interface IxneBexStateListener {

  enum Error {
    MISSING_PERMISSIONS, DEACTIVATED_REMOTELY
  }

  void onStarted();
  void onPaused();
  void onResumed();
  void onStopped();
  void onFinished();
  void onError(Error error);
}
