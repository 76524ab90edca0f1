// Server replacement (stands in for the apps' vendor server, which is not rebuilt): a JDK HTTP server on
// 127.0.0.1 and a free port with real storage (Storage). It answers android_jumper_feat's JumperApi protocol
// at /inmobile/api/handler.do (JumperHandler), angelsounds' calls under /anglesound/ and its share pages
// (AngelHandler), and serves the files it stores at /files/<name>.
// Tests and runs start it and point the app's "server" setting at url().
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    final HttpServer http;
    final Storage storage;

    /** One part of a multipart body; fileName is null for a text part. */
    public static class Part {
        public final String name, fileName;
        public final byte[] data;

        Part(String name, String fileName, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    ApiServer(File dataDir) throws IOException {
        storage = new Storage(dataDir);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/inmobile/api/handler.do", new JumperHandler(this));
        http.createContext("/files/", this::serveFile);
        http.createContext("/", new AngelHandler(this));
        http.start();
    }

    /** Starts on a fresh data dir. */
    public static ApiServer start() throws IOException {
        return start(Files.createTempDirectory("server").toFile());
    }

    /** Starts on the given data dir, keeping what an earlier run stored there. */
    public static ApiServer start(File dataDir) throws IOException {
        return new ApiServer(dataDir);
    }

    /** "http://127.0.0.1:<port>", no trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public Storage storage() {
        return storage;
    }

    /** E-mails sent so far: {to, subject, body}. */
    public List<String[]> outbox() {
        return storage.outbox;
    }

    public void stop() {
        http.stop(0);
    }

    /** The absolute URL of a stored or shipped file; URLs from elsewhere stay as they are. */
    String fileUrl(String name) {
        if (name == null || name.isEmpty() || name.startsWith("http")) {
            return name == null ? "" : name;
        }
        return url() + "/files/" + name;
    }

    void serveFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = storage.file(name);
        try (InputStream in = file.exists() ? Files.newInputStream(file.toPath())
                : ApiServer.class.getResourceAsStream("/server/files/" + new File(name).getName())) {
            if (in == null || name.isEmpty()) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                String type = URLConnection.guessContentTypeFromName(name);
                send(exchange, 200, type == null ? "application/octet-stream" : type, in.readAllBytes());
            }
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> query(HttpExchange exchange) {
        return form(exchange.getRequestURI().getRawQuery());
    }

    /** The name/value pairs of a URL query or an application/x-www-form-urlencoded body. */
    static Map<String, String> form(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /** The parts of a multipart/form-data body; any other non-empty body is one file part named "file". */
    static List<Part> parts(HttpExchange exchange) throws IOException {
        List<Part> parts = new ArrayList<>();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type == null || !type.startsWith("multipart/") || !boundary.find()) {
            if (body.length > 0) {
                parts.add(new Part("file", "upload", body));
            }
            return parts;
        }
        // ISO-8859-1 keeps every byte as one char, so the file bytes come back unchanged.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String chunk : text.split(Pattern.quote("--" + boundary.group(1)))) {
            int head = chunk.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = chunk.substring(0, head);
            Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            String content = chunk.substring(head + 4, Math.max(head + 4, chunk.length() - 2));
            parts.add(new Part(name.find() ? name.group(1) : "", fileName.find() ? fileName.group(1) : null,
                    content.getBytes(StandardCharsets.ISO_8859_1)));
        }
        return parts;
    }
}
