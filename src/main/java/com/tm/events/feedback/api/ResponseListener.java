package com.tm.events.feedback.api;

/**
 * Receiver of a feedback service response. The answer is delivered through the receiver's own
 * interface: ResultCallback.onResult, QosListener.onQosConfig, or message 601 of the speed test
 * runner.
 */
public interface ResponseListener {
}
