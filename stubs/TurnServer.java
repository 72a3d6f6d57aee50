/*
 * Stand-in for the clinic's turn server, which can't be had here: it takes what
 * ApiService.registerTurn posts to server_url, refuses a request without full_name, mobile_number
 * or city, keeps each turn in memory and answers its own track code. Start: java stubs/TurnServer.java
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TurnServer {
    private static final List<String> turns = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        server.createContext("/turn", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int status = 400;
            String answer = "{\"error\": \"full_name, mobile_number and city are needed\"}";
            if (filled(request, "full_name") && filled(request, "mobile_number") && filled(request, "city")) {
                int track;
                synchronized (turns) {
                    turns.add(request);
                    track = 1000 + turns.size();
                }
                System.out.println("turn " + track + ": " + request);
                status = 200;
                answer = "{\"track_code\": " + track + "}";
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("turn server on http://localhost:8080/turn");
    }

    /** Whether the flat JSON object holds a non-empty string under the key. */
    private static boolean filled(String json, String key) {
        return Pattern.compile("\"" + key + "\"\\s*:\\s*\"(\\\\.|[^\"\\\\])+\"").matcher(json).find();
    }
}
