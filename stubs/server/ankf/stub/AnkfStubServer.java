// Stand-in for the ANKF server (not the real one), used by the tests and the start command; serves stubs/ankf-data.json.
package ankf.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

public class AnkfStubServer {

    private static final String SOFTWARE = "/software/androidclient/";
    private static final Pattern API = Pattern.compile("/api/v1/(vendor|product|component)/(all|between|links)");

    private final Path dataFile;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<String> statistics = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> requestCounts = new ConcurrentHashMap<>();

    private AnkfStubServer(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static AnkfStubServer start(int port, Path dataFile) {
        try {
            return new AnkfStubServer(port, dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        AnkfStubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                Paths.get(args.length > 1 ? args[1] : "stubs/ankf-data.json"));
        System.out.println("ANKF stub server at http://127.0.0.1:" + stub.getPort() + "/");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public List<String> getStatistics() {
        return new ArrayList<>(statistics);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            JsonObject data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean post = "POST".equals(ex.getRequestMethod());
            boolean get = "GET".equals(ex.getRequestMethod());
            JsonObject update = data.getAsJsonObject("update");
            Matcher api = API.matcher(path);
            if (post && path.equals("/1.0/0.2/ServerManager/")) {
                sendXml(ex, user(data, params(body).get("authblock")) != null ? "OK" : "AUTH_FAILED", "");
            } else if (post && path.equals("/1.0/0.2/Utility/")) {
                utility(ex, data, params(body));
            } else if (post && path.equals("/stat/")) {
                statistics.add(body);
                send(ex, 200, "text/plain; charset=UTF-8", "OK".getBytes(StandardCharsets.UTF_8));
            } else if (get && path.equals(SOFTWARE + "version.txt")) {
                sendText(ex, data.get("version").getAsString());
            } else if (get && path.equals(SOFTWARE + "url.txt")) {
                String host = ex.getRequestHeaders().getFirst("Host");
                sendText(ex, "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + SOFTWARE + update.get("name").getAsString());
            } else if (get && path.equals(SOFTWARE + update.get("name").getAsString())) {
                send(ex, 200, "application/octet-stream", update.get("content").getAsString().getBytes(StandardCharsets.UTF_8));
            } else if (get && api.matches() && !path.equals("/api/v1/vendor/links")) {
                JsonArray records = data.getAsJsonArray(api.group(1) + (api.group(2).equals("links") ? "Links" : "s"));
                if (api.group(2).equals("between")) {
                    Map<String, String> query = params(ex.getRequestURI().getRawQuery());
                    long from = Long.parseLong(query.get("from")), to = Long.parseLong(query.get("to"));
                    JsonArray between = new JsonArray();
                    for (JsonElement r : records) {
                        long date = r.getAsJsonObject().get("modificationDate").getAsLong();
                        if (date >= from && date <= to) between.add(r);
                    }
                    records = between;
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("error", 0);
                answer.add("payload", records);
                send(ex, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                sendText(ex, 404, "Not found");
            }
        } catch (RuntimeException e) {
            sendText(ex, e instanceof NumberFormatException ? 400 : 500, e.toString());
        } finally {
            ex.close();
        }
    }

    /** getLogByUID (child searchUID) and getLogByEntry (child markerEntry); every answer starts with the child "code". */
    private void utility(HttpExchange ex, JsonObject data, Map<String, String> form) throws IOException {
        JsonObject user = user(data, form.get("authblock"));
        if (user == null) {
            sendXml(ex, "AUTH_FAILED", "");
            return;
        }
        if (requestCounts.merge(user.get("login").getAsString(), 1, Integer::sum) > user.get("requestLimit").getAsInt()) {
            sendXml(ex, "APS_EXCEEDED_LIMIT", "");
            return;
        }
        String request = form.getOrDefault("requestobj", "");
        String function = childText(request, "functionName");
        String uid = "getLogByUID".equals(function) ? childText(request, "searchUID") : null;
        // Entries are compared without tabs and line breaks.
        String entry = "getLogByEntry".equals(function) ? childText(request, "markerEntry") : null;
        for (JsonElement e : data.getAsJsonArray("markers")) {
            JsonObject marker = e.getAsJsonObject();
            String qr = marker.get("qr").getAsString();
            if (marker.get("uid").getAsString().equals(uid)
                    || entry != null && qr.replaceAll("[\t\n\f\r]", "").equals(entry.replaceAll("[\t\n\f\r]", ""))) {
                sendXml(ex, "OK", markerXml(marker, qr));
                return;
            }
        }
        sendXml(ex, "NOT_FOUND", "");
    }

    private static String markerXml(JsonObject marker, String qr) {
        JsonElement uid = marker.get("uid");
        StringBuilder x = new StringBuilder("<child id=\"marker\"><object type=\"Marker\">").append(child("UID", uid));
        for (Map.Entry<String, JsonElement> field : marker.getAsJsonObject("fields").entrySet()) {
            x.append(child(field.getKey(), field.getValue()));
        }
        x.append(child("statusCode", marker.get("statusCode"))).append(child("hash", new JsonPrimitive(sha256(qr))));
        x.append("<child id=\"events\"><array>");
        for (JsonElement event : marker.getAsJsonArray("events")) {
            x.append("<object type=\"MarkerEvent\">").append(child("recievedUID", uid));
            for (Map.Entry<String, JsonElement> field : event.getAsJsonObject().entrySet()) {
                x.append(child(field.getKey(), field.getValue()));
            }
            x.append("</object>");
        }
        return x.append("</array></child></object></child>").toString();
    }

    private static String child(String id, JsonElement value) {
        JsonPrimitive p = value.getAsJsonPrimitive();
        String type = p.isString() ? "string" : p.getAsString().matches("-?\\d+") ? "int" : "float";
        String text = p.getAsString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<child id=\"" + id + "\"><" + type + ">" + text + "</" + type + "></child>";
    }

    /** The request object is read as XML, as a server reads it: text that breaks the XML is an error (500). */
    private static String childText(String xml, String id) {
        try {
            NodeList children = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml))).getElementsByTagName("child");
            for (int i = 0; i < children.getLength(); i++) {
                if (id.equals(((Element) children.item(i)).getAttribute("id"))) {
                    return children.item(i).getTextContent();
                }
            }
            return null;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JsonObject user(JsonObject data, String authblock) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (("login:" + user.get("login").getAsString() + ":password:" + user.get("password").getAsString()).equals(authblock)) {
                return user;
            }
        }
        return null;
    }

    /** The app's fields are form-encoded; a bare '+' is taken as it is. */
    private static Map<String, String> params(String text) {
        Map<String, String> params = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                String value = pair.substring(i + 1);
                try {
                    value = URLDecoder.decode(value.replace("+", "%2B"), StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    // a bare '%' is taken literally
                }
                params.put(pair.substring(0, i), value);
            }
        }
        return params;
    }

    private static String sha256(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sendXml(HttpExchange ex, String code, String children) throws IOException {
        ex.getResponseHeaders().set("Simpleobjects-Errorcode", code);
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><object type=\"SimpleObjectResponse\">"
                + child("code", new JsonPrimitive(code)) + children + "</object>";
        send(ex, 200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendText(HttpExchange ex, String text) throws IOException {
        sendText(ex, 200, text);
    }

    private static void sendText(HttpExchange ex, int status, String text) throws IOException {
        send(ex, status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
