// Stand-in for the station's server, which can't be had here (see README). Not the real server.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the station's server, which can't be had: the JDK's HTTP server on this machine,
 * answering the app's form POSTs to ROOT_URL?q=NAME with JSON, by rules over what it keeps while
 * it runs, seeded from stubs/data.json. Payment goes to billing, whose stand-in answers unpaid.
 */
public class TvServer {

    /** A client's plan. Nothing here marks it paid: billing always answers unpaid. */
    public static class Subscription {
        public final JSONObject plan;
        public boolean paid;

        Subscription(JSONObject plan) {
            this.plan = plan;
        }
    }

    private final HttpServer http;
    private final String root;
    private final List<JSONObject> newsCats = new ArrayList<>();
    private final Map<String, JSONObject> videos = new LinkedHashMap<>();
    private final Map<String, JSONObject> plans = new LinkedHashMap<>();
    private final Map<String, JSONObject> clients = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    public final Map<String, Subscription> subscriptions = new HashMap<>();
    public final Map<String, Set<String>> watched = new HashMap<>();
    public final Map<String, Set<String>> favorites = new HashMap<>();
    public final Map<String, Integer> votes = new HashMap<>();
    public final List<String> paymentRequests = new ArrayList<>();

    public TvServer(Path data) throws IOException, JSONException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        root = "http://127.0.0.1:" + http.getAddress().getPort() + "/android/";
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(data), StandardCharsets.UTF_8));
        newsCats.addAll(objects(seed.getJSONArray("newscats")));
        for (JSONObject o : objects(seed.getJSONArray("videos"))) {
            o.put("videoUrl", root + o.getString("videoUrl"));
            videos.put(o.getString("videoUid"), o);
        }
        for (JSONObject o : objects(seed.getJSONArray("plans"))) plans.put(o.getString("subCatUid"), o);
        http.createContext("/android/", this::handle);
        http.start();
    }

    /** The root URL to hand the app as its ROOT_URL. */
    public String rootUrl() {
        return root;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        byte[] out;
        int status = 200;
        try {
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject answer = "POST".equals(ex.getRequestMethod()) ? answer(query.get("q"), p) : null;
            if (answer == null) {
                status = 404;
                answer = reply(true, "Not found");
            }
            out = answer.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException | RuntimeException e) {
            status = 500;
            out = "{\"err\":true,\"msg\":\"Server error\"}".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject answer(String q, Map<String, String> p) throws JSONException {
        if (q == null) return null;
        switch (q) {
            case "addclient": return addClient(p);
            case "getclient": {
                String uid = uidOfPhone(p.get("phonenumber"));
                if (uid == null || !passwords.get(uid).equals(p.get("password")))
                    return reply(true, "Wrong phone number or password");
                return reply(false, "Welcome back").put("data", clients.get(uid));
            }
            case "getsubscriptioncats": return reply(false, "Plans").put("data", new JSONArray(plans.values()));
            case "subscribeplan": return subscribe(p.get("clientid"), p.get("subcatid"));
            case "paysub": return paySub(p.get("identity"), p.get("amount"));
            case "getnewscats": return reply(false, "Categories").put("data", new JSONArray(newsCats));
            case "getvideos": {
                String cat = p.get("newscatid");
                JSONArray arr = new JSONArray();
                for (JSONObject v : videos.values())
                    if (cat == null || cat.equals(v.getString("newsCatId"))) arr.put(v);
                return reply(false, "Videos").put("data", arr);
            }
            case "getvideosom": {
                List<JSONObject> list = new ArrayList<>(videos.values());
                list.sort((a, b) -> b.optString("dateAdded").compareTo(a.optString("dateAdded")));
                return reply(false, "Videos").put("data", new JSONArray(list));
            }
            case "getfavvideos": {
                JSONArray arr = new JSONArray();
                for (String vid : favorites.getOrDefault(p.get("identity"), Set.of())) arr.put(videos.get(vid));
                return reply(false, "Favourite videos").put("data", arr);
            }
            case "getvideo": return getVideo(p.get("identity"), p.get("videoid"));
            case "addwatched":
            case "addfavvideo":
            case "addlikedislike": return record(q, p);
            default: return null;
        }
    }

    private JSONObject addClient(Map<String, String> p) throws JSONException {
        for (String f : new String[]{"firstname", "lastname", "phonenumber", "password", "cpassword"})
            if (p.getOrDefault(f, "").isEmpty()) return reply(true, "Please fill in " + f);
        if (!p.get("password").equals(p.get("cpassword"))) return reply(true, "Passwords do not match");
        if (uidOfPhone(p.get("phonenumber")) != null) return reply(true, "Phone number already registered");
        String uid = "CL" + (clients.size() + 1);
        JSONObject c = new JSONObject().put("clientUid", uid).put("firstName", p.get("firstname"))
                .put("lastName", p.get("lastname")).put("phoneNumber", p.get("phonenumber"))
                .put("dateJoined", LocalDate.now().toString());
        clients.put(uid, c);
        passwords.put(uid, p.get("password"));
        return reply(false, "Account created").put("data", c);
    }

    private JSONObject subscribe(String clientId, String planId) throws JSONException {
        if (!clients.containsKey(clientId)) return reply(true, "Unknown client");
        JSONObject plan = plans.get(planId);
        if (plan == null) return reply(true, "Unknown plan");
        Subscription old = subscriptions.put(clientId, new Subscription(plan));
        JSONObject r = reply(false, "You subscribed to the " + plan.getString("catName") + " plan").put("data", plan);
        if (old != null) r.put("extra", "It replaces your " + old.plan.getString("catName") + " plan");
        return r;
    }

    private JSONObject paySub(String clientId, String amount) throws JSONException {
        if (!clients.containsKey(clientId)) return reply(true, "Unknown client");
        Subscription sub = subscriptions.get(clientId);
        if (sub == null) return reply(false, "You hold no plan. Subscribe first").put("err_sub", true);
        paymentRequests.add(clientId + ":" + amount);
        // Billing's stand-in answers unpaid: the request is kept, the plan stays unpaid.
        return reply(false, "Payment of KES " + amount + " was not confirmed. Your plan stays unpaid")
                .put("err_sub", false);
    }

    private JSONObject getVideo(String clientId, String videoId) throws JSONException {
        JSONObject r = reply(false, "Enjoy the video").put("err_sub", false).put("err_pay", false);
        JSONObject video = videos.get(videoId);
        if (!clients.containsKey(clientId) || video == null)
            return r.put("err", true).put("msg", "Unknown client or video").put("data", new JSONObject());
        Subscription sub = subscriptions.get(clientId);
        if (sub == null)
            return r.put("err_sub", true).put("msg", "Subscribe to a plan to watch videos").put("data", new JSONObject());
        if (!sub.paid)
            return r.put("err_pay", true).put("msg", "Pay for your " + sub.plan.getString("catName") + " plan to watch videos")
                    .put("data", new JSONObject().put("amount", sub.plan.getString("subAmount")));
        boolean fav = favorites.getOrDefault(clientId, Set.of()).contains(videoId);
        return r.put("data", new JSONObject(video.toString()).put("favorite", fav));
    }

    private JSONObject record(String q, Map<String, String> p) throws JSONException {
        String clientId = p.get("clientid"), videoId = p.get("videoid");
        if (!clients.containsKey(clientId) || !videos.containsKey(videoId)) return reply(true, "Unknown client or video");
        String title = videos.get(videoId).getString("title");
        if (q.equals("addwatched")) {
            watched.computeIfAbsent(clientId, k -> new LinkedHashSet<>()).add(videoId);
            return reply(false, title + " added to your watched videos");
        }
        if (q.equals("addfavvideo")) {
            boolean added = favorites.computeIfAbsent(clientId, k -> new LinkedHashSet<>()).add(videoId);
            return reply(false, title + (added ? " added to your favourites" : " is already in your favourites"));
        }
        int value = Integer.parseInt(p.getOrDefault("value", "0"));
        votes.put(clientId + ":" + videoId, value);
        return reply(false, value > 0 ? "You liked " + title : value < 0 ? "You disliked " + title : "Your vote on " + title + " was removed");
    }

    private String uidOfPhone(String phone) throws JSONException {
        for (JSONObject c : clients.values())
            if (c.getString("phoneNumber").equals(phone)) return c.getString("clientUid");
        return null;
    }

    private static JSONObject reply(boolean err, String msg) throws JSONException {
        return new JSONObject().put("err", err).put("msg", msg);
    }

    private static List<JSONObject> objects(JSONArray arr) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) list.add(arr.getJSONObject(i));
        return list;
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }
}
