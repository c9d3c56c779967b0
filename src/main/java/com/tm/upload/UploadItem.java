package com.tm.upload;

import com.tm.config2.MeasurementConfig;

import app.messages.MessageListener;

/**
 * A result to be sent to the measurement backend (app.upload.UploadQueue): request type, interval
 * code, payload and whether the measurement failed.
 */
public class UploadItem {

    /** Kind of result; maps to the request type of the message. */
    public enum Type {
        SPEEDTEST(MeasurementConfig.RequestType.SPEEDTEST),
        AUTOSPEEDTEST(MeasurementConfig.RequestType.AUTOSPEEDTEST);

        public final MeasurementConfig.RequestType requestType;

        Type(MeasurementConfig.RequestType requestType) {
            this.requestType = requestType;
        }
    }

    /** Receives the send result; may be null. */
    public final MessageListener listener;
    public Type type = Type.SPEEDTEST;
    /** Interval code of the message (101 periodic, 102 real time). */
    public int code = 101;
    /** True when the measurement ended with an error. */
    public boolean failed;
    public String payload = "";

    public UploadItem(MessageListener listener) {
        this.listener = listener;
    }

    /** The message that carries this item. A failed item gets "fail{1}" after its payload. */
    public MeasurementConfig toMessage() {
        MeasurementConfig message = new MeasurementConfig(listener);
        message.frequency = type.requestType;
        message.intervalMinutes = code;
        message.payload = failed ? payload + "fail{1}" : payload;
        return message;
    }
}
