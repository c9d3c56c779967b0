package app.messages;

import app.monitor.MonitorController;
import app.scheduler2.Schedulers;
import com.tm.config.RemoteConfig2;
import com.tm.config2.MeasurementConfig;
import com.tm.prefs.store.SettingsStore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import telemetry.util.ByteCodec;

/**
 * Sends messages to the measurement backend.
 *
 * A message (MeasurementConfig) is posted as JSON to core.lz.01 + core.url.service.store:
 * {"type": request type, "mode": config mode, "interval": minutes, "ts": send time, "id": the
 * SDK user id, "app"/"ver"/"cfg": SDK name, version and config id, "cells": 0/1, "apiKey" when
 * set, "content": payload or token}. A 2xx answer is a success; its JSON body may carry
 * "config" (a command or config id) and "taskdef" (a task-definition id), which are handed to the
 * listeners.
 */
public final class MessageTransport {

    public static final int DEFAULT_TIMEOUT_MS = 30000;

    private static final List<MessageListener> listeners = new ArrayList<MessageListener>();

    private MessageTransport() {
    }

    public static void addListener(MessageListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void removeListener(MessageListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private static List<MessageListener> snapshot() {
        synchronized (listeners) {
            return new ArrayList<MessageListener>(listeners);
        }
    }

    /** Sends the message on the IO thread. */
    public static void sendMessageAsync(final MeasurementConfig message) {
        if (message == null) {
            return;
        }
        Schedulers.getIo().execute(new Runnable() {
            @Override
            public void run() {
                send(message);
            }
        });
    }

    /**
     * Sends the message now, on the calling thread, retrying message.retries times on failure.
     * Returns true on success.
     */
    public static boolean send(MeasurementConfig message) {
        if (message == null) {
            return false;
        }
        RemoteConfig2 config = MonitorController.getPreferences();
        MessageListener own = message.settings;
        MessageResult result = new MessageResult();
        notifyStart(own, result);
        if (config == null || config.getLz01().length() == 0) {
            result.error = "No message server configured.";
            notifyFailure(own, result);
            return false;
        }
        String url = config.getLz01() + config.getString("core.url.service.store", "/Services/StoreMessage/");
        byte[] body;
        try {
            message.timestamp = System.currentTimeMillis();
            body = buildBody(message, config).toString().getBytes("UTF-8");
        } catch (Exception e) {
            MonitorController.reportException(e);
            result.error = e.toString();
            notifyFailure(own, result);
            return false;
        }
        int timeout = message.timeout > 0 ? message.timeout : DEFAULT_TIMEOUT_MS;
        int attempts = Math.max(1, message.retries + 1);
        for (int i = 0; i < attempts; i++) {
            result = post(url, body, "application/json", timeout);
            if (result.error == null) {
                break;
            }
        }
        if (result.error != null) {
            notifyFailure(own, result);
            return false;
        }
        notifySuccess(own, result);
        return true;
    }

    public static JSONObject buildBody(MeasurementConfig message, RemoteConfig2 config) throws Exception {
        JSONObject json = new JSONObject();
        json.put("type", message.frequency != null ? message.frequency.getValue() : -1);
        json.put("mode", message.mode != null ? message.mode.getValue() : 0);
        json.put("interval", message.intervalMinutes);
        json.put("ts", message.timestamp);
        json.put("id", SettingsStore.getRandomId1());
        json.put("app", config.getAppName());
        json.put("ver", config.getAppVersion());
        json.put("cfg", config.getConfigId());
        json.put("cells", message.collectCells ? 1 : 0);
        if (message.apiKey != null) {
            json.put("apiKey", message.apiKey);
        }
        json.put("content", message.payload != null ? message.payload : message.token);
        return json;
    }

    /** POSTs key (form/query text) to url; the answer body, null on failure. */
    public static byte[] postRequest(String url, String key, int timeout) {
        try {
            MessageResultWithBody result = post(url, key != null ? key.getBytes("UTF-8") : new byte[0],
                    "application/x-www-form-urlencoded", timeout > 0 ? timeout : DEFAULT_TIMEOUT_MS);
            return result.error == null ? result.body : null;
        } catch (Exception e) {
            MonitorController.reportException(e);
            return null;
        }
    }

    /** GETs url with key appended as query; the answer body, null on failure. */
    public static byte[] getRequest(String url, String key, int timeout) {
        String full = key == null || key.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + key;
        return ByteCodec.fetch(full, timeout);
    }

    private static MessageResultWithBody post(String url, byte[] body, String contentType, int timeout) {
        MessageResultWithBody result = new MessageResultWithBody();
        HttpURLConnection connection = null;
        OutputStream out = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", contentType);
            connection.setFixedLengthStreamingMode(body.length);
            out = connection.getOutputStream();
            out.write(body);
            out.flush();
            result.code = connection.getResponseCode();
            in = result.code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                result.body = bytes.toByteArray();
            }
            if (result.code < 200 || result.code >= 300) {
                result.error = "HTTP " + result.code;
            }
            if (result.body != null && result.body.length > 0) {
                try {
                    result.response = new JSONObject(ByteCodec.decode(new String(result.body, "UTF-8")));
                } catch (Exception notJson) {
                    result.response = null;
                }
            }
        } catch (Exception e) {
            result.error = e.toString();
        } finally {
            ByteCodec.closeQuietly(out);
            ByteCodec.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /** A result that also keeps the raw answer. */
    private static class MessageResultWithBody extends MessageResult {
        byte[] body;
    }

    private static void notifyStart(MessageListener own, MessageResult result) {
        if (own != null) {
            own.onStart(result);
        }
        for (MessageListener l : snapshot()) {
            if (l != own) {
                l.onStart(result);
            }
        }
    }

    private static void notifyFailure(MessageListener own, MessageResult result) {
        if (own != null) {
            own.onFailure(result);
        }
        for (MessageListener l : snapshot()) {
            if (l != own) {
                l.onFailure(result);
            }
        }
    }

    private static void notifySuccess(MessageListener own, MessageResult result) {
        if (own != null) {
            own.onSuccess(result);
        }
        List<MessageListener> all = snapshot();
        for (MessageListener l : all) {
            if (l != own) {
                l.onSuccess(result);
            }
        }
        JSONObject response = result.response;
        if (response == null) {
            return;
        }
        if (response.has("config")) {
            long commandId = response.optLong("config", 0L);
            if (own != null) {
                own.onTaskUpdated(commandId);
            }
            for (MessageListener l : all) {
                l.onAlarmTriggered(commandId);
            }
        }
        if (response.has("taskdef")) {
            long taskDefinitionId = response.optLong("taskdef", 0L);
            if (own != null) {
                own.onConfigChanged(taskDefinitionId);
            }
            for (MessageListener l : all) {
                if (l != own) {
                    l.onConfigChanged(taskDefinitionId);
                }
            }
        }
    }
}
