package com.dorrivan.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the publisher's report and CDN server, which cannot be had here; it listens on
 * 127.0.0.1 only. GET serves the files of a folder (check.html, the CDN's domain file); POST
 * /submit/pay takes a pay report and answers {"code":200} when every field is filled, else
 * {"code":400,"error_msg":...}.
 */
public class ReportServer {
    private static final String[] PAY_FIELDS = {"order_id", "money", "product_id", "role_id", "server_id",
            "app_id", "oaid", "android_id"};
    private final File root;
    /**
     * The pay reports taken, oldest first.
     */
    public final List<Map<String, String>> payReports = new CopyOnWriteArrayList<>();

    public ReportServer(int port, File root) throws IOException {
        this.root = root;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod()) && "/submit/pay".equals(path)) {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            for (String field : PAY_FIELDS) {
                String value = form.get(field);
                if (value == null || value.isEmpty()) {
                    respond(exchange, 200, "{\"code\":400,\"error_msg\":\"" + field + " is missing\"}");
                    return;
                }
            }
            payReports.add(form);
            respond(exchange, 200, "{\"code\":200}");
            return;
        }
        File file = new File(root, path);
        if ("GET".equals(exchange.getRequestMethod()) && file.isFile()) {
            respond(exchange, 200, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } else {
            respond(exchange, 404, "not found");
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
