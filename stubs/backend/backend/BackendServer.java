// Replacement for the app's backend, which can't be had here: an HTTPS server on 127.0.0.1:443 answering
// POST /api/indexv9.cshtml for the hosts the code names (the hosts file and trust store set in surefire's
// argLine point them here). Events come from stubs/backend/events.json, users live in memory.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackendServer implements HttpHandler {
    private static BackendServer running;
    private final JSONArray events;
    private final Map<String, JSONObject> users = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private BackendServer(JSONArray events) {
        this.events = events;
    }

    /** Starts the server once; a copy already serving the port (another test sandbox's) is used as it is. */
    public static synchronized void start() throws Exception {
        if (running != null) {
            return;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        running = new BackendServer(new JSONArray(new String(
                Files.readAllBytes(Paths.get(System.getProperty("backend.events"))), StandardCharsets.UTF_8)));
        try {
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", running);
            server.start();
        } catch (BindException alreadyServed) {
            // served by the copy of this class in another sandbox of the same JVM
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST") || !exchange.getRequestURI().getPath().equals("/api/indexv9.cshtml")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String reply;
        try {
            reply = answer(params);
        } catch (JSONException e) {
            reply = "{\"status\":\"false\",\"msg\":\"" + e.getMessage() + "\"}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    synchronized String answer(Map<String, String> p) throws JSONException {
        switch (String.valueOf(p.get("task"))) {
            case "registration": {
                if (users.containsKey(p.get("mobile"))) {
                    return refuse("This mobile number is already registered");
                }
                JSONObject user = new JSONObject().put("id", String.valueOf(users.size() + 1))
                        .put("mobile", p.get("mobile")).put("password", p.get("password"))
                        .put("reg_date", new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
                users.put(p.get("mobile"), profile(user, p.get("name"), p.get("age"), p.get("mobile2"), p.get("occupation"),
                        p.get("hear_about_us"), p.get("email"), p.get("gender")));
                String otp = String.format("%04d", random.nextInt(10000));
                return ok(new JSONObject(user.toString()).put("otp", otp));
            }
            case "login": {
                JSONObject user = users.get(p.get("mobile"));
                if (user == null || !user.getString("password").equals(p.get("password"))) {
                    return refuse("Wrong mobile number or password");
                }
                return ok(user);
            }
            case "events": {
                JSONArray rows = new JSONArray();
                for (int i = 0; i < events.length(); i++) {
                    JSONObject e = events.getJSONObject(i);
                    rows.put(new JSONObject().put("id", e.get("id")).put("name", e.get("name")).put("type", e.get("type"))
                            .put("stime", e.get("stime")).put("etime", e.get("etime")).put("venue", e.get("venue"))
                            .put("icon", e.get("icon")));
                }
                return new JSONObject().put("status", "true").put("data", rows).toString();
            }
            case "event_detail": {
                for (int i = 0; i < events.length(); i++) {
                    JSONObject e = events.getJSONObject(i);
                    if (e.getString("id").equals(p.get("eventid"))) {
                        e.put("count", e.getInt("count") + 1);
                        JSONObject detail = new JSONObject(e.toString());
                        JSONArray urls = (JSONArray) detail.remove("images");
                        JSONArray images = new JSONArray();
                        for (int j = 0; j < urls.length(); j++) {
                            images.put(new JSONObject().put("img", urls.getString(j)));
                        }
                        return new JSONObject(ok(detail)).put("images", images).toString();
                    }
                }
                return refuse("No such event");
            }
            case "update": {
                for (JSONObject user : users.values()) {
                    if (user.getString("id").equals(p.get("id"))) {
                        profile(user, p.get("name"), p.get("age"), p.get("mobile2"), p.get("occupation"), p.get("hear"),
                                p.get("email"), p.get("gender"));
                        return "Sucessfully Executed";
                    }
                }
                return "No such user";
            }
            default:
                return refuse("Unknown task");
        }
    }

    private static JSONObject profile(JSONObject user, String name, String age, String alternate, String occupation,
                                      String hear, String email, String gender) throws JSONException {
        return user.put("name", name).put("age", age).put("alernate", alternate).put("occupation", occupation)
                .put("hear", hear).put("email", email).put("gender", gender);
    }

    private static String ok(JSONObject row) throws JSONException {
        return new JSONObject().put("status", "true").put("data", new JSONArray().put(row)).toString();
    }

    private static String refuse(String msg) throws JSONException {
        return new JSONObject().put("status", "false").put("msg", msg).toString();
    }
}
