/*
 * Stand-in for the app's backend server: the HTTP side (envelope, uploads, attachments, pages, test hooks)
 * and the in-memory state loaded from seed.json.
 */
package com.garteno.backend;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class StandInServer {
    interface Handler {
        JsonObject call(JsonObject head, JsonObject body);
    }

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String code, String msg) {
            super(msg, null, false, false);
            this.code = code;
        }
    }

    /** Endpoints answered without a session (changeuserpwd only for actions "1" and "2"). */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList(
            "userlogin", "smsvalidatecode", "querydictionarydata", "upgrade"));
    private static final Pattern RELATIVE = Pattern.compile("@(-?\\d+) (\\d\\d:\\d\\d)(:\\d\\d)?");

    final String url;
    final Map<String, byte[]> files = new HashMap<>();
    JsonObject state;
    /** The account of the request being handled (requests are handled one at a time). */
    JsonObject me;
    private final Map<String, Handler> api = new HashMap<>();
    /** Paths whose next request answers HTTP 500. */
    private final Set<String> failing = new HashSet<>();
    private final Endpoints[] groups;
    private final ServiceApi service;
    private final HttpServer http;

    static StandInServer start(int port, boolean daemon) {
        try {
            return new StandInServer(port, daemon);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StandInServer(int port, boolean daemon) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        url = "http://" + loopback.getHostName() + ":" + http.getAddress().getPort() + "/";
        service = new ServiceApi(this);
        groups = new Endpoints[]{new AccountApi(this), new OrderApi(this), service};
        for (Endpoints g : groups) {
            g.register(api);
        }
        load();
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        // the dispatcher thread takes the daemon flag of the thread that starts it: a test JVM must not wait for it
        Thread starter = new Thread(http::start);
        starter.setDaemon(daemon);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** (Re)loads seed.json: relative dates resolved, seed pictures drawn, records completed. */
    void load() {
        InputStream in = StandInServer.class.getResourceAsStream("/seed.json");
        if (in == null) {
            throw new IllegalStateException("seed.json is not on the class path");
        }
        state = resolveDates(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))).getAsJsonObject();
        state.add("sessions", new JsonObject());
        state.add("smscodes", new JsonObject());
        state.add("requests", new JsonObject()); // request bodies per endpoint since the reset, for the tests
        files.clear();
        for (JsonElement e : state.getAsJsonArray("attachments")) {
            JsonObject a = e.getAsJsonObject();
            files.put(Endpoints.s(a, "fileid"), png(Color.decode(Endpoints.s(a, "color"))));
            a.addProperty("size", String.valueOf(files.get(Endpoints.s(a, "fileid")).length));
        }
        for (Endpoints g : groups) {
            g.normalize();
        }
    }

    /** "@-2 10:30" in the seed = that time two days ago, as "yyyy-MM-dd HH:mm:ss". */
    private static JsonElement resolveDates(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                en.setValue(resolveDates(en.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, resolveDates(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE.matcher(e.getAsString());
            if (m.matches()) {
                return new JsonPrimitive(LocalDate.now().plusDays(Integer.parseInt(m.group(1))) + " " + m.group(2)
                        + (m.group(3) == null ? ":00" : m.group(3)));
            }
        }
        return e;
    }

    private static byte[] png(Color color) {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 48, 48);
        g.setColor(color.brighter());
        g.fillOval(12, 12, 24, 24);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            byte[] in = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (!type.startsWith("multipart/")) {
                q.putAll(params(new String(in, StandardCharsets.UTF_8)));
            }
            synchronized (this) {
                route(ex, path, q, type, in);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String path, Map<String, String> q, String type, byte[] in) throws IOException {
        if (failing.remove(path)) {
            text(ex, 500, "failure asked for");
            return;
        }
        switch (path) {
            case "ping":
                text(ex, 200, "pong");
                return;
            case "attach":
                byte[] file = files.get(q.getOrDefault("fileId", ""));
                if (file == null) {
                    text(ex, 404, "no such attachment");
                } else {
                    send(ex, 200, file.length > 2 && (file[0] & 0xff) == 0xff && (file[1] & 0xff) == 0xd8 ? "image/jpeg"
                            : file.length > 3 && file[1] == 'P' && file[2] == 'N' ? "image/png" : "application/octet-stream", file);
                }
                return;
            case "download/app.apk":
                send(ex, 200, "application/vnd.android.package-archive", apk());
                return;
            case "express":
            case "page":
                String html = "express".equals(path) ? service.expressPage(q.getOrDefault("no", ""), q.getOrDefault("page", "1"))
                        : service.discoveryPage(q.getOrDefault("id", ""));
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "<html><body><p>页面不存在</p></body></html>" : html).getBytes(StandardCharsets.UTF_8));
                return;
            case "upload":
                upload(ex, type, in);
                return;
            case "__fail":
                failing.add(q.getOrDefault("path", ""));
                text(ex, 200, "ok");
                return;
            case "__reset":
                failing.clear();
                load();
                text(ex, 200, "ok");
                return;
            case "__sms":
                String code = Endpoints.s(state.getAsJsonObject("smscodes"), q.getOrDefault("servnum", ""));
                text(ex, code.isEmpty() ? 404 : 200, code);
                return;
            case "__upgrade":
                JsonObject up = state.getAsJsonObject("upgrade");
                for (String field : new String[]{"versioncode", "versiondatacode", "versionguidecode"}) {
                    if (q.containsKey(field)) {
                        up.addProperty(field, Integer.parseInt(q.get(field)));
                    }
                }
                up.addProperty("versionname", "1." + Math.max(0, up.get("versioncode").getAsInt() - 1));
                text(ex, 200, "ok");
                return;
            case "__customer_ask":
            case "__customer_message":
            case "__staff_message":
            case "__end":
                try {
                    JsonObject m = "__staff_message".equals(path)
                            ? service.record(q.getOrDefault("bizservid", ""), q.getOrDefault("senderid", ""), "1", q.getOrDefault("content", ""))
                            : "__customer_ask".equals(path) ? service.ask(q.getOrDefault("merchantid", ""), q.getOrDefault("name", ""), q.getOrDefault("content", ""))
                            : "__end".equals(path) ? service.end(q.getOrDefault("bizservid", ""))
                            : service.record(q.getOrDefault("bizservid", ""), null, "0", q.getOrDefault("content", ""));
                    json(ex, m);
                } catch (Fail f) {
                    text(ex, 409, f.getMessage());
                }
                return;
            case "__state":
                JsonElement sel = select(q.getOrDefault("path", ""));
                if (sel == null) {
                    text(ex, 404, "no such element");
                } else if (sel.isJsonObject()) {
                    json(ex, sel);
                } else {
                    JsonObject wrap = new JsonObject();
                    String p = q.getOrDefault("path", "");
                    wrap.add(p.substring(p.lastIndexOf('/') + 1), sel);
                    json(ex, wrap);
                }
                return;
            default:
                Handler h = api.get(path);
                if (h == null || !"POST".equals(ex.getRequestMethod())) {
                    text(ex, 404, "no such endpoint: " + path);
                } else {
                    json(ex, call(path, h, q.getOrDefault("data", "{}")));
                }
        }
    }

    private JsonObject call(String path, Handler h, String data) {
        JsonObject head = new JsonObject();
        JsonObject body = new JsonObject();
        JsonObject reply;
        String code = "0";
        String msg = "成功";
        try {
            JsonObject req = JsonParser.parseString(data).getAsJsonObject();
            head = req.has("request_head") && req.get("request_head").isJsonObject() ? req.getAsJsonObject("request_head") : head;
            body = req.has("request_body") && req.get("request_body").isJsonObject() ? req.getAsJsonObject("request_body") : body;
            JsonObject log = state.getAsJsonObject("requests");
            if (!log.has(path)) {
                log.add(path, new JsonArray());
            }
            log.getAsJsonArray(path).add(body);
            boolean open = OPEN.contains(path) || "changeuserpwd".equals(path) && !"0".equals(Endpoints.s(body, "action"));
            me = open ? null : session(head);
            reply = h.call(head, body);
        } catch (Fail f) {
            code = f.code;
            msg = f.getMessage();
            reply = new JsonObject();
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = "9999";
            msg = "系统繁忙，请稍后再试";
            reply = new JsonObject();
        } finally {
            me = null;
        }
        return envelope(code, msg, reply);
    }

    private JsonObject session(JsonObject head) {
        String token = Endpoints.s(head, "token");
        JsonObject s = token.isEmpty() ? null : state.getAsJsonObject("sessions").getAsJsonObject(token);
        if (s != null && "replaced".equals(Endpoints.s(s, "status"))) {
            throw new Fail("1002", "该账号已在其他设备登录");
        }
        JsonObject user = s == null || !"active".equals(Endpoints.s(s, "status")) ? null
                : groups[0].find("users", "userid", Endpoints.s(s, "userid"));
        if (user == null) {
            throw new Fail("1001", "登录已失效，请重新登录");
        }
        return user;
    }

    static JsonObject envelope(String code, String msg, JsonObject body) {
        JsonObject head = new JsonObject();
        head.add("retinfo", Endpoints.obj("retcode", code, "retmsg", msg));
        JsonObject out = new JsonObject();
        out.add("response_head", head);
        out.add("response_body", body);
        return out;
    }

    /** multipart/form-data with parts "type" and "file": the file becomes a new attachment. */
    private void upload(HttpExchange ex, String type, byte[] in) throws IOException {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        String name = "";
        if (b.find()) {
            String raw = new String(in, StandardCharsets.ISO_8859_1);
            for (String part : raw.split(Pattern.quote("--" + b.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String headers = part.substring(0, split);
                String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (f.find()) {
                    file = content.getBytes(StandardCharsets.ISO_8859_1);
                    name = f.group(1);
                } else if (n.find()) {
                    fields.put(n.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
        if (file == null || file.length == 0) {
            json(ex, envelope("9999", "请选择要上传的文件", new JsonObject()));
            return;
        }
        String id = groups[0].newId();
        files.put(id, file);
        state.getAsJsonArray("attachments").add(Endpoints.obj("fileid", id, "name", name,
                "type", fields.getOrDefault("type", ""), "size", String.valueOf(file.length)));
        String attUrl = url + "attach?fileId=" + id;
        ex.getResponseHeaders().add("attachmentid", id);
        ex.getResponseHeaders().add("attchurl", attUrl);
        json(ex, envelope("0", "成功", Endpoints.obj("attachmentid", id, "attchurl", attUrl)));
    }

    private JsonElement select(String path) {
        JsonElement cur = state;
        for (String seg : path.split("/")) {
            if (seg.isEmpty()) {
                continue;
            }
            if (cur.isJsonObject()) {
                cur = cur.getAsJsonObject().get(seg);
            } else if (cur.isJsonArray()) {
                JsonElement hit = null;
                for (JsonElement e : cur.getAsJsonArray()) {
                    for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                        String k = en.getKey();
                        if ((k.endsWith("id") || k.endsWith("sn") || k.equals("servnum")) && en.getValue().isJsonPrimitive()
                                && en.getValue().getAsString().equals(seg) && hit == null) {
                            hit = e;
                        }
                    }
                }
                cur = hit;
            } else {
                cur = null;
            }
            if (cur == null) {
                return null;
            }
        }
        return cur;
    }

    private static byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.setLevel(0);
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("<manifest package=\"com.garteno.customer\" android:versionCode=\"2\"/>".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] dex = new byte[4096];
            new java.util.Random(2).nextBytes(dex);
            zip.write(dex);
        }
        return out.toByteArray();
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static void json(HttpExchange ex, JsonElement e) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", new GsonBuilder().disableHtmlEscaping().create().toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    private static void text(HttpExchange ex, int status, String s) throws IOException {
        send(ex, status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            ex.getResponseBody().write(bytes);
        }
    }
}
