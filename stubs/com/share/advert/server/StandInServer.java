package com.share.advert.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad-config server (adver.example:1113), run on this machine: it answers each
 * game package with the ids of its ad kind.
 */
public class StandInServer {

    public static final int ADVER_PORT = 1113;

    private final HttpServer adver;

    private StandInServer() throws IOException {
        adver = HttpServer.create(new InetSocketAddress("127.0.0.1", ADVER_PORT), 0);
        adver.createContext("/adver/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String kind = exchange.getRequestURI().getPath().substring("/adver/".length());
                String pack = query(exchange).get("pack");
                if (pack == null || pack.isEmpty()) {
                    answer(exchange, "{\"code\":1}");
                } else {
                    answer(exchange, "{\"code\":0,\"data\":{\"appid\":\"" + kind + "-app-" + pack
                            + "\",\"unitid\":\"" + kind + "-unit-" + query(exchange).get("channel") + "\"}}");
                }
            }
        });
        adver.start();
    }

    public static StandInServer start() throws IOException {
        return new StandInServer();
    }

    public void stop() {
        adver.stop(0);
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> map = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    try {
                        map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    } catch (Exception ignore) {
                    }
                }
            }
        }
        return map;
    }

    static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
