/*
 * Stand-in for the app's backend server (which cannot be had): the handle that the launcher and the tests use.
 * It starts the server once per JVM and talks to it only over HTTP, so a handle made in another class loader works too.
 * It also plays the chat server for the chat replacement in this JVM: what the app sends in a consultation is
 * recorded under it, and a customer's message is pushed to the app when its user serves that consultation.
 */
package com.garteno.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class BackendStandIn {
    public static final String PROPERTY = "garteno.server";
    private final String url;

    private BackendStandIn(String url) {
        this.url = url.endsWith("/") ? url : url + "/";
    }

    /**
     * Starts the server once per JVM (free port), or joins the one the property names when it answers, and relays
     * the chat replacement's sent messages to it.
     */
    public static synchronized BackendStandIn start() {
        String known = System.getProperty(PROPERTY);
        if (known == null || !answers(known)) {
            known = StandInServer.start(0, true).url;
            System.setProperty(PROPERTY, known);
        }
        BackendStandIn handle = new BackendStandIn(known);
        EMClient.getInstance().chatManager().setRelay(m -> {
            String bizservid = m.getStringAttribute("biz_serv_id", "");
            if (!bizservid.isEmpty() && m.getBody() instanceof EMTextMessageBody) {
                handle.staffMessage(bizservid, m.getFrom(), ((EMTextMessageBody) m.getBody()).getMessage());
            }
        });
        return handle;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer server = StandInServer.start(port, false);
        System.out.println("Backend stand-in listening at " + server.url);
    }

    public String url() {
        return url;
    }

    /** Reloads seed.json into the state (sessions, SMS codes and uploads are dropped). */
    public void reset() {
        call("POST", "__reset", null);
    }

    /** The last SMS code made for that number, or null. */
    public String lastSmsCode(String servnum) {
        String code = call("GET", "__sms?servnum=" + enc(servnum), null);
        return code.isEmpty() ? null : code;
    }

    /** Sets what the upgrade check reports from now on: versioncode, versiondatacode or versionguidecode. */
    public void setUpgrade(String field, int value) {
        call("POST", "__upgrade?" + enc(field) + "=" + value, null);
    }

    /** The next request at that path (an endpoint, or "upgrade") answers HTTP 500. */
    public void failNext(String path) {
        call("POST", "__fail?path=" + enc(path), null);
    }

    /** Sends one API request as another device would (no token); returns the whole reply. */
    public JsonObject request(String endpoint, String bodyJson) {
        return object(call("POST", endpoint, "data=" + enc("{\"request_head\":{},\"request_body\":" + bodyJson + "}")));
    }

    /** Sends one API request from another device logged in as that account; returns the whole reply. */
    public JsonObject requestAs(String servnum, String password, String endpoint, String bodyJson) {
        String token = request("userlogin", "{\"servnum\":\"" + servnum + "\",\"password\":\"" + password + "\"}")
                .getAsJsonObject("response_body").get("token").getAsString();
        return object(call("POST", endpoint, "data=" + enc("{\"request_head\":{\"token\":\"" + token + "\"},\"request_body\":" + bodyJson + "}")));
    }

    /**
     * Records a customer's chat message under the consultation and, when the app's chat user serves it, pushes it to
     * the app as the chat server does (from the consulter, type "1002"); returns the stored message.
     */
    public JsonObject customerMessage(String bizservid, String content) {
        JsonObject m = object(call("POST", "__customer_message", "bizservid=" + enc(bizservid) + "&content=" + enc(content)));
        push(m, m.get("consulterid").getAsString(), content, "1002");
        return m;
    }

    /**
     * A customer asks a new question at the merchant: a new unserved consultation; returns its first message, or, for an
     * empty question (no message yet), the consultation.
     */
    public JsonObject customerAsks(String merchantid, String name, String question) {
        return object(call("POST", "__customer_ask", "merchantid=" + enc(merchantid) + "&name=" + enc(name) + "&content=" + enc(question)));
    }

    /** The customer ends a consultation being served; its servant's app is told (from "admin", type "1005"). */
    public JsonObject endConsultation(String bizservid) {
        JsonObject c = object(call("POST", "__end", "bizservid=" + enc(bizservid)));
        push(c, "admin", "本次咨询已结束", "1005");
        return c;
    }

    private static void push(JsonObject c, String from, String content, String type) {
        if (c.get("servantim").getAsString().equals(EMClient.getInstance().getCurrentUser())) {
            EMMessage push = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            push.setFrom(from);
            push.addBody(new EMTextMessageBody(content));
            push.setAttribute("biz_serv_id", c.get("bizservid").getAsString());
            push.setAttribute("type", type);
            EMClient.getInstance().chatManager().pushIncoming(push);
        }
    }

    /** Records a message the app (staff member senderid: user id or IM account) sent in the consultation; returns it. */
    public JsonObject staffMessage(String bizservid, String senderid, String content) {
        return object(call("POST", "__staff_message",
                "bizservid=" + enc(bizservid) + "&senderid=" + enc(senderid) + "&content=" + enc(content)));
    }

    /**
     * The state for assertions: path "" (or null) = all of it; "orders/GT100001", "users/13800000001",
     * "consultations/3001"... = the element of that collection with that id (or servnum); "upgrade" = that object.
     * "requests/qryorderlist" = the request bodies the server got at that endpoint since the last reset.
     * A selected array comes back wrapped as {"<last segment>": [...]}.
     */
    public JsonObject state(String path) {
        return object(call("GET", "__state?path=" + enc(path == null ? "" : path), null));
    }

    private static JsonObject object(String json) {
        JsonElement e = JsonParser.parseString(json);
        return e.getAsJsonObject();
    }

    private static boolean answers(String base) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL((base.endsWith("/") ? base : base + "/") + "ping").openConnection();
            c.setConnectTimeout(1000);
            c.setReadTimeout(2000);
            int code = c.getResponseCode();
            c.disconnect();
            return code == 200;
        } catch (IOException e) {
            return false;
        }
    }

    private String call(String method, String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url + path).openConnection();
            c.setRequestMethod(method);
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            if ("POST".equals(method)) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write((form == null ? "" : form).getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = c.getResponseCode();
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(buf);
                in.close();
            }
            String text = buf.toString(StandardCharsets.UTF_8);
            if (code == 404 && path.startsWith("__sms")) {
                return "";
            }
            if (code != 200) {
                throw new IllegalStateException(method + " " + path + " -> " + code + ": " + text);
            }
            return text;
        } catch (IOException e) {
            throw new IllegalStateException(method + " " + path + " failed", e);
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }
}
