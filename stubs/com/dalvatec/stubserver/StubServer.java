/*
 * Stand-in for the app's HTTP backend server (the real one can't be had). It answers the paths the
 * app builds from its own data file, stubs/server-data.json (read relative to the working directory,
 * the repo root), decrypting each path value with the paths' AES key and the contact form's fields
 * with the form's key. Contact messages are kept in memory. Image and audio urls in the data file are
 * relative ("images/x.png", "audio/x.mp3") and are answered as absolute urls on this server (taken
 * from the request's Host header); images are placeholder squares drawn here, audio a few bytes.
 */
package com.dalvatec.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class StubServer {
    static final String PATH_KEY = "<ENCRYPTION_KEY>";
    static final String CONTACT_KEY = "CHANGE_ME_KEY_16";
    static final String CLIP_FIELDS = "id title url url_effects audio audio_effects youtube_img lyrics"
            + " distributed_by lyrics_by directed_by composed_by_stars";
    static final String[] CONTACT_FIELDS = {"name", "mobile", "email", "title", "type", "text"};
    /**
     * The routes: path, the keys its path holds ('?' optional; "key=field" filters rows on another
     * field; per_page/page page the rows, search/audio filter clips), data table, answered fields.
     */
    static final String[][] ROUTES = {
        {"clips/clips", "per_page page ?search ?audio ?composed_by=star_id", "clips", CLIP_FIELDS},
        {"clips/selected_clips", "per_page page ?search ?audio", "clips", CLIP_FIELDS},
        {"clips/sidelines", "clip_id", "sidelines", "title image url"},
        {"clips/images", "clip_id", "clip_images", "image"},
        {"stars/stars", "per_page page", "stars", "id name image"},
        {"stars/star", "star_id=id", "stars", "name image birthdate"},
        {"programs/programs", "per_page page", "programs", "id title image seasons"},
        {"programs/seasons", "program_id", "seasons", "id title image program_id"},
        {"programs/episodes", "program_id ?season_id", "episodes", "id title url image program_id season_id"},
        {"alboms/alboms", "per_page page", "alboms", "id title image"},
        {"alboms/images", "albom_id", "albom_images", "image"},
        {"news/news", "per_page page", "news", "id title text image date"},
        {"news/news_item", "news_id=id", "news", "id title text image date"},
        {"contact/contact_subjects", "", "contact_subjects", "subject"},
        {"live/live", "", "live", "title url"},
        {"contact/contact", "", "", ""},
    };

    /** An answer other than 200: the code and the error text. */
    static class HttpError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        HttpError(int code, String message) { super(message); this.code = code; }
    }

    final HttpServer server;
    final JSONObject data;
    final List<Map<String, String>> messages = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    StubServer(int port) throws Exception {
        File file = new File(System.getProperty("user.dir"), "stubs/server-data.json");
        data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // Derived fields: a clip's star name, a program's number of seasons.
        for (JSONObject clip : rows("clips")) {
            for (JSONObject star : rows("stars")) {
                if (star.optInt("id") == clip.optInt("star_id")) clip.put("composed_by_stars", star.optString("name"));
            }
        }
        for (JSONObject program : rows("programs")) {
            int seasons = 0;
            for (JSONObject season : rows("seasons")) {
                if (season.optInt("program_id") == program.optInt("id")) seasons++;
            }
            program.put("seasons", seasons);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                respond(exchange);
            }
        });
        server.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (Exception e) {
            throw new RuntimeException("stub server failed to start", e);
        }
    }

    public int getPort() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    /** The contact messages received so far, each a map of the decrypted form fields. */
    public List<Map<String, String>> contactMessages() {
        return new ArrayList<>(messages); // copies through the synchronized list's toArray
    }

    void respond(HttpExchange exchange) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            List<String> seg = new ArrayList<>();
            for (String s : exchange.getRequestURI().getPath().split("/")) {
                if (!s.isEmpty()) seg.add(s);
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "localhost:" + getPort()) + "/";
            if (seg.size() == 2 && seg.get(0).equals("images") && seg.get(1).endsWith(".png")) {
                type = "image/png";
                body = png(seg.get(1));
            } else if (seg.size() == 2 && seg.get(0).equals("audio") && seg.get(1).endsWith(".mp3")) {
                type = "audio/mpeg";
                body = new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0, (byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0};
            } else {
                body = answer(exchange, seg, base).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = e instanceof HttpError ? ((HttpError) e).code : 500;
            body = ("{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    JSONArray answer(HttpExchange exchange, List<String> seg, String base) throws Exception {
        String[] route = null;
        for (String[] r : ROUTES) {
            if (seg.size() >= 2 && r[0].equals(seg.get(0) + "/" + seg.get(1))) route = r;
        }
        if (route == null || seg.size() % 2 != 0) throw new HttpError(404, "unknown path");
        Map<String, String> fields = new HashMap<>(); // path key -> row field
        for (String key : route[1].replace("?", "").split(" ")) {
            if (!key.isEmpty()) fields.put(key.split("=")[0], key.contains("=") ? key.split("=")[1] : key);
        }
        Map<String, String> p = new HashMap<>();
        for (int i = 2; i < seg.size(); i += 2) {
            if (!fields.containsKey(seg.get(i))) throw new HttpError(404, "unknown path");
            p.put(seg.get(i), decrypt(seg.get(i + 1), PATH_KEY));
        }
        for (String key : route[1].split(" ")) {
            if (!key.isEmpty() && !key.startsWith("?") && !p.containsKey(key.split("=")[0])) {
                throw new HttpError(404, "unknown path");
            }
        }
        if (exchange.getRequestMethod().equals("POST") != route[0].equals("contact/contact")) {
            throw new HttpError(405, "method not allowed");
        }
        if (route[0].equals("contact/contact")) {
            messages.add(contactForm(exchange));
            return new JSONArray().put(new JSONObject().put("status", "ok"));
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : rows(route[2])) {
            if (matches(row, route[0], p, fields)) rows.add(row);
        }
        if (p.containsKey("per_page")) rows = page(rows, p);
        JSONArray answer = out(rows, route[3], base);
        if (route[2].equals("clips")) return new JSONArray().put(answer);
        if (route[0].equals("stars/star")) {
            JSONArray texts = rows.isEmpty() ? new JSONArray() : rows.get(0).optJSONArray("stars_text");
            return new JSONArray().put(answer).put(new JSONObject().put("stars_text", texts));
        }
        return answer;
    }

    static boolean matches(JSONObject row, String route, Map<String, String> p, Map<String, String> fields)
            throws HttpError {
        for (String key : p.keySet()) {
            if (key.equals("search")) {
                if (!row.optString("title").contains(p.get(key))) return false;
            } else if (key.equals("audio")) {
                if (num(p, key) == 1 && row.optString("audio").isEmpty()) return false;
            } else if (!key.equals("per_page") && !key.equals("page")) {
                if (row.optInt(fields.get(key), -1) != num(p, key)) return false;
            }
        }
        return !route.equals("clips/selected_clips") || row.optBoolean("selected");
    }

    /** Reads the form-urlencoded body and decrypts each field with the contact form's key. */
    Map<String, String> contactForm(HttpExchange exchange) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buf)) > 0; ) bytes.write(buf, 0, n);
        Map<String, String> raw = new HashMap<>();
        for (String pair : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) raw.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        Map<String, String> message = new LinkedHashMap<>();
        for (String field : CONTACT_FIELDS) {
            if (!raw.containsKey(field)) throw new HttpError(400, "missing field: " + field);
            message.put(field, decrypt(raw.get(field), CONTACT_KEY));
        }
        return message;
    }

    static String decrypt(String value, String key) throws HttpError {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getUrlDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new HttpError(400, "cannot decrypt: " + value);
        }
    }

    static int num(Map<String, String> p, String key) throws HttpError {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (NumberFormatException e) {
            throw new HttpError(400, key + " is not a number: " + p.get(key));
        }
    }

    /** One page of rows; page is 1-based. */
    static List<JSONObject> page(List<JSONObject> rows, Map<String, String> p) throws HttpError {
        int perPage = num(p, "per_page");
        int page = num(p, "page");
        if (perPage < 1 || page < 1) throw new HttpError(400, "per_page and page must be positive");
        long from = (long) (page - 1) * perPage;
        if (from >= rows.size()) return new ArrayList<>();
        return rows.subList((int) from, (int) Math.min(rows.size(), from + perPage));
    }

    List<JSONObject> rows(String table) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = data.optJSONArray(table);
        for (int i = 0; array != null && i < array.length(); i++) list.add(array.optJSONObject(i));
        return list;
    }

    /** Copies the named fields of each row, turning relative image/audio urls into urls on this server. */
    static JSONArray out(List<JSONObject> rows, String fields, String base) throws Exception {
        JSONArray array = new JSONArray();
        for (JSONObject row : rows) {
            JSONObject o = new JSONObject();
            for (String f : fields.split(" ")) {
                Object v = row.opt(f);
                if (v instanceof String && (((String) v).startsWith("images/") || ((String) v).startsWith("audio/"))) {
                    v = base + v;
                }
                if (v != null) o.put(f, v);
            }
            array.put(o);
        }
        return array;
    }

    /** A 64x64 square of one colour, the colour taken from the name. */
    static byte[] png(String name) throws IOException {
        int rgb = (name.hashCode() * 0x9E3779B1) >>> 8;
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64 * 64; i++) image.setRGB(i % 64, i / 64, rgb);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("stub server on http://localhost:" + s.getPort() + "/");
        Thread.currentThread().join();
    }
}
