/*
 * Stand-in for the app's backend server: customer consultations and their chat, medical records (prescriptions),
 * shop activities (discoveries), and the web pages for express tracking and activities.
 */
package com.garteno.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class ServiceApi extends Endpoints {
    private static final String RECORD_FIELDS = "serviceid type customerid customername customersex customeridcard cuserid"
            + " cusername cuserphone cusergender cuserbrith cuseridcard doctorid doctorname diagnose remarks createtime"
            + " treattime content clinicid clinicname url mrecordsdesc mrecordspicids medicalhistory tongue pulsecondition"
            + " prescription doctorremark dosage preparationname decoctionmethod showedresponse other expresscompany expressnumber";
    private static final String DISCOVERY_FIELDS = "discoveryid merchantid title maintext coverid fileid pubstarttime"
            + " pubendtime status approveinfo originallink";

    ServiceApi(StandInServer srv) {
        super(srv);
    }

    @Override
    void register(Map<String, StandInServer.Handler> api) {
        api.put("listserv", this::listServ);
        api.put("confirmserv", this::confirm);
        api.put("transerv", this::transfer);
        api.put("qryservchat", this::chat);
        api.put("inviteeval", this::inviteEval);
        api.put("querymedicalrecords", this::records);
        api.put("modifymedicalrecord", this::modifyRecord);
        api.put("qrydiscovery", this::discoveries);
        api.put("oprdiscovery", this::modifyDiscovery);
    }

    @Override
    void normalize() {
        for (JsonElement e : arr("records")) {
            for (String f : RECORD_FIELDS.split(" ")) {
                if (!e.getAsJsonObject().has(f)) {
                    e.getAsJsonObject().addProperty(f, "");
                }
            }
        }
    }

    private JsonObject consultation(String bizservid) {
        JsonObject c = need("consultations", "bizservid", bizservid, "咨询不存在");
        sameMerchant(s(c, "merchantid"));
        return c;
    }

    private String lastMessage(JsonObject c) {
        JsonArray msgs = c.getAsJsonArray("messages");
        if (msgs.size() == 0) {
            return null;
        }
        JsonObject m = msgs.get(msgs.size() - 1).getAsJsonObject();
        return "picture".equals(s(m, "msgtype")) ? "[图片]" : s(m, "content");
    }

    private JsonObject servRow(JsonObject c) {
        JsonObject r = pick(c, "bizservid consulterid consultername asktime acktime status channeltype merchantid question bizcustid");
        r.addProperty("consulteravar", attachUrl(s(c, "consulterpic")));
        r.addProperty("consulterim", s(c, "consulterid"));
        r.addProperty("lastchatmsg", lastMessage(c));
        return r;
    }

    private JsonObject listServ(JsonObject head, JsonObject b) {
        String merchantid = s(b, "merchantid").isEmpty() ? s(me(), "merchantid") : s(b, "merchantid");
        sameMerchant(merchantid);
        String id = s(b, "bizservid");
        String status = s(b, "status");
        String staff = s(b, "bizcustid").isEmpty() ? s(me(), "userid") : s(b, "bizcustid");
        refuse(id.isEmpty() && !status.matches("[012]"), "咨询状态不正确");
        List<JsonObject> rows = all("consultations", c -> merchantid.equals(s(c, "merchantid")) && (!id.isEmpty()
                ? id.equals(s(c, "bizservid"))
                : status.equals(s(c, "status")) && ("0".equals(status) || staff.equals(s(c, "bizcustid")))));
        rows.sort((x, y) -> s(y, "asktime").compareTo(s(x, "asktime")));
        return page(b, "bizservice", rows.stream().map(this::servRow).collect(Collectors.toList()));
    }

    private JsonObject confirm(JsonObject head, JsonObject b) {
        JsonObject c = consultation(s(b, "bizservid"));
        refuse(!s(b, "consulterid").isEmpty() && !s(b, "consulterid").equals(s(c, "consulterid")), "咨询信息不匹配");
        JsonObject staff = colleague(s(b, "bizcustid"));
        if (!"0".equals(s(c, "status"))) {
            throw new StandInServer.Fail("1200", "该咨询已被其他客服接单");
        }
        return servRow(merge(c, obj("status", "1", "bizcustid", s(staff, "userid"), "acktime", now())));
    }

    private JsonObject transfer(JsonObject head, JsonObject b) {
        JsonObject c = consultation(s(b, "bizservid"));
        String cur = s(b, "curbizcustid").isEmpty() ? s(me(), "userid") : s(b, "curbizcustid");
        refuse(!"1".equals(s(c, "status")) || !cur.equals(s(c, "bizcustid")) || !cur.equals(s(me(), "userid")), "只有当前接待的客服可以转接该咨询");
        JsonObject next = user(s(b, "nextbizcustid"));
        refuse(!s(next, "merchantid").equals(s(c, "merchantid")), "只能转接给本店的客服");
        refuse(cur.equals(s(next, "userid")), "不能转接给自己");
        c.addProperty("bizcustid", s(next, "userid"));
        if (!c.has("transfers")) {
            c.add("transfers", new JsonArray());
        }
        c.getAsJsonArray("transfers").add(obj("from", cur, "to", s(next, "userid"), "time", now()));
        return new JsonObject();
    }

    private JsonObject messageOut(JsonObject c, JsonObject m) {
        String pic = "1".equals(s(m, "sendertype")) ? s(find("users", "userid", s(m, "senderid")), "headid") : s(c, "consulterpic");
        return merge(pick(m, "message_id senderid sendertype createtime msgtype"), obj("bizcustid", s(c, "bizcustid"),
                "senderpic", pic, "senderpicurl", attachUrl(pic),
                "content", "picture".equals(s(m, "msgtype")) ? attachUrl(s(m, "fileid")) : s(m, "content")));
    }

    private JsonObject chat(JsonObject head, JsonObject b) {
        JsonObject c = consultation(s(b, "bizservid"));
        refuse(!s(b, "cusulterid").isEmpty() && !s(b, "cusulterid").equals(s(c, "consulterid")), "咨询信息不匹配");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement m : c.getAsJsonArray("messages")) {
            rows.add(messageOut(c, m.getAsJsonObject()));
        }
        return page(b, "bizmessage", rows);
    }

    /** A chat message of the customer (sendertype "0") or of a staff member ("1"), for the test hooks. */
    JsonObject record(String bizservid, String sender, String sendertype, String content) {
        JsonObject c = need("consultations", "bizservid", bizservid, "咨询不存在");
        JsonObject im = sender == null ? null : find("users", "imacct", sender);
        String senderid = im == null ? sender : s(im, "userid");
        refuse("2".equals(s(c, "status")), "该咨询已结束");
        refuse("1".equals(sendertype) && (!"1".equals(s(c, "status")) || !s(c, "bizcustid").equals(senderid)), "只有当前接待的客服可以回复该咨询");
        refuse(content.isEmpty(), "消息内容不能为空");
        String prefix = srv.url + "attach?fileId=";
        boolean picture = content.startsWith(prefix) && srv.files.containsKey(content.substring(prefix.length()));
        JsonObject m = obj("message_id", newId(), "senderid", "1".equals(sendertype) ? senderid : s(c, "consulterid"),
                "sendertype", sendertype, "msgtype", picture ? "picture" : "text",
                picture ? "fileid" : "content", picture ? content.substring(prefix.length()) : content, "createtime", now());
        c.getAsJsonArray("messages").add(m);
        return merge(messageOut(c, m), obj("bizservid", bizservid, "consulterid", s(c, "consulterid"),
                "consulterim", s(c, "consulterid"), "consultername", s(c, "consultername"),
                "servantim", s(find("users", "userid", s(c, "bizcustid")), "imacct")));
    }

    /** A customer's new consultation at a merchant, its question (if any) the first message, for the test hooks. */
    JsonObject ask(String merchantid, String name, String question) {
        String id = newId();
        JsonObject c = obj("bizservid", id, "merchantid", s(merchant(merchantid), "merchantid"), "consulterid", "c" + id,
                "consultername", name, "consulterpic", "", "channeltype", "1", "status", "0", "bizcustid", "",
                "asktime", now(), "acktime", "", "question", question);
        c.add("messages", new JsonArray());
        arr("consultations").add(c);
        return question.isEmpty() ? c : record(id, null, "0", question);
    }

    /** The customer ends a consultation being served, for the test hooks; returns it with its servant's IM account. */
    JsonObject end(String bizservid) {
        JsonObject c = need("consultations", "bizservid", bizservid, "咨询不存在");
        refuse(!"1".equals(s(c, "status")), "该咨询不在服务中");
        return merge(servRow(merge(c, obj("status", "2", "endtime", now()))),
                obj("servantim", s(find("users", "userid", s(c, "bizcustid")), "imacct")));
    }

    private JsonObject inviteEval(JsonObject head, JsonObject b) {
        JsonObject c = consultation(s(b, "bizservid"));
        String staff = s(b, "bizcustid").isEmpty() ? s(me(), "userid") : s(b, "bizcustid");
        refuse(!"1".equals(s(c, "status")) || !staff.equals(s(c, "bizcustid")) || !staff.equals(s(me(), "userid")), "只能邀请自己正在服务的客户评价");
        refuse("1".equals(s(c, "evalinvited")), "已邀请过该客户评价");
        merge(c, obj("evalinvited", "1", "evalinvitetime", now(), "evalchannel", s(b, "channeltype")));
        return new JsonObject();
    }

    private JsonObject recordOut(JsonObject r) {
        return with(merge(pick(r, RECORD_FIELDS), obj("mrecordspics", urls(s(r, "mrecordspicids")),
                "mrecordspicthumbs", urls(s(r, "mrecordspicids")))), "reply", new JsonArray());
    }

    private static String day(String s, String what) {
        if (s.isEmpty()) {
            return s;
        }
        try {
            return LocalDate.parse(s.trim()).toString();
        } catch (DateTimeParseException e) {
            throw fail(what + "格式不正确");
        }
    }

    private JsonObject records(JsonObject head, JsonObject b) {
        String merchantid = s(me(), "merchantid");
        String from = day(s(b, "starttime"), "开始日期");
        String to = day(s(b, "endtime"), "结束日期");
        refuse(!from.isEmpty() && !to.isEmpty() && to.compareTo(from) < 0, "结束日期不能早于开始日期");
        String id = s(b, "serviceid");
        String order = s(b, "orderid").trim();
        String name = s(b, "keyword").trim();
        String phone = s(b, "phone").trim();
        String type = s(b, "type");
        List<JsonObject> rows = all("records", r -> {
            String date = s(r, "treattime").length() >= 10 ? s(r, "treattime").substring(0, 10) : "";
            return merchantid.equals(s(r, "merchantid")) && (id.isEmpty() || id.equals(s(r, "serviceid")))
                    && s(r, "serviceid").contains(order) && (s(r, "cusername").contains(name) || s(r, "customername").contains(name))
                    && s(r, "cuserphone").contains(phone) && (type.isEmpty() || type.equals(s(r, "type")))
                    && (from.isEmpty() || date.compareTo(from) >= 0) && (to.isEmpty() || date.compareTo(to) <= 0);
        });
        rows.sort((x, y) -> s(y, "treattime").compareTo(s(x, "treattime")));
        return page(b, "services", rows.stream().map(this::recordOut).collect(Collectors.toList()));
    }

    private JsonObject modifyRecord(JsonObject head, JsonObject b) {
        JsonObject r = need("records", "serviceid", s(b, "serviceid"), "处方不存在");
        sameMerchant(s(r, "merchantid"));
        refuse(!"2".equals(s(b, "oprtype")), "不支持的操作类型");
        refuse(!s(b, "cuserid").isEmpty() && !s(b, "cuserid").equals(s(r, "cuserid")), "就诊人信息不匹配");
        refuse(has(b, "cusername") && s(b, "cusername").trim().isEmpty(), "请输入就诊人姓名");
        refuse(!s(b, "cusergender").isEmpty() && !s(b, "cusergender").matches("[MF]"), "性别不正确");
        for (String f : new String[]{"cuseridcard", "customeridcard"}) {
            refuse(!s(b, f).isEmpty() && !s(b, f).matches("\\d{17}[0-9Xx]"), "身份证号格式不正确");
        }
        if (has(b, "pics")) {
            String pics = attachments(s(b, "pics"));
            refuse(!pics.isEmpty() && pics.split(",").length > 9, "处方图片最多9张");
            r.addProperty("mrecordspicids", pics);
        }
        if (has(b, "desc")) {
            r.addProperty("content", s(b, "desc"));
        }
        copy(r, b, "remarks cusername cusergender cuseridcard customerid customername customeridcard");
        r.addProperty("updatetime", now());
        return recordOut(r);
    }

    private JsonObject discoveryOut(JsonObject d) {
        return merge(pick(d, DISCOVERY_FIELDS), obj("cover", attachUrl(s(d, "coverid")), "fileurl", urls(s(d, "fileid")),
                "serviceurl", s(d, "originallink").isEmpty() ? "" : srv.url + "page?id=" + s(d, "discoveryid")));
    }

    private JsonObject discoveries(JsonObject head, JsonObject b) {
        String merchantid = s(b, "merchantid").isEmpty() ? s(me(), "merchantid") : s(b, "merchantid");
        sameMerchant(merchantid);
        refuse(!s(b, "qrytype").isEmpty() && !"1".equals(s(b, "qrytype")), "不支持的查询类型");
        List<JsonObject> rows = all("discoveries", d -> merchantid.equals(s(d, "merchantid")));
        rows.sort((x, y) -> s(y, "pubstarttime").compareTo(s(x, "pubstarttime")));
        return page(b, "discovery", rows.stream().map(this::discoveryOut).collect(Collectors.toList()));
    }

    private static String moment(String s, String what) {
        String t = s.trim();
        try {
            return LocalDateTime.parse(t.length() == 10 ? t + " 00:00:00" : t.length() == 16 ? t + ":00" : t, TIME).format(TIME);
        } catch (DateTimeParseException e) {
            throw fail("请选择" + what);
        }
    }

    private JsonObject modifyDiscovery(JsonObject head, JsonObject b) {
        String action = s(b, "action");
        JsonObject d;
        if ("ins".equals(action)) {
            String merchantid = s(b, "merchantid").isEmpty() ? s(me(), "merchantid") : s(b, "merchantid");
            sameMerchant(merchantid);
            d = obj("discoveryid", newId(), "merchantid", merchantid);
        } else {
            d = need("discoveries", "discoveryid", s(b, "discoveryid"), "活动不存在");
            sameMerchant(s(d, "merchantid"));
            if ("del".equals(action)) {
                remove("discoveries", d);
                return new JsonObject();
            } else if (!"mod".equals(action)) {
                throw fail("不支持的操作类型");
            }
        }
        String title = has(b, "title") ? s(b, "title").trim() : s(d, "title");
        refuse(title.isEmpty(), "请输入活动标题");
        String start = moment(has(b, "pubstarttime") ? s(b, "pubstarttime") : s(d, "pubstarttime"), "开始时间");
        String end = moment(has(b, "pubendtime") ? s(b, "pubendtime") : s(d, "pubendtime"), "结束时间");
        refuse(end.compareTo(start) <= 0, "结束时间必须晚于开始时间");
        String cover = attachments(has(b, "coverid") ? s(b, "coverid") : s(d, "coverid"));
        String files = attachments(has(b, "fileid") ? s(b, "fileid") : s(d, "fileid"));
        merge(d, obj("title", title, "pubstarttime", start, "pubendtime", end, "coverid", cover, "fileid", files,
                "maintext", has(b, "maintext") ? s(b, "maintext") : s(d, "maintext"),
                "originallink", has(b, "originallink") ? s(b, "originallink") : s(d, "originallink"), "status", "0", "approveinfo", ""));
        if ("ins".equals(action)) {
            arr("discoveries").add(d);
        }
        return discoveryOut(d);
    }

    /** The tracking page of an order's express: page 1 the latest steps, page 2 the consignment details. */
    String expressPage(String no, String page) {
        List<JsonObject> hit = all("orders", o -> !no.isEmpty() && no.equals(s(o.getAsJsonObject("express"), "no")));
        if (hit.isEmpty()) {
            return null;
        }
        JsonObject o = hit.get(0);
        JsonObject ex = o.getAsJsonObject("express");
        JsonObject m = find("merchants", "merchantid", s(o, "merchantid"));
        LocalDateTime shipped = LocalDateTime.parse(s(o, "shiptime").isEmpty() ? s(o, "created") : s(o, "shiptime"), TIME);
        String[] texts = {"【" + s(m, "mername") + "】商家已发货，" + s(ex, "company") + "已揽件",
                "快件已到达【" + s(ex, "company") + "转运中心】", "快件已从转运中心发出，正在发往目的地",
                "99".equals(s(o, "orderstatus")) ? "快件已签收，签收人：" + s(o, "consignee") : "快件已到达派送网点，正在派送中"};
        LocalDateTime[] times = {shipped, shipped.plusHours(4), shipped.plusDays(1), shipped.plusDays(1).plusHours(6)};
        StringBuilder steps = new StringBuilder();
        for (int i = 0; i < texts.length; i++) {
            if (i == 0 || !times[i].isAfter(LocalDateTime.now())) {
                steps.insert(0, "<li><span>" + times[i].format(TIME) + "</span> " + esc(texts[i]) + "</li>");
            }
        }
        String link = "express?no=" + URLEncoder.encode(no, StandardCharsets.UTF_8);
        String body = "2".equals(page)
                ? "<h2>运单详情</h2><p>快递公司：" + esc(s(ex, "company")) + "</p><p>运单号：" + esc(no) + "</p><p>收件人："
                + esc(s(o, "consignee")) + "</p><p>收件地址：" + esc(s(o, "address")) + "</p><p>订单号：" + esc(s(o, "ordersn"))
                + "</p><p><a href=\"" + link + "\">返回物流跟踪</a></p>"
                : "<h2>" + esc(s(ex, "company")) + " " + esc(no) + "</h2><ul>" + steps + "</ul><p><a href=\"" + link
                + "&page=2\">查看运单详情</a></p>";
        return "<html><head><meta charset=\"utf-8\"><title>物流跟踪</title></head><body>" + body + "</body></html>";
    }

    /** The page of a shop activity that carries an original link. */
    String discoveryPage(String id) {
        JsonObject d = find("discoveries", "discoveryid", id);
        if (d == null) {
            return null;
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(esc(s(d, "title")))
                .append("</title></head><body><h2>").append(esc(s(d, "title"))).append("</h2><p>").append(esc(s(d, "pubstarttime")))
                .append(" 至 ").append(esc(s(d, "pubendtime"))).append("</p>");
        for (String u : (attachUrl(s(d, "coverid")) + "," + urls(s(d, "fileid"))).split(",")) {
            if (!u.isEmpty()) {
                html.append("<img src=\"").append(u).append("\" width=\"96\"/>");
            }
        }
        html.append("<p>").append(esc(s(d, "maintext"))).append("</p>");
        if (!s(d, "originallink").isEmpty()) {
            html.append("<p><a href=\"").append(esc(s(d, "originallink"))).append("\">阅读原文</a></p>");
        }
        return html.append("</body></html>").toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
