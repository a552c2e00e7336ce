/*
 * Replacement for the two outside services LabelUtil asks: the location service, which answers
 * the caller's region looked up by its address in the data folder's addresses.properties, and the
 * label-config server, which serves the data folder's .json files. Listens on 127.0.0.1 only.
 */
package labelserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

public final class LabelServer {
    private final HttpServer server;
    private final File dataDir;

    /** Port 0 takes a free one. */
    public LabelServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/cityjson", this::location);
        server.createContext("/label2/", this::labelFile);
        server.start();
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String locationUrl() {
        return base() + "/cityjson?ie=utf-8";
    }

    public String labelUrl() {
        return base() + "/label2";
    }

    public void stop() {
        server.stop(0);
    }

    private void location(HttpExchange exchange) throws IOException {
        String address = exchange.getRemoteAddress().getAddress().getHostAddress();
        Properties table = new Properties();
        File file = new File(dataDir, "addresses.properties");
        if (file.exists()) {
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                table.load(reader);
            }
        }
        String region = table.getProperty(address);
        String body = "var returnCitySN = {\"cip\": \"" + address + "\""
                + (region == null ? "" : ", \"cname\": \"" + region + "\"") + "};";
        reply(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    private void labelFile(HttpExchange exchange) throws IOException {
        String name = new File(exchange.getRequestURI().getPath()).getName();
        File file = new File(dataDir, name);
        if (file.isFile()) {
            reply(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            reply(exchange, 404, new byte[0]);
        }
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
