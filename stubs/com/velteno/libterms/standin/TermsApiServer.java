// Stand-in for the Terms API server, which can't be reached from here: a small working replacement
// on the JDK's HTTP server, bound to loopback on a free port. It answers
// GET /getLatest/{country}/{currentVersion}/{sdkVersion}/{appId}/{platform}/{preCOPPA}/{age}/{compliance}
// with the JSON of a TermsConfig worked out from the country; any other path gets 404.
package com.velteno.libterms.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velteno.libterms.config.ServerConfig;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class TermsApiServer
{
    // country code -> { terms version, minimum age }
    private static final Map<String, int[]> COUNTRIES = new HashMap<String, int[]>();
    static
    {
        COUNTRIES.put("GB", new int[] { 3, 13 });
        COUNTRIES.put("US", new int[] { 2, 13 });
        COUNTRIES.put("DE", new int[] { 4, 16 });
        COUNTRIES.put("ES", new int[] { 2, 14 });
    }
    private static final int[] GLOBAL = { 1, ServerConfig.GLOBAL_MINIMUM_AGE };

    private final HttpServer server;
    private volatile String lastPath;

    public TermsApiServer() throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to hand to initialiseWithURL. */
    public String getBaseURL()
    {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    /** The path of the last request received. */
    public String getLastPath()
    {
        return lastPath;
    }

    public void stop()
    {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        lastPath = path;
        String[] segments = path.split("/");
        // "", getLatest and the eight parameters
        if (!"GET".equals(exchange.getRequestMethod()) || segments.length != 10 || !ServerConfig.TERMS_CONFIG_PATH.equals(segments[1]))
        {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        int[] row = COUNTRIES.getOrDefault(segments[2], GLOBAL);
        byte[] body = ("{\"version\":" + row[0] + ",\"minimumAge\":" + row[1]
                + ",\"waitTimeSeconds\":" + ServerConfig.GLOBAL_DEFAULT_WAIT_TIME_SECONDS + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }
}
