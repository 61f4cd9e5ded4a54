// Stand-in for the app's backend (speedserver.example and api.example), which can't be had here:
// a JDK-only HTTPS server on 127.0.0.1:443 that answers the app's four pages. Its answers come from
// stubs/backend.properties (or -Dbackend.settings); reports are kept in memory. Every message is
// AES (ECB, PKCS5) with the key `time` + "PingTe", in Base64.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {
    /** The answers; a test may change them while the server runs. */
    public static final Properties settings = new Properties();
    /** The reports received, each {host, average ms, uid}. */
    public static final List<String[]> reports = new ArrayList<>();
    static HttpsServer server;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend stand-in on https://127.0.0.1:443 (speedserver.example, api.example)");
    }

    /** (Re)loads the settings and starts listening if it is not already. */
    public static synchronized void start() throws Exception {
        try (FileReader in = new FileReader(System.getProperty("backend.settings", "stubs/backend.properties"), StandardCharsets.UTF_8)) {
            settings.clear();
            settings.load(in);
        }
        if (server != null) {
            return;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/keystore.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/pingtestspeed/", BackendServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String path = exchange.getRequestURI().getPath();
        String page = path.substring(path.lastIndexOf('/') + 1);
        int status = 200;
        String body;
        try {
            if (page.equals("info.php")) {
                body = aes(Cipher.ENCRYPT_MODE, query.get("time"), info());
            } else if (page.equals("infocheck.php")) {
                String report = aes(Cipher.DECRYPT_MODE, query.get("time"), new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                synchronized (reports) {
                    reports.add(report.split("@"));
                }
                body = "ok";
            } else if (page.equals("topscore.php")) {
                String host = hostOf(query.get("servidor"));
                body = table("Top scores", r -> r[0].equals(host), Comparator.comparingLong(r -> Long.parseLong(r[1])));
            } else if (page.equals("historico.php")) {
                body = table("Histórico", r -> r[2].equals(query.get("uid")), null);
            } else {
                status = 404;
                body = "not found";
            }
        } catch (Exception e) {
            status = 400;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", page.equals("info.php") ? "text/plain" : "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** version@update type@update url@name:host:average:id#...@interstitial flag@button ad flag */
    static String info() {
        StringBuilder servers = new StringBuilder();
        for (String[] server : servers()) {
            if (servers.length() > 0) {
                servers.append('#');
            }
            servers.append(server[0]).append(':').append(server[1]).append(':').append(average(server[1])).append(':').append(server[2]);
        }
        return settings.getProperty("version") + "@" + settings.getProperty("update.type") + "@" + settings.getProperty("update.url")
                + "@" + servers + "@" + settings.getProperty("interstitial") + "@" + settings.getProperty("button.ad");
    }

    /** The settings' servers, each {name, host, id}. */
    static List<String[]> servers() {
        return Arrays.stream(settings.getProperty("servers").split("#")).map(entry -> entry.split(":")).toList();
    }

    static long average(String host) {
        synchronized (reports) {
            return (long) reports.stream().filter(r -> r[0].equals(host)).mapToLong(r -> Long.parseLong(r[1])).average().orElse(0);
        }
    }

    static String hostOf(String id) {
        for (String[] server : servers()) {
            if (server[2].equals(id)) {
                return server[1];
            }
        }
        return "";
    }

    static String table(String title, Predicate<String[]> filter, Comparator<String[]> order) {
        List<String[]> rows;
        synchronized (reports) {
            rows = new ArrayList<>(reports.stream().filter(filter).toList());
        }
        if (order != null) {
            rows.sort(order);
        }
        StringBuilder html = new StringBuilder("<html><body><h1>" + title + "</h1><table><tr><th>Servidor</th><th>Média (ms)</th></tr>");
        for (String[] r : rows) {
            html.append("<tr><td>").append(r[0]).append("</td><td>").append(r[1]).append("</td></tr>");
        }
        return html.append("</table></body></html>").toString();
    }

    static String aes(int mode, String time, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec((time + "PingTe").getBytes(StandardCharsets.UTF_8), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        // the app's Base64 breaks lines every 76 characters
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}
