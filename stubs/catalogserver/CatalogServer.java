// Stand-in for the app's online catalog server (AndroidApps/getAppdata.php and AndroidApps/uploads/ logos).
package catalogserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class CatalogServer {
    private static Path base() { return Paths.get(System.getProperty("catalog.dir", "stubs/catalogserver")); }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", CatalogServer::handle);
        server.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "catalog-server");
            t.setDaemon(true); // stop(0) then leaves nothing holding the JVM open
            return t;
        }));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(server.getAddress().getPort());
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/AndroidApps/getAppdata.php")) {
                Map<String, String> form = parseForm(readBody(ex.getRequestBody()));
                byte[] body = appsJson(form.get("type"), form.get("apppackage")).getBytes(StandardCharsets.UTF_8);
                send(ex, 200, "application/json; charset=utf-8", body);
            } else if (path.startsWith("/AndroidApps/uploads/")) {
                String name = path.substring("/AndroidApps/uploads/".length());
                Path file = base().resolve("uploads").resolve(name.isEmpty() ? "_" : name);
                if (name.isEmpty() || name.contains("/") || name.contains("..") || !Files.isRegularFile(file)) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "image/png", Files.readAllBytes(file));
                }
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    static String appsJson(String type, String pkg) throws IOException {
        StringBuilder sb = new StringBuilder("{\"result\":[");
        boolean first = true;
        if (type != null && !type.isEmpty()) {
            List<String> lines = Files.readAllLines(base().resolve("apps.tsv"), StandardCharsets.UTF_8);
            for (String line : lines) {
                String[] f = line.split("\t");
                if (f.length < 4 || !f[0].trim().equals(type.trim())) continue;
                String url = f[2].trim();
                if (pkg != null && !pkg.isEmpty() && (url.endsWith("id=" + pkg) || url.contains("id=" + pkg + "&"))) continue;
                sb.append(first ? "" : ",").append("{\"app_name\":\"").append(esc(f[1].trim()))
                        .append("\",\"app_url\":\"").append(esc(url))
                        .append("\",\"app_logo\":\"").append(esc(f[3].trim())).append("\"}");
                first = false;
            }
        }
        return sb.append("]}").toString();
    }

    private static String esc(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.toString();
    }

    private static Map<String, String> parseForm(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }
}
