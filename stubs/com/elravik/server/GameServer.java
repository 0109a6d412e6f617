// Stand-in for the game's login server and order server, not the real servers: a loopback HTTP server on the port
// the caller picks (0: any free one). /login checks the login form, /order the order form.
package com.elravik.server;

import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.UUID;

public class GameServer {

    private static final String FAIL = "{\"status\":\"fail\"}";
    private static final String[] ORDER_FIELDS = {"uapi_key", "uapi_secret", "order_type", "money", "game_user_id",
            "game_server_id", "product_id", "product_name", "coin_num"};

    private final HttpServer mServer;

    public GameServer(int port, final String channel, final String uApiKey, final String uApiSecret) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/login", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Uri form = readForm(exchange);
                String ticket = form.getQueryParameter("ticket");
                boolean ok = channel.equals(form.getQueryParameter("channel")) && uApiKey.equals(form.getQueryParameter("uapi_key"))
                        && uApiSecret.equals(form.getQueryParameter("uapi_secret")) && ticket != null && !ticket.isEmpty();
                answer(exchange, ok ? "{\"status\":\"ok\",\"ext\":\"session " + UUID.randomUUID() + "\"}" : FAIL);
            }
        });
        mServer.createContext("/order", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Uri form = readForm(exchange);
                for (String field : ORDER_FIELDS) {
                    String value = form.getQueryParameter(field);
                    if (value == null || value.isEmpty()) {
                        answer(exchange, FAIL);
                        return;
                    }
                }
                answer(exchange, "{\"status\":\"ok\",\"data\":{\"order_id\":\"" + UUID.randomUUID() + "\"}}");
            }
        });
        mServer.start();
    }

    public String getUrl(String path) {
        InetSocketAddress address = mServer.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + path;
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private static Uri readForm(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return Uri.parse("?" + body.toString("UTF-8"));
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
