package app.telemetry.cell;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.util.TimeUtils;
import telemetry.util.TelemetryUtils;

/**
 * Per-call details kept next to the segments of a CallRecord.
 */
public final class CallInfo {

    private CallInfo() {
    }

    /**
     * Call set-up timing taken from the radio log: the call start (ringStart) and the first
     * ALERTING and ACTIVE call states reported by the radio interface after it. Either time is
     * null when the radio log did not show it (the radio log is only readable with READ_LOGS).
     */
    public static class UsageInfo {
        public final long ringStart;
        public final long endTime;
        public final Long alertTime;
        public final Long connectTime;

        public UsageInfo(long ringStart, long endTime, Long alertTime, Long connectTime) {
            this.ringStart = ringStart;
            this.endTime = endTime;
            this.alertTime = alertTime;
            this.connectTime = connectTime;
        }

        /** Time the call became active, or null. */
        public Long getRilConnect() {
            return connectTime;
        }

        /** Time the remote party was alerted, if that was at or after from; otherwise null. */
        public Long getRilAlert(long from) {
            if (alertTime == null || alertTime < from) {
                return null;
            }
            return alertTime;
        }

        /** Set-up time in ms from the call start to the active state; -1 when unknown. */
        public int getValue() {
            if (connectTime == null || connectTime < ringStart) {
                return -1;
            }
            return (int) Math.min(Integer.MAX_VALUE, connectTime - ringStart);
        }

        /** Writes RU{v{1}s{start}e{end}[a{alert}][c{connect}]d{setup ms}}. */
        public void writeTo(StringBuilder builder) {
            builder.append("RU{v{1}");
            builder.append("s{").append(TimeUtils.format(ringStart)).append("}");
            builder.append("e{").append(TimeUtils.format(endTime)).append("}");
            if (alertTime != null) {
                builder.append("a{").append(alertTime - ringStart).append("}");
            }
            if (connectTime != null) {
                builder.append("c{").append(connectTime - ringStart).append("}");
            }
            builder.append("d{").append(getValue()).append("}");
            builder.append("}");
        }
    }

    /** Voice-mail number of the SIM, hashed like the call numbers. */
    public static final class VoiceMailLookup {

        private VoiceMailLookup() {
        }

        /**
         * Hash (hex) of the last six digits of the voice-mail number, as the tracker hashes the
         * numbers of calls; null without the number or without phone-state permission.
         */
        public static String getNumber(Context context) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm == null) {
                    return null;
                }
                String number = tm.getVoiceMailNumber();
                return hashNumber(number);
            } catch (SecurityException e) {
                return null;
            }
        }

        /** Hex hash of the last six characters of the number; null for an empty number. */
        public static String hashNumber(String number) {
            if (number == null || number.length() == 0) {
                return null;
            }
            String tail = number.substring(Math.max(0, number.length() - 6));
            return Long.toHexString(TelemetryUtils.hashToLong(tail));
        }
    }
}
