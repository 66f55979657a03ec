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
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the ad-config server (adver.example:1113) and the pay server (pay.example:1112),
 * run on this machine. The ad-config part answers each game package with the ids of its ad kind;
 * the pay part hands out order serials, serves the pay page and answers each order unpaid until
 * setPaid marks it.
 */
public class StandInServer {

    public static final int ADVER_PORT = 1113;
    public static final int PAY_PORT = 1112;

    private final HttpServer adver;
    private final HttpServer pay;
    private final Map<String, Integer> paid = new ConcurrentHashMap<>();
    private final AtomicInteger nextSerial = new AtomicInteger(1);

    private StandInServer() throws IOException {
        adver = HttpServer.create(new InetSocketAddress("127.0.0.1", ADVER_PORT), 0);
        adver.createContext("/adver/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String kind = exchange.getRequestURI().getPath().substring("/adver/".length());
                Map<String, String> query = query(exchange);
                String pack = query.get("pack");
                if (pack == null || pack.isEmpty()) {
                    answer(exchange, "{\"code\":1}");
                } else {
                    answer(exchange, "{\"code\":0,\"data\":{\"appid\":\"" + kind + "-app-" + pack
                            + "\",\"unitid\":\"" + kind + "-unit-" + query.get("channel") + "\"}}");
                }
            }
        });
        adver.start();

        pay = HttpServer.create(new InetSocketAddress("127.0.0.1", PAY_PORT), 0);
        pay.createContext("/pay/serial", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String serial = query(exchange).get("name") + "-" + nextSerial.getAndIncrement();
                answer(exchange, "{\"serial\":\"" + serial + "\",\"url\":\"\"}");
            }
        });
        pay.createContext("/pay.html", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, "<html><body>order " + query(exchange).get("serial") + "</body></html>");
            }
        });
        pay.createContext("/pay/check", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Integer money = paid.get(String.valueOf(query(exchange).get("serial")));
                answer(exchange, "{\"mb\":" + (money == null ? 0 : money) + "}");
            }
        });
        pay.start();
    }

    /**
     * Marks an order paid with the amount that the order check then answers.
     */
    public void setPaid(String serial, int money) {
        paid.put(serial, money);
    }

    public static StandInServer start() throws IOException {
        return new StandInServer();
    }

    public void stop() {
        adver.stop(0);
        pay.stop(0);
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
