// Replacement for the WD server (which can't be had): a small HTTP server on the loopback address answering the
// openId strategy, update and apk requests from a JSON data file (see wd-server.json), read at each request.
//   GET /strategy?openId=<id>&versionCode=<n> -> {"isFree":<bool>,"showRate":<0..1>} (unknown openId: isFree true, showRate 0)
//   GET /update?packageName=<pkg>            -> {"versionCode":<n>,"apkUrl":"<this server>/apk/<file>"} (404 when unknown)
//   GET /apk/<file>                          -> the file's bytes, from the data file's folder
package wdserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class WdServer {
    private static HttpServer server;

    // starts (or restarts) the server on the loopback address; port 0 takes a free one. Returns the port.
    public static synchronized int start(int port, final File dataFile) throws IOException {
        stop();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                answer(exchange, dataFile);
            } catch (JSONException e) {
                send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void answer(HttpExchange exchange, File dataFile) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        if (path.equals("/strategy")) {
            JSONObject strategy = data.getJSONObject("strategies").optJSONObject(String.valueOf(query.get("openId")));
            boolean free = true;
            double showRate = 0;
            if (strategy != null) {
                free = contains(strategy.optJSONArray("freeVersions"), query.get("versionCode"));
                showRate = strategy.getDouble("showRate");
            }
            sendJson(exchange, new JSONObject().put("isFree", free).put("showRate", showRate));
        } else if (path.equals("/update") && data.getJSONObject("apps").has(String.valueOf(query.get("packageName")))) {
            JSONObject app = data.getJSONObject("apps").getJSONObject(query.get("packageName"));
            String apkUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/apk/" + app.getString("apk");
            sendJson(exchange, new JSONObject().put("versionCode", app.getInt("versionCode")).put("apkUrl", apkUrl));
        } else if (path.startsWith("/apk/") && new File(dataFile.getParentFile(), new File(path).getName()).isFile()) {
            send(exchange, 200, Files.readAllBytes(new File(dataFile.getParentFile(), new File(path).getName()).toPath()));
        } else {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static boolean contains(JSONArray versions, String versionCode) throws JSONException {
        for (int i = 0; versions != null && i < versions.length(); i++) {
            if (String.valueOf(versions.getInt(i)).equals(versionCode)) return true;
        }
        return false;
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (rawQuery == null) return map;
        for (String pair : rawQuery.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    private static void sendJson(HttpExchange exchange, JSONObject json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
