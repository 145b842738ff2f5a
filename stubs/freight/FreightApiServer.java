// Stand-in for the freight server's OTP endpoint (a server that can't be had here): a small HTTP
// server on 127.0.0.1 that takes POST {basePath}/driver/DriverOtp/bol. It answers 200 for the
// bearer token it was started with and a JSON body holding otpCode, 401 for another or no token,
// 400 without otpCode, and keeps the bodies it accepted.
package freight;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class FreightApiServer implements AutoCloseable {
    public static final String BASE_PATH = "/api";

    private final HttpServer server;
    private final String token;
    /** The JSON bodies of the submissions it accepted, oldest first. */
    public final List<String> accepted = new CopyOnWriteArrayList<>();

    public FreightApiServer(String token) throws IOException {
        this.token = token;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(BASE_PATH + "/driver/DriverOtp/bol", this::handle);
        server.start();
    }

    /** The base URL to give configureBolOtp. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        int status;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
        } else if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            status = 401;
        } else if (!hasOtpCode(body)) {
            status = 400;
        } else {
            accepted.add(body);
            status = 200;
        }
        byte[] reply = ("{\"status\":" + status + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }

    private static boolean hasOtpCode(String body) {
        try {
            return new JSONObject(body).has("otpCode");
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
