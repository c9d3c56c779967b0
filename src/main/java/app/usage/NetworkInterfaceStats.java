/*
 * Captures a JSON snapshot of device-wide traffic: the platform's total and mobile byte counters
 * plus every line of /proc/net/dev. The constructor registers the object with the monitor's
 * mapStore and takes a first snapshot. Each build call takes a new snapshot, stores it as metadata
 * under the NetworkInterfaces tag and returns the same string.
 */
package app.usage;

import android.net.TrafficStats;

import app.json.JsonObject;
import app.json.Pair2;
import app.location.Clock;
import app.monitor.MonitorController;
import app.monitor.Reportable;
import telemetry.util.ByteCodec;

import java.io.BufferedReader;
import java.io.FileReader;

public class NetworkInterfaceStats implements Reportable, Reportable.ReportBuilder {

    public NetworkInterfaceStats() {
        MonitorController.instance.mapStore.register(this);
        readStats();
    }

    public final String readStats() {
        BufferedReader reader = null;
        JsonObject json = new JsonObject();
        JsonObject tcproc = new JsonObject();
        tcproc.putTimestamp("ts",
                Clock.now());
        String lastLine = null;
        try {
            // Counters are stored as rx#tx strings. TrafficStats reports -1 where a counter is
            // unsupported.
            String rx = Long.toString(TrafficStats.getTotalRxBytes()), tx = Long.toString(TrafficStats.getTotalTxBytes());
            tcproc.items.add(new Pair2("sdkt", rx + "#" + tx));
            rx = Long.toString(TrafficStats.getMobileRxBytes());
            tx = Long.toString(TrafficStats.getMobileTxBytes());
            tcproc.items.add(new Pair2("sdkm", rx + "#" + tx));
            reader = new BufferedReader(new FileReader("/proc/net/dev"));
            int lno = 0;
            while ((lastLine = reader.readLine()) != null) {
                // The first two lines of /proc/net/dev are column headers and are kept verbatim as
                // lnp0 and lnp1.
                if (lno < 2) {
                    tcproc.putString("lnp" + lno, lastLine);
                } else {
                    int si = lastLine.indexOf(":");
                    if (si > 0) {
                        String key = lastLine.substring(0, si).trim();
                        // Whitespace runs become # and the interface name goes last. For example,
                        // "  wlan0: 100 2 0" read as the third line is stored under ln2 as
                        // "100#2#0#wlan0".
                        String val = lastLine.substring(si + 1).trim().replaceAll("\\s+", "#");
                        tcproc.putString("ln" + lno, val + "#" + key);
                    } else {
                        tcproc.putString("lne" + lno, lastLine);
                    }
                }
                lno++;
            }
        } catch (Exception e) {
            // On failure the data gathered so far is kept, with the last line read added as exl
            // and the exception text as exm, so a snapshot is still stored.
            MonitorController.reportException(e);
            if (lastLine != null) {
                tcproc.items.add(new Pair2("exl", lastLine));
            }
            tcproc.items.add(new Pair2("exm", e.toString()));
        } finally {
            ByteCodec.closeQuietly(reader);
        }
        json.items.add(new Pair2("tcproc", tcproc));
        String out = json.toString();
        MonitorController.instance.storeMetadataTag(getTag(), out);
        return out;
    }

    @Override
    public StringBuilder build() {
        return new StringBuilder(readStats());
    }

    @Override
    public String getTag() {
        return "NetworkInterfaces";
    }

    @Override
    public String getTitle() {
        return "v{1}";
    }

    @Override
    public ReportBuilder getBuilder() {
        return this;
    }
}
