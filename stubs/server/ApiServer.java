// Stand-in for the app's API server, which can't be had here: a small HTTP server on the JDK's
// com.sun.net.httpserver, at the address of the app's api_url setting. It answers the endpoints that the
// client interfaces in com.veltaren.android.client declare from a JSON data file (stubs/api-data.json or one
// like it), checks paid enrollments against the billing stand-in, and records each request it receives.
package server;

import billing.PlayBilling;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    private static final Pattern FRAUD = Pattern.compile("/users/(\\d+)/fraud");
    private static final Pattern ENROLL = Pattern.compile("/courses/(\\d+)/enroll-paid");
    private static final Pattern COURSE = Pattern.compile("/courses/(\\d+)");
    private static final Pattern MY_COURSES = Pattern.compile("/api-2.0/users/me/(subscribed|archived)-courses");

    /** Each request received: method, path with query, and body. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final JsonObject data;
    private final HttpServer server;

    public ApiServer(String apiUrl, String json) throws IOException {
        data = new JsonParser().parse(json).getAsJsonObject();
        URI uri = URI.create(apiUrl);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(body));
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        JsonObject answer = null;
        Matcher m;
        if (path.equals("/visits/me")) {
            String visitor = exchange.getRequestHeaders().getFirst("X-Visitor");
            answer = object("hash", UUID.randomUUID().toString());
            answer.add("visitor", object("hash", visitor != null ? visitor : UUID.randomUUID().toString()));
            answer.add("country", object("id", data.get("country").getAsString()));
        } else if ((m = FRAUD.matcher(path)).matches()) {
            if (data.getAsJsonArray("fraudUserIds").contains(new JsonPrimitive(Long.valueOf(m.group(1))))) {
                answer = object("id", m.group(1));
            }
        } else if ((m = ENROLL.matcher(path)).matches()) {
            status = PlayBilling.holdsPurchase(params.get("signature")) ? 200 : 402;
            answer = course(Long.parseLong(m.group(1)));
        } else if ((m = COURSE.matcher(path)).matches()) {
            answer = course(Long.parseLong(m.group(1)));
        } else if ((m = MY_COURSES.matcher(path)).matches()) {
            JsonArray courses = data.getAsJsonArray(m.group(1).equals("archived") ? "archivedCourses" : "courses");
            int pageSize = Integer.parseInt(params.get("page_size"));
            int from = (Integer.parseInt(params.get("page")) - 1) * pageSize;
            JsonArray results = new JsonArray();
            for (int i = from; i < Math.min(courses.size(), from + pageSize); i++) {
                results.add(courses.get(i));
            }
            answer = new JsonObject();
            answer.addProperty("count", courses.size());
            answer.add("results", results);
        }
        if (answer == null && status == 200) {
            status = 404;
        }
        byte[] out = (status == 200 ? answer.toString() : "{}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private JsonObject course(long id) {
        for (String list : new String[]{"courses", "archivedCourses"}) {
            for (JsonElement course : data.getAsJsonArray(list)) {
                if (course.getAsJsonObject().get("id").getAsLong() == id) {
                    return course.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject object(String key, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(key, value);
        return object;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }
}
