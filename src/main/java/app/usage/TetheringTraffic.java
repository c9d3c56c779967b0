/*
 * Detects which network interface carries tethered traffic and measures the bytes it received and
 * sent since tethering was first seen on it. updateTethering first asks the connectivity service
 * through reflection, below Android 7.0, for tethered interfaces. Failing that, it guesses from a
 * fixed table of Wi-Fi hotspot, USB and Bluetooth interface names that exist under /sys/class/net.
 * The chosen interface's group code goes into m_uid, and its sysfs byte counters are read against
 * a stored baseline to give m_deltaRxTethering and m_deltaTxTethering. Names found by reflection
 * are remembered across runs in preferences as a #-joined string.
 */
package app.usage;

import android.os.Build;

import app.util.DateFormatter;
import app.cache.PrefStore;
import app.location.Clock;
import com.tm.device.DeviceInfo;
import com.tm.device.ConnectivityProvider;
import sdk.telephony.WifiProvider;
import telemetry.util.ReflectionTarget;
import telemetry.util.TelemetryUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class TetheringTraffic {

    /**
     * Wi-Fi state source captured at construction, used by isTetheringActive to check client
     * Wi-Fi.
     */
    public WifiProvider m_stateProvider;
    /**
     * Maps a group code to candidate interface names: 1 Wi-Fi hotspot, 2 USB, 3 Bluetooth. Code 4
     * marks a reflected name found in no group, and 0 means no interface.
     */
    public HashMap<Integer, List<String>> m_interfaceGroups;
    /**
     * Every name reported by reflection so far, restored from and saved to preferences.
     */
    public HashSet<String> m_interfaceNames;
    /**
     * Baseline counters read when counting starts: key 1 holds rx bytes and key 2 holds tx bytes.
     * An empty map means there is no baseline yet.
     */
    public HashMap<Integer, Long> m_mapTrafficTethering;

    public int m_uid = 0;
    /**
     * Bytes counted since the baseline. Both are zero after a reset, which also lets counting
     * restart on a different interface.
     */
    public long m_deltaRxTethering = 0, m_deltaTxTethering = 0;
    public ReflectionTarget m_refConnectivityService;

    /**
     * Group code and interface from the previous updateTethering call. Counting carries on only
     * while both stay the same.
     */
    public int m_uidPrevious = m_uid;
    public String m_prevInterface = "unknown";

    /**
     * Group code from the last updateTethering call, from 0 to 4.
     */
    public Integer getUid() {
        return m_uid;
    }

    /**
     * Joins the remembered names with # in HashSet order, in the same format the constructor
     * splits. It returns an empty string when there are no names.
     */
    public String getInterfaceNames() {
        if (m_interfaceNames == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String str : m_interfaceNames) {
            if (sb.length() == 0)
                sb.append(str);
            else
                sb.append("#").append(str);
        }
        return sb.toString();
    }

    public TetheringTraffic() {
        ConnectivityProvider devProvider = DeviceInfo.getConnectivity();
        Class<?> tmTetheringInterface = null;
        if (devProvider != null && devProvider.getConnectivityManager() != null) {
            try {
                // Wraps the ConnectivityManager with its runtime class so methods can be looked up
                // by name. Any failure leaves m_refConnectivityService null, which skips the
                // reflection step later.
                tmTetheringInterface = Class.forName(devProvider.connectivityManager
                        .getClass().getName());
                if (tmTetheringInterface != null)
                    m_refConnectivityService = new ReflectionTarget(devProvider
                            .connectivityManager, tmTetheringInterface);
            } catch (Exception e) {
                m_refConnectivityService = null;
            }
        } else
            m_refConnectivityService = null;

        m_mapTrafficTethering = new HashMap<Integer, Long>(2);
        m_interfaceNames = new HashSet<String>();

        // Names saved by earlier runs; duplicates in the saved string are skipped.
        String intNames = PrefStore.getString2("PREFKEY_UNKNOWN_TETHERING_INTERFACE", null);

        if (intNames != null) {
            String toLog = "There are interface names: " + intNames;
            String[] names = intNames.split("#");
            if (m_interfaceNames == null)
                m_interfaceNames = new HashSet<String>(names.length);
            for (String str : names) {
                toLog = "Interface name to add: " + str;
                if (!m_interfaceNames.contains(str)) {
                    m_interfaceNames.add(str);
                }
            }
        }

        m_stateProvider = DeviceInfo.getWifiStateSource();
        m_interfaceGroups = new HashMap<>(3);
        List<String> wifiApItfs = new ArrayList<>();
        wifiApItfs.add("wlan0");
        wifiApItfs.add("wl0.1");
        wifiApItfs.add("swlan0");
        m_interfaceGroups.put(1, wifiApItfs);
        List<String> usbTethItfs = new ArrayList<>();
        usbTethItfs.add("rndis0");
        usbTethItfs.add("usb0");
        m_interfaceGroups.put(2, usbTethItfs);
        List<String> btTethItfs = new ArrayList<>();
        btTethItfs.add("bt-pan");
        btTethItfs.add("bnep0");
        m_interfaceGroups.put(3, btTethItfs);
    }

    public void updateTethering() {
        String tetherInterfaceName = null;
        // ask the connectivity service for tethered interfaces via reflection
        if (this.m_refConnectivityService != null
                && DeviceInfo.getSdkVersion() < Build.VERSION_CODES.N) {
            Method method = this.m_refConnectivityService.findMethod("getTetheredIfaces",
                    new Class[0]);
            if (method != null) {
                try {
                    String[] ifaces = (String[]) method.invoke(
                            this.m_refConnectivityService.target, new Object[0]);
                    if (ifaces != null) {
                        for (String iface : ifaces) {
                            String s = " Interface name found by reflection: " + iface;

                            if (interfaceExists(iface)) {
                                tetherInterfaceName = iface;
                                break;
                            }
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.toString();
                } catch (InvocationTargetException e) {
                    e.toString();
                    Throwable e2 = e.getCause();
                    e2.toString();
                }
            }
        }

        if (tetherInterfaceName != null) {
            m_uid = 4;
            // A reflected name is matched against the groups. If none contains it, the code stays
            // 4, and it becomes 1 only when the Wi-Fi hotspot is on and client Wi-Fi is off.
            for (Integer intf_group_uid : m_interfaceGroups.keySet()) {
                List<String> pair = m_interfaceGroups.get(intf_group_uid);
                if (pair.contains(tetherInterfaceName)) {
                    m_uid = intf_group_uid;
                    String s = "Reflection: Interface_UID: " + intf_group_uid + " Interface_Name: " + tetherInterfaceName;
                    break;
                }
            }
            if (m_uid == 4) {
                String s = "A new Tethering interface occurs with name: " + tetherInterfaceName;
                if (isTetheringActive()) {
                    m_uid = 1;
                }
            }

            if (m_interfaceNames == null) {
                m_interfaceNames = new HashSet<>(1);
            }
            // A new name is added and the whole set is rewritten to preferences, so the next
            // construction restores it.
            if (!m_interfaceNames.contains(tetherInterfaceName)) {
                String s = "Add occured interface name: " + tetherInterfaceName;
                m_interfaceNames.add(tetherInterfaceName);
                String tmp = getInterfaceNames();
                PrefStore.putString("PREFKEY_UNKNOWN_TETHERING_INTERFACE", tmp);
            }
        } else {
            m_uid = 0;
            // Guessing tries the groups in the HashMap's iteration order, and the first usable
            // group wins.
            for (Integer intf_group_uid : m_interfaceGroups.keySet()) {
                List<String> interfaceGroup = m_interfaceGroups.get(intf_group_uid);
                List<String> existingInterfaceNames;
                if (interfaceGroup == null) {
                    existingInterfaceNames = null;
                } else {
                    existingInterfaceNames = new ArrayList<>();
                    for (String if_name : interfaceGroup) {
                        if (interfaceExists(if_name)) {
                            existingInterfaceNames.add(if_name);
                        }
                    }
                }

                String intf_name;
                // A group qualifies only when exactly one of its names exists; with two matching
                // names it is skipped. For example, rndis0 existing alone gives USB, code 2.
                if (existingInterfaceNames != null && existingInterfaceNames.size() != 0
                        && existingInterfaceNames.size() == 1) {
                    String s = "Gambling successful with the interface name: "
                            + String.valueOf(existingInterfaceNames.get(0));
                    intf_name = existingInterfaceNames.get(0);
                } else
                    intf_name = null;

                if (intf_name != null) {  // the success of procedure depends on order of list
                    String s = "Gambling: Interface_UID: " + intf_group_uid + " Interface_Name: " + intf_name;
                    if (intf_group_uid == 1) {   // gambling for Wifi_AP is just valid during Wifi_AP is active
                        if (isTetheringActive()) {
                            String s2 = "Gambling (WiFi): Interface_UID: " + intf_group_uid + " Interface_Name: " + intf_name;
                            tetherInterfaceName = intf_name;
                            m_uid = intf_group_uid;
                            break;
                        }
                    } else {
                        tetherInterfaceName = intf_name;
                        m_uid = intf_group_uid;
                        break;
                    }
                }
            }
        }

        if (tetherInterfaceName != null) {
            String s2 = "current UID: " + String.valueOf(m_uid);
            // Counting continues when the interface and group are unchanged, or when both deltas
            // are zero, as after a reset or at start. Otherwise the baseline is cleared and this
            // call measures nothing.
            if ((tetherInterfaceName.equals(m_prevInterface)
                    && m_uid == m_uidPrevious)
                    || (m_deltaRxTethering == 0 && m_deltaTxTethering == 0)) {
                String tag = "TetheringTraffic_Uid_";
                tag = tag.concat(String.valueOf(m_uid));
                String s3 = "Tethering is active and interface name is valid. Interface name: "
                        + tetherInterfaceName;

                // Cumulative byte counters the kernel keeps for each interface.
                File fr = new File("/sys/class/net/" + tetherInterfaceName + "/statistics/rx_bytes");
                File ft = new File("/sys/class/net/" + tetherInterfaceName + "/statistics/tx_bytes");

                long mRxTetheringCounter = TelemetryUtils.readLongFromFile(fr);
                long mTxTetheringCounter = TelemetryUtils.readLongFromFile(ft);

                if (m_mapTrafficTethering == null) {
                    m_mapTrafficTethering = new HashMap<>(2);
                }

                // The first read after a reset becomes the baseline, so the deltas on that call
                // are 0.
                if (m_mapTrafficTethering.isEmpty()) {
                    m_mapTrafficTethering.put(1, mRxTetheringCounter);
                    m_mapTrafficTethering.put(2, mTxTetheringCounter);

                    String s4 = "mRxTetheringCounter = " + String.valueOf(m_mapTrafficTethering.get(1));
                    s4 = "mTxTetheringCounter = " + String.valueOf(m_mapTrafficTethering.get(2));
                }

                m_deltaRxTethering = 0;
                m_deltaTxTethering = 0;

                if (m_mapTrafficTethering != null && m_mapTrafficTethering.containsKey(1)) {
                    // The delta is the current value minus the baseline; for example, a baseline
                    // rx of 5000 and a read of 12000 give 7000.
                    m_deltaRxTethering = mRxTetheringCounter
                            - m_mapTrafficTethering.get(1);
                }

                if (m_mapTrafficTethering != null && m_mapTrafficTethering.containsKey(2)) {
                    m_deltaTxTethering = mTxTetheringCounter
                            - m_mapTrafficTethering.get(2);
                }

                String s5 = "deltaRxTethering = " + m_deltaRxTethering;
                s5 = "deltaTxTethering = " + m_deltaTxTethering;

                String[] val = new String[6];
                val[0] = DateFormatter.formatTimestamp(Clock.now());
                val[1] = tetherInterfaceName;
                val[2] = Long.toString(mRxTetheringCounter);
                val[3] = Long.toString(mTxTetheringCounter);
                val[4] = Long.toString(m_deltaRxTethering);
                val[5] = Long.toString(m_deltaTxTethering);

                List<String[]> record = new ArrayList<>(1);
                record.add(val);

            } else {
                resetCounters();
            }
            // Remembered for the next call's continuity check.
            m_prevInterface = tetherInterfaceName;
        } else {
            // No interface found: group 0, the unknown marker and a cleared baseline.
            m_uid = 0;
            m_prevInterface = "unknown";
            resetCounters();
        }
        m_uidPrevious = m_uid;
    }

    /**
     * Zeroes both deltas and clears the baseline, so the next call that finds an interface starts
     * counting afresh.
     */
    public final void resetCounters() {
        m_deltaRxTethering = 0;
        m_deltaTxTethering = 0;
        if (m_mapTrafficTethering == null)
            m_mapTrafficTethering = new HashMap<Integer, Long>(2);
        m_mapTrafficTethering.clear();
    }

    /**
     * True only when the Wi-Fi hotspot is on and client Wi-Fi is off. The hotspot state comes from
     * a fresh Wi-Fi source on each call, and the client state from the source stored at
     * construction. A missing source counts as off.
     */
    public final boolean isTetheringActive() {
        boolean isWifiActive = false;
        if (this.m_stateProvider != null) {
            isWifiActive = ((WifiProvider) this.m_stateProvider)
                    .isWifiEnabled();
        }
        WifiProvider wifiSource = (WifiProvider) DeviceInfo.getWifiStateSource();
        boolean isWifiTetherActive = wifiSource != null && wifiSource.isWifiApEnabled();

        isWifiTetherActive = !isWifiActive && isWifiTetherActive;

        return isWifiTetherActive;
    }

    /**
     * An interface is taken to exist when /sys/class/net has an entry with its name.
     */
    public final boolean interfaceExists(String interfaceName) {
        String s = "/sys/class/net/" + interfaceName;
        File f = new File(s);

        boolean doesFileExist = f.exists();

        String s3 = "doesFileExist - file: " + interfaceName + " exists: " + doesFileExist;
        return doesFileExist;
    }
}
