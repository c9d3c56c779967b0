package app.speedtest.support.servers;

import android.os.Bundle;
import android.text.TextUtils;

import app.speedtest.SpeedTestConfig;

/**
 * The speed test servers: the main server and the servers of the download, upload, ping and web
 * stages (each falls back to the main server). Entries come from the config (core.st.urls) and
 * from the server list fetched before a test (message 2001). An entry is either a plain URL or
 * "id;url;countryIso;name".
 */
public class ServerList {

    /** One server. */
    public static class Server {
        public String id = "";
        public String url = "";
        public String countryIso = "";
        public String name = "";

        public boolean isAvailable() {
            return !TextUtils.isEmpty(url);
        }

        /** Parses "id;url;countryIso;name" or a plain URL; null or empty gives an unavailable server. */
        public static Server parse(String entry) {
            Server server = new Server();
            if (entry == null) {
                return server;
            }
            String e = entry.trim();
            if (!e.contains(";")) {
                server.url = stripSlash(e);
                return server;
            }
            String[] parts = e.split(";", -1);
            server.id = parts[0].trim();
            server.url = parts.length > 1 ? stripSlash(parts[1].trim()) : "";
            server.countryIso = parts.length > 2 ? parts[2].trim() : "";
            server.name = parts.length > 3 ? parts[3].trim() : "";
            return server;
        }

        private static String stripSlash(String url) {
            return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        }
    }

    public final SpeedTestConfig config;
    public Server mainServer = new Server();
    public Server downloadServer = new Server();
    public Server uploadServer = new Server();
    public Server pingServer = new Server();
    public Server webServer = new Server();
    /** True once a fetched server list replaced the configured one. */
    public boolean updated;

    public ServerList(SpeedTestConfig config) {
        this.config = config;
        refresh();
    }

    /** Reads the servers from the config unless a fetched list is in use. */
    public void refresh() {
        if (updated || config == null) {
            return;
        }
        String[] urls = config.getUrls();
        Server main = Server.parse(urls != null && urls.length > 0 ? urls[0] : null);
        setAll(main);
    }

    /** Takes the server lists of a fetched config (bundle of message 2001). */
    public void update(Bundle data) {
        if (data == null) {
            return;
        }
        Server main = first(data, "speedtest_server_url");
        if (main == null || !main.isAvailable()) {
            return;
        }
        setAll(main);
        Server s = first(data, "speedtest_server_url_downlink");
        if (s != null && s.isAvailable()) {
            downloadServer = s;
        }
        s = first(data, "speedtest_server_url_uplink");
        if (s != null && s.isAvailable()) {
            uploadServer = s;
        }
        s = first(data, "speedtest_server_url_ping");
        if (s != null && s.isAvailable()) {
            pingServer = s;
        }
        s = first(data, "speedtest_server_url_website");
        if (s != null && s.isAvailable()) {
            webServer = s;
        }
        updated = true;
    }

    private void setAll(Server main) {
        mainServer = main;
        downloadServer = main;
        uploadServer = main;
        pingServer = main;
        webServer = main;
    }

    private static Server first(Bundle data, String key) {
        String[] urls = data.getStringArray(key);
        return urls != null && urls.length > 0 ? Server.parse(urls[0]) : null;
    }
}
