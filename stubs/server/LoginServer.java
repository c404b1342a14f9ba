// Stand-in for the app's own login server, which cannot be had here. Run it with
// `java stubs/server/LoginServer.java [port]` (port 8765 by default, on 127.0.0.1 only).
// POST /allapps/api/watertracker/login with the form MainActivity.LoginAsync sends answers the JSON
// that LoginAsync parses, built from the request: the e-mail it received, created_at the first
// time that e-mail logged in, updated_at now. A request without an e-mail answers success false.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoginServer {
    private static final Map<String, String> created = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/allapps/api/watertracker/login", LoginServer::login);
        server.start();
        System.out.println("login server on http://127.0.0.1:" + port + "/allapps/api/watertracker/login");
    }

    private static void login(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String email = "";
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals("email")) {
                email = URLDecoder.decode(kv[1], StandardCharsets.UTF_8).trim();
            }
        }
        int status;
        String reply;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            reply = "{\"success\":\"false\",\"data\":{\"message\":\"POST only\"}}";
        } else if (email.isEmpty()) {
            status = 200;
            reply = "{\"success\":\"false\",\"data\":{\"message\":\"email is required\"}}";
        } else {
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            String createdAt = created.computeIfAbsent(email, e -> now);
            status = 200;
            reply = "{\"success\":\"true\",\"data\":{\"message\":\"Login successful\",\"users_details\":{"
                    + "\"email\":\"" + json(email) + "\",\"created_at\":\"" + createdAt
                    + "\",\"updated_at\":\"" + now + "\"}}}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String json(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
