package com.tm.events.feedback.api;

import app.events.QosConfig;

/**
 * Receives QoS configuration updates (app.events.TicketListenerHub).
 */
public interface QosListener extends ResponseListener {
    void onQosConfig(QosConfig config);
}
