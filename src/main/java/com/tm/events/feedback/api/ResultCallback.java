package com.tm.events.feedback.api;

import org.json.JSONObject;

/**
 * Receives the decoded answer of a feedback request that was made with a request id.
 */
public interface ResultCallback extends ResponseListener {
    void onResult(Integer requestId, JSONObject response);
}
