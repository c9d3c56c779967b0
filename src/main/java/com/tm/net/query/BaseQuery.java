package com.tm.net.query;

import android.net.wifi.WifiInfo;

/**
 * A query of the router of the current Wi-Fi (line data of the access line). Subclasses parse
 * the router's reply into version, upstream and downstream rate (bit/s).
 */
public abstract class BaseQuery {

    /** How the router was asked. */
    public enum QueryType {
        HTTP_QUERY,
        UPNP_QUERY
    }

    public final QueryType queryType;
    /** BSSID of the Wi-Fi the router was asked over; empty when unknown. */
    public final String bssid;
    /** SSID of that Wi-Fi; empty when unknown. */
    public final String ssid;
    /** The reply as received. */
    public String rawResponse;
    /** Hardware / product version of the router. */
    public String version = "";
    /** Upstream line rate in bit/s, 0 when unknown. */
    public long upstreamRate;
    /** Downstream line rate in bit/s, 0 when unknown. */
    public long downstreamRate;

    public BaseQuery(WifiInfo wifiInfo, QueryType queryType) {
        this.queryType = queryType;
        this.bssid = wifiInfo != null && wifiInfo.getBSSID() != null ? wifiInfo.getBSSID() : "";
        this.ssid = wifiInfo != null && wifiInfo.getSSID() != null ? wifiInfo.getSSID() : "";
    }

    /**
     * Parses the router's reply into the fields; true when the reply was recognised.
     */
    public abstract boolean parse(String response);

    /** Report form: rt{type|version|up|down}. */
    public void appendTo(StringBuilder sb) {
        sb.append("rt{").append(queryType.ordinal()).append('|').append(version).append('|')
                .append(upstreamRate).append('|').append(downstreamRate).append('}');
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        appendTo(sb);
        return sb.toString();
    }
}
