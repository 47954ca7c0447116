/*
 * Stand-in for the promo list server behind MainActivity's link
 * (http://promo.example/apps/firstpage.php); not the real service. It answers the POST with
 * {"data":[{"app_name","package_name","app_icon"}, ...]} built from catalogue.tsv beside it and
 * serves the icon files under /apps/icons/. stubs/promo/hosts points promo.example at this machine
 * (-Djdk.net.hosts.file). Run from the project root: java stubs/promo/PromoServer.java [port]
 */
package promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class PromoServer {

    static final Path DIR = Paths.get("stubs", "promo");

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/apps/firstpage.php", PromoServer::list);
        server.createContext("/apps/icons/", PromoServer::icon);
        server.start();
        return server;
    }

    static void list(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", new byte[0]);
            return;
        }
        String iconBase = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/apps/icons/";
        StringBuilder json = new StringBuilder("{\"data\":[");
        for (String line : Files.readAllLines(DIR.resolve("catalogue.tsv"), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] app = line.split("\t");
            if (json.charAt(json.length() - 1) == '}') {
                json.append(',');
            }
            json.append("{\"app_name\":").append(quote(app[0]))
                    .append(",\"package_name\":").append(quote(app[1]))
                    .append(",\"app_icon\":").append(quote(iconBase + app[2])).append('}');
        }
        send(exchange, 200, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
    }

    static void icon(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/apps/icons/".length());
        Path file = DIR.resolve("icons").resolve(name);
        if (name.contains("/") || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, "image/png", Files.readAllBytes(file));
        }
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        start(port);
        System.out.println("promo stand-in serving on 127.0.0.1:" + port);
    }
}
