/*
 * Stand-in for the app's backend server: what the endpoint groups share (state look-ups, paging, ids, URLs, rules).
 */
package com.garteno.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hlcjr.base.encrypt.EncryptInterface;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

abstract class Endpoints {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    final StandInServer srv;

    Endpoints(StandInServer srv) {
        this.srv = srv;
    }

    abstract void register(Map<String, StandInServer.Handler> api);

    /** Completes seed entries after a (re)load. */
    void normalize() {
    }

    JsonObject me() {
        return srv.me;
    }

    static StandInServer.Fail fail(String msg) {
        return new StandInServer.Fail("9999", msg);
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static void refuse(boolean bad, String msg) {
        if (bad) {
            throw fail(msg);
        }
    }

    static boolean has(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull();
    }

    static boolean mobile(String s) {
        return s.matches("1\\d{10}");
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static JsonObject obj(String... keysAndValues) {
        JsonObject out = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            out.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return out;
    }

    /** dst with the fields of each of the others. */
    static JsonObject merge(JsonObject dst, JsonObject... others) {
        for (JsonObject o : others) {
            o.entrySet().forEach(e -> dst.add(e.getKey(), e.getValue()));
        }
        return dst;
    }

    static JsonObject with(JsonObject o, String key, JsonElement value) {
        o.add(key, value);
        return o;
    }

    /** A new object with the named (space-separated) fields of src, each as a string ("" when absent). */
    static JsonObject pick(JsonObject src, String fields) {
        JsonObject out = new JsonObject();
        for (String f : fields.split(" ")) {
            out.addProperty(f, s(src, f));
        }
        return out;
    }

    /** Copies the named fields that the request carries (non-null) into dst. */
    static void copy(JsonObject dst, JsonObject src, String fields) {
        for (String f : fields.split(" ")) {
            if (has(src, f)) {
                dst.addProperty(f, s(src, f));
            }
        }
    }

    static JsonArray list(JsonObject... items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }

    JsonArray arr(String collection) {
        return srv.state.getAsJsonArray(collection);
    }

    List<JsonObject> all(String collection, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(collection)) {
            if (filter.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    JsonObject find(String collection, String key, String value) {
        List<JsonObject> hit = all(collection, o -> !value.isEmpty() && value.equals(s(o, key)));
        return hit.isEmpty() ? null : hit.get(0);
    }

    JsonObject need(String collection, String key, String value, String msg) {
        JsonObject o = find(collection, key, value);
        refuse(o == null, msg);
        return o;
    }

    void remove(String collection, JsonObject item) {
        arr(collection).remove(item);
    }

    String newId() {
        int n = srv.state.get("nextid").getAsInt();
        srv.state.addProperty("nextid", n + 1);
        return String.valueOf(n);
    }

    JsonObject user(String userid) {
        return need("users", "userid", userid, "账号不存在");
    }

    JsonObject merchant(String merchantid) {
        return need("merchants", "merchantid", merchantid, "商户不存在");
    }

    /** The account named by the request (empty: the caller), which must belong to the caller's merchant. */
    JsonObject colleague(String userid) {
        JsonObject u = userid.isEmpty() ? me() : user(userid);
        sameMerchant(s(u, "merchantid"));
        return u;
    }

    void sameMerchant(String merchantid) {
        refuse(!merchantid.equals(s(me(), "merchantid")), "无权操作其他商户的数据");
    }

    void adminOf(String merchantid) {
        refuse(!"1".equals(s(me(), "isadmin")) || !merchantid.equals(s(me(), "merchantid")), "只有该商户的管理员可以操作");
    }

    boolean servnumUsed(String servnum, JsonObject except) {
        JsonObject u = find("users", "servnum", servnum);
        return u != null && u != except;
    }

    List<JsonObject> staff(String merchantid) {
        return all("users", u -> merchantid.equals(s(u, "merchantid")) && "0".equals(s(u, "isadmin")));
    }

    /** Marks the active sessions of that account ("replaced" -> 1002, "ended" -> 1001). */
    void endSessions(String userid, String status) {
        for (Map.Entry<String, JsonElement> e : srv.state.getAsJsonObject("sessions").entrySet()) {
            JsonObject s = e.getValue().getAsJsonObject();
            if (userid.equals(s(s, "userid")) && "active".equals(s(s, "status"))) {
                s.addProperty("status", status);
            }
        }
    }

    String attachUrl(String id) {
        return id.isEmpty() ? "" : srv.url + "attach?fileId=" + id;
    }

    String urls(String ids) {
        List<String> out = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                out.add(attachUrl(id.trim()));
            }
        }
        return String.join(",", out);
    }

    /** Comma ids, each of a stored attachment; returns them trimmed. */
    String attachments(String ids) {
        List<String> out = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                refuse(!srv.files.containsKey(id.trim()), "图片不存在：" + id.trim());
                out.add(id.trim());
            }
        }
        return String.join(",", out);
    }

    /** Puts list rows[page] under name, with total and pagenum (pagenum/pagesize of the request, default 1/20). */
    static JsonObject page(JsonObject req, String name, List<JsonObject> rows) {
        int num = number(s(req, "pagenum"), 1);
        int size = number(s(req, "pagesize"), 20);
        JsonArray out = new JsonArray();
        for (int i = (num - 1) * size; i < Math.min(rows.size(), num * size); i++) {
            out.add(rows.get(i));
        }
        return with(obj("total", String.valueOf(rows.size()), "pagenum", String.valueOf(num)), name, out);
    }

    private static int number(String s, int fallback) {
        try {
            return Math.max(1, Integer.parseInt(s.trim()));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static String decrypt(String cipher) {
        refuse(cipher.isEmpty(), "请输入密码");
        try {
            String plain = EncryptInterface.desUnEncryptData(cipher);
            refuse(plain == null || plain.isEmpty(), "密码格式错误");
            return plain;
        } catch (StandInServer.Fail f) {
            throw f;
        } catch (Exception e) {
            throw fail("密码格式错误");
        }
    }

    static String encrypt(String plain) {
        try {
            return EncryptInterface.desEncryptData(plain);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
