/*
 * Holds state shared across screens for the app process: the security level, error details, the
 * selected network's identity and Wi-Fi info, profile data, QR code network config and access
 * data. The one instance is created lazily and reached through getInstance. Its fields are public
 * and can be read or written directly, with a few setters and derived getters on top. The band
 * helpers derive their values from a Wi-Fi frequency.
 */
package app.session.model;

import android.util.Log;

import at.rallevex.android.a1wlanbox.common.FrequencyBand;
import at.rallevex.android.a1wlanbox.common.dto.AccessDTO;
import at.rallevex.android.a1wlanbox.common.dto.WifiInfoDTO;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.EverConnectedHostsDTO;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.ProfileDTO;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.ProfileWrapperDTO;
import at.rallevex.android.a1wlanbox.common.enums.WifiSecurityMode;
import at.rallevex.android.a1wlanbox.model.ErrorTypes;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;

import app.wifi.qrcode.WifiNetworkConfig;
import app.ui.base.BaseFragment;

import d.y.c0;

import java.util.ArrayList;

public class SessionModel {

    /**
     * volatile so the double-checked locking in getInstance makes a fully built object visible to
     * other threads.
     */
    public static volatile SessionModel instance;

    public SecurityLevel securityLevel;

    public ErrorTypes errorType;
    public String errorMessage;

    public BaseFragment scanResult;
    public ArrayList<EverConnectedHostsDTO> everConnectedHosts;
    public String deviceType;
    public String ssid;
    public ProfileDTO profile;
    public ProfileWrapperDTO profileWrapper;
    public boolean hilink;
    public WifiNetworkConfig qrCodeData;
    public WifiInfoDTO wifiInfo;
    public WifiSecurityMode securityMode;
    public AccessDTO accessDto;
    public boolean registered;

    public static SessionModel getInstance() {
        if (instance == null) {
            synchronized (SessionModel.class) {
                if (instance == null) {
                    instance = new SessionModel();
                }
            }
        }
        return instance;
    }

    /**
     * securityLevel must not be null here, because its name() is logged.
     */
    public void setSecurityLevel(final SecurityLevel securityLevel) {
        Log.i("SessionModel", "Security-Level changed to : " + securityLevel.name());
        this.securityLevel = securityLevel;
    }

    /**
     * May return null; the log line handles that case.
     */
    public SecurityLevel getSecurityLevel() {
        Log.i("SessionModel", "Current Security-Level : " + (securityLevel == null ? "NULL" : securityLevel.name()));
        return securityLevel;
    }

    public WifiSecurityMode getSecurityMode() {
        return securityMode;
    }

    /**
     * Requires wifiInfo to be set, because getFrequencyBand reads its frequency.
     */
    public boolean is24GHz() {
        return getFrequencyBand() == FrequencyBand.FB_24_GHZ;
    }

    /**
     * Only four fields appear in the text; the rest are left out.
     */
    @Override
    public String toString() {
        return "SessionModel{" + "mIsHilink=" + hilink
                + ", mDeviceType='" + deviceType + '\''
                + ", mWifiSecurityMode=" + securityMode
                + ", mWifiQrCodeData=" + qrCodeData
                + '}';
    }

    public void setSsid(final String ssid){
        this.ssid = ssid;
    }

    public FrequencyBand getFrequencyBand() {
        return c0.c(wifiInfo.getFrequency());
    }

    public void setAccessDto(final AccessDTO accessDto) {
        this.accessDto = accessDto;
    }

    /**
     * A frequency of 0 returns null without a lookup; any other value returns the friendly text of
     * its band.
     */
    public String toFriendlyValue(final int frequency) {
        if (frequency == 0) {
            return null;
        }
        return c0.c(frequency).getFriendlyValue();
    }
}
