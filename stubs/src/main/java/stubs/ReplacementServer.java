/*
 * Base of the three replacement servers (working replacements, see README.md): a small HTTP
 * server on this machine that the apps reach through the JVM's proxy settings. It parses each
 * request (the full URL the proxied app asked for, its query, URL-encoded or multipart body),
 * hands it to the app's server, and draws the images whose URLs that server hands out.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs an HTTP server on a system-chosen loopback port with four daemon worker threads, and
 * start() points this JVM's HTTP proxy settings at that port. Each exchange becomes a Request: the
 * host comes from the absolute URI or the Host header, runs of slashes are folded, and the query
 * and URL-encoded or multipart body are decoded. The Request then goes to the subclass's handle
 * while the server is locked, so handlers run one at a time. A breakNext part, matched against
 * path and query, answers the first matching request once with its JSON or a 500. Counters let
 * callers wait until the server is idle.
 */
public abstract class ReplacementServer {

    /** One request as the server sees it. */
    public static class Request {
        public final String method;
        public final String host;
        /** the path, with a run of slashes folded into one as web servers do */
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<String, String>();
        public final Map<String, String> form = new LinkedHashMap<String, String>();
        /** multipart files by field name */
        public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        /** the raw query string, as sent */
        public final String rawQuery;
        final HttpExchange exchange;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            URI uri = exchange.getRequestURI();
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = uri.getHost() != null ? uri.getHost() : hostHeader == null ? "" : hostHeader.replaceFirst(":.*", "");
            path = (uri.getRawPath() == null ? "/" : uri.getRawPath()).replaceAll("/{2,}", "/");
            rawQuery = uri.getRawQuery() == null ? "" : uri.getRawQuery();
            parseForm(rawQuery, query);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.replaceFirst(".*boundary=", ""));
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), form);
            }
        }

        /** a field from the query or, failing that, the body; "" when absent */
        public String param(String name) {
            String value = query.containsKey(name) ? query.get(name) : form.get(name);
            return value == null ? "" : value;
        }

        private static void parseForm(String text, Map<String, String> into) {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(decode(key), decode(value));
            }
        }

        private static String decode(String text) {
            try {
                return URLDecoder.decode(text, "UTF-8");
            } catch (IllegalArgumentException | IOException e) {
                return text;
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String headers = part.substring(0, split);
                String content = part.substring(split + 4).replaceFirst("\r\n$", "");
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (!name.find()) {
                    continue;
                }
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (headers.contains("filename=")) {
                    files.put(name.group(1), bytes);
                } else {
                    form.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }
    }

    private final HttpServer http;
    private final AtomicInteger inFlight = new AtomicInteger();
    private final AtomicInteger served = new AtomicInteger();
    private final Map<String, String> brokenReplies = new LinkedHashMap<String, String>();

    protected ReplacementServer() {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.setExecutor(Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, getClass().getSimpleName());
            thread.setDaemon(true);
            return thread;
        }));
        http.createContext("/", exchange -> {
            inFlight.incrementAndGet();
            try {
                Request request = new Request(exchange);
                synchronized (this) {
                    String url = request.path + "?" + request.rawQuery;
                    String part = brokenReplies.keySet().stream().filter(url::contains).findFirst().orElse(null);
                    if (part == null) {
                        handle(request);
                    } else if (brokenReplies.get(part) == null) {
                        send(exchange, 500, "text/plain", "server error".getBytes(StandardCharsets.UTF_8));
                    } else {
                        json(request, brokenReplies.get(part));
                    }
                    brokenReplies.remove(part);
                }
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
                served.incrementAndGet();
                inFlight.decrementAndGet();
            }
        });
    }

    /** Answers one request: each server routes by host, path and parameters. */
    protected abstract void handle(Request request) throws IOException;

    /** Starts the server and points every HttpURLConnection of this JVM at it. */
    public ReplacementServer start() {
        http.start();
        System.setProperty("java.awt.headless", "true");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * The next request whose path and query hold {@code part} is answered with {@code reply}
     * instead, as a failing server answers; a null reply is an HTTP 500.
     */
    public synchronized void breakNext(String part, String reply) {
        brokenReplies.put(part, reply);
    }

    /** True when no request is being answered. */
    public boolean idle() {
        return inFlight.get() == 0;
    }

    /** How many requests have been answered so far. */
    public int served() {
        return served.get();
    }

    protected void json(Request request, Object reply) throws IOException {
        send(request.exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    protected void html(Request request, String body) throws IOException {
        send(request.exchange, 200, "text/html; charset=utf-8",
                ("<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    protected void bytes(Request request, String type, byte[] body) throws IOException {
        send(request.exchange, 200, type, body);
    }

    protected void notFound(Request request) throws IOException {
        send(request.exchange, 404, "text/plain", ("no such page: " + request.path).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A PNG of the given size in one colour, with a word on it (an empty word draws none). */
    protected static byte[] png(int width, int height, Color color, String word) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        if (!word.isEmpty()) {
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, height / 2)));
            g.drawString(word, Math.max(2, (width - g.getFontMetrics().stringWidth(word)) / 2),
                    (height + g.getFontMetrics().getAscent()) / 2 - 2);
        }
        g.dispose();
        return encode(image);
    }

    protected static byte[] encode(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The server's data file, a JSON object under stubs/src/main/resources. */
    protected static JSONObject data(String resource) {
        try (InputStream in = ReplacementServer.class.getResourceAsStream("/" + resource)) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + resource, e);
        }
    }

    /** A JSON object of alternating keys and values. */
    protected static JSONObject obj(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    protected static JSONArray arr() {
        return new JSONArray();
    }
}
