// Stand-in for the publisher's web server: the catalogue (index.php?a=products), issue covers and
// zips, and the push-notification device registration (updateDevice.php), served on 127.0.0.1.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PublisherServer {

    private final File dataDir;
    private final List<Map<String, String>> devices = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private HttpServer server;

    public PublisherServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (JSONException e) {
                    answer(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String rehost(String url) {
        try {
            URI u = new URI(url);
            String query = u.getRawQuery() == null ? "" : "?" + u.getRawQuery();
            return "http://127.0.0.1:" + getPort() + u.getRawPath() + query;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(url, e);
        }
    }

    public List<Map<String, String>> getDevices() {
        synchronized (devices) {
            return new ArrayList<Map<String, String>>(devices);
        }
    }

    private void serve(HttpExchange exchange) throws IOException, JSONException {
        byte[] body = readAll(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String method = exchange.getRequestMethod();

        if (path.endsWith("/updateDevice.php") && method.equals("POST")) {
            devices.add(parseForm(new String(body, StandardCharsets.UTF_8)));
            answer(exchange, 200, "application/json; charset=utf-8", "{\"status\":\"success\"}".getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith("/index.php") && query != null && "products".equals(parseForm(query).get("a"))) {
            answer(exchange, 200, "application/json; charset=utf-8", catalogue().toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/issues/") && method.equals("GET")) {
            String[] parts = path.substring("/issues/".length()).split("/");
            File issueDir = parts.length == 2 && !parts[0].startsWith(".") ? new File(new File(dataDir, "issues"), parts[0]) : null;
            if (issueDir != null && issueDir.isDirectory() && parts[1].equals("cover.png") && new File(issueDir, "cover.png").isFile()) {
                answer(exchange, 200, "image/png", Files.readAllBytes(new File(issueDir, "cover.png").toPath()));
            } else if (issueDir != null && parts[1].equals(parts[0] + ".zip") && new File(issueDir, "content").isDirectory()) {
                answer(exchange, 200, "application/zip", zip(new File(issueDir, "content")));
            } else {
                notFound(exchange);
            }
        } else {
            notFound(exchange);
        }
    }

    private JSONObject catalogue() throws IOException, JSONException {
        JSONObject magazine = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "magazine.json").toPath()), StandardCharsets.UTF_8));
        String base = "http://127.0.0.1:" + getPort() + "/issues/";
        JSONArray issues = new JSONArray();
        File[] folders = new File(dataDir, "issues").listFiles();
        if (folders == null) {
            folders = new File[0];
        }
        Arrays.sort(folders, Collections.reverseOrder());
        for (File folder : folders) {
            if (!folder.isDirectory()) {
                continue;
            }
            String name = folder.getName();
            JSONObject issue = new JSONObject(new String(Files.readAllBytes(new File(folder, "issue.json").toPath()), StandardCharsets.UTF_8));
            File content = new File(folder, "content");
            issue.put("cover", base + name + "/cover.png");
            issue.put("file", base + name + "/" + name + ".zip");
            issue.put("fileSize", content.isDirectory() ? zip(content).length : 0);
            issues.put(issue);
        }
        JSONObject result = new JSONObject();
        result.put("details", magazine.getJSONObject("details"));
        result.put("issues", issues);
        result.put("resources", magazine.optJSONArray("resources") == null ? new JSONArray() : magazine.getJSONArray("resources"));
        JSONObject answer = new JSONObject();
        answer.put("status", "success");
        answer.put("result", result);
        return answer;
    }

    private static byte[] zip(File contentDir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        addToZip(zip, contentDir, "");
        zip.close();
        return bytes.toByteArray();
    }

    private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            String entryName = prefix + file.getName();
            if (file.isDirectory()) {
                zip.putNextEntry(new ZipEntry(entryName + "/"));
                zip.closeEntry();
                addToZip(zip, file, entryName + "/");
            } else {
                zip.putNextEntry(new ZipEntry(entryName));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void notFound(HttpExchange exchange) throws IOException {
        answer(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
