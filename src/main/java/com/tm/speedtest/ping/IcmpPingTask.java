package com.tm.speedtest.ping;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.nettest.NetworkTask;
import app.speedtest.SpeedTestConfig;
import app.speedtest.results.PingResult;

/**
 * Runs the system ping command ("ping PARAMS TARGET", params from the speed test config) and
 * posts message 302 when it starts and 304 with the PingResult when it ends.
 * Error codes: 506 the command could not run, 507 no reply / non-zero exit, 508 cancelled.
 */
public class IcmpPingTask extends NetworkTask {

    /** What is pinged: the ping server of the test or the gateway of the current network. */
    public enum Mode {
        ICMP_URL,
        ICMP_GATEWAY
    }

    private static final Pattern RTT = Pattern.compile("=\\s*([0-9.]+)/([0-9.]+)/([0-9.]+)/([0-9.]+)\\s*ms");
    private static final Pattern PACKETS = Pattern.compile("(\\d+) packets transmitted, (\\d+) (?:packets )?received");

    public final Handler handler;
    public final String target;
    public final Mode mode;
    public final String params;
    private volatile boolean running = true;
    private volatile Process process;

    public IcmpPingTask(Handler handler, String target, Mode mode, SpeedTestConfig config) {
        this.handler = handler;
        this.target = target != null ? target : "";
        this.mode = mode;
        this.params = config != null ? config.getIcmpParams() : "-c 5 -w 10";
    }

    @Override
    public void cancel() {
        running = false;
        Process p = process;
        if (p != null) {
            p.destroy();
        }
    }

    @Override
    public void run() {
        PingResult result = new PingResult();
        result.target = target;
        handler.sendEmptyMessage(302);
        BufferedReader reader = null;
        try {
            if (target.isEmpty()) {
                throw new IllegalArgumentException("no ping target");
            }
            String[] args = (params.trim() + " " + target).trim().split("\\s+");
            String[] cmd = new String[args.length + 1];
            cmd[0] = "ping";
            System.arraycopy(args, 0, cmd, 1, args.length);
            process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            String transmitted = "0";
            String received = "0";
            while ((line = reader.readLine()) != null) {
                result.appendOutput(line);
                Matcher m = RTT.matcher(line);
                if (line.contains("min/avg/max") && m.find()) {
                    result.min = Double.parseDouble(m.group(1));
                    result.avg = Double.parseDouble(m.group(2));
                    result.max = Double.parseDouble(m.group(3));
                    result.mdev = Double.parseDouble(m.group(4));
                }
                Matcher p = PACKETS.matcher(line);
                if (p.find()) {
                    transmitted = p.group(1);
                    received = p.group(2);
                }
            }
            int exit = process.waitFor();
            result.response = transmitted + "#" + received + "#" + result.min + "#" + result.avg + "#"
                    + result.max + "#" + result.mdev;
            if (!running) {
                result.errorCode = 508;
                result.errorMessage = "cancelled";
            } else if (exit != 0 || "0".equals(received)) {
                result.errorCode = 507;
                result.errorMessage = "ping exit " + exit + ", " + received + " replies";
            }
        } catch (Exception e) {
            result.errorCode = running ? 506 : 508;
            result.errorMessage = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
            process = null;
        }
        handler.obtainMessage(304, result).sendToTarget();
    }
}
