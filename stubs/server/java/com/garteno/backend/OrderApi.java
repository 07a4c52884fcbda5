/*
 * Stand-in for the app's backend server: orders (lists with counts, search, detail, price change, close, ship,
 * refund, refund rejection) and the express companies.
 */
package com.garteno.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

final class OrderApi extends Endpoints {
    /** In progress: 1 待发货, 2 发货中, 3 待收货, 4 待付款, 5 退款中. Done: 99 已完成, 0 已关闭, -1 已退款. */
    private static final List<String> IN_PROGRESS = Arrays.asList("1", "2", "3", "4", "5");
    private static final String[][] BUTTONS = {{"modifyprice", "修改价格"}, {"close", "关闭订单"}, {"shipping", "发货"},
            {"reject", "驳回"}, {"refund", "退款"}, {"monthly", "月结"}};

    OrderApi(StandInServer srv) {
        super(srv);
    }

    @Override
    void register(Map<String, StandInServer.Handler> api) {
        api.put("qryorderlist", this::list);
        api.put("qryorderdetail", this::detail);
        api.put("oprorder", this::operate);
        api.put("qryexpress", (h, b) -> with(new JsonObject(), "expresslist", arr("express").deepCopy()));
    }

    /** Order goods take the catalogue's fields; fees default to the goods' sum and zero. */
    @Override
    void normalize() {
        for (JsonElement e : arr("orders")) {
            JsonObject o = e.getAsJsonObject();
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonElement g : o.getAsJsonArray("goods")) {
                JsonObject item = g.getAsJsonObject();
                JsonObject known = find("goods", "id", s(item, "id"));
                for (Map.Entry<String, JsonElement> f : known == null ? List.<Map.Entry<String, JsonElement>>of() : known.entrySet()) {
                    if (!item.has(f.getKey())) {
                        item.add(f.getKey(), f.getValue().deepCopy());
                    }
                }
                sum = sum.add(new BigDecimal(s(item, "price")).multiply(new BigDecimal(s(item, "num"))));
            }
            putDefault(o, "goodsprice", money(sum));
            for (String f : new String[]{"expressprice", "favorable_price", "discountprice"}) {
                putDefault(o, f, "0.00");
            }
            putDefault(o, "discountname", "");
            putDefault(o, "monthlystatus", "0");
            putDefault(o, "remark", "");
            putDefault(o, "paytype", "4".equals(s(o, "orderstatus")) ? "0" : "微信支付");
            if (!o.has("express")) {
                o.add("express", new JsonObject());
            }
            if (!o.has("payamount")) {
                reprice(o);
            }
        }
    }

    private static void putDefault(JsonObject o, String key, String value) {
        if (!has(o, key)) {
            o.addProperty(key, value);
        }
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal amount(String s, String what) {
        try {
            BigDecimal v = new BigDecimal(s.trim());
            refuse(v.signum() < 0, what + "不能为负数");
            return v;
        } catch (NumberFormatException e) {
            throw fail("请输入正确的" + what);
        }
    }

    private static void reprice(JsonObject o) {
        BigDecimal pay = new BigDecimal(s(o, "goodsprice")).add(new BigDecimal(s(o, "expressprice")))
                .subtract(new BigDecimal(s(o, "favorable_price"))).subtract(new BigDecimal(s(o, "discountprice")));
        o.addProperty("payamount", money(pay.max(BigDecimal.ZERO)));
    }

    private JsonObject order(JsonObject b) {
        JsonObject staff = colleague(s(b, "custid"));
        JsonObject o = find("orders", "ordersn", s(b, "ordersn"));
        refuse(o == null || !s(o, "merchantid").equals(s(staff, "merchantid")), "订单不存在");
        return o;
    }

    private JsonObject list(JsonObject head, JsonObject b) {
        String merchantid = s(colleague(s(b, "custid")), "merchantid");
        List<JsonObject> mine = all("orders", o -> merchantid.equals(s(o, "merchantid")));
        List<JsonObject> rows;
        if ("2".equals(s(b, "qrytype"))) {
            String key = s(b, "keyword").trim().toLowerCase(Locale.ROOT);
            refuse(key.isEmpty(), "请输入搜索内容");
            rows = mine.stream().filter(o -> matches(o, key)).collect(Collectors.toList());
        } else if ("1".equals(s(b, "qrytype"))) {
            String status = s(b, "orderstatus");
            switch (s(b, "statustype")) {
                case "1":
                    refuse(!status.isEmpty() && !IN_PROGRESS.contains(status), "订单状态不正确");
                    rows = mine.stream().filter(o -> status.isEmpty() ? IN_PROGRESS.contains(s(o, "orderstatus"))
                            : status.equals(s(o, "orderstatus"))).collect(Collectors.toList());
                    break;
                case "2":
                    rows = withStatus(mine, "99");
                    break;
                case "3":
                    rows = withStatus(mine, "0");
                    break;
                case "4":
                    rows = withStatus(mine, "-1");
                    break;
                default:
                    throw fail("订单状态不正确");
            }
        } else {
            throw fail("不支持的查询类型");
        }
        rows.sort((x, y) -> s(y, "created").compareTo(s(x, "created")));
        JsonObject out = page(b, "orderlist", rows.stream().map(this::row).collect(Collectors.toList()));
        JsonObject counts = new JsonObject();
        String[] keys = {"waitshippingnum", "shippingnum", "waitdeliverynum", "waitpaynum", "refundnum"};
        int total = 0;
        for (int i = 0; i < keys.length; i++) {
            int n = withStatus(mine, IN_PROGRESS.get(i)).size();
            total += n;
            counts.addProperty(keys[i], String.valueOf(n));
        }
        counts.addProperty("orderstotal", String.valueOf(total));
        counts.addProperty("monthlynum", String.valueOf(mine.stream().filter(o -> "1".equals(s(o, "monthlystatus"))).count()));
        out.add("orderstatuslist", list(counts));
        return out;
    }

    private static List<JsonObject> withStatus(List<JsonObject> orders, String status) {
        return orders.stream().filter(o -> status.equals(s(o, "orderstatus"))).collect(Collectors.toList());
    }

    private static boolean matches(JsonObject o, String key) {
        StringBuilder text = new StringBuilder(s(o, "ordersn") + " " + s(o, "consignee") + " " + s(o, "phone"));
        for (JsonElement g : o.getAsJsonArray("goods")) {
            text.append(' ').append(s(g.getAsJsonObject(), "name"));
        }
        return text.toString().toLowerCase(Locale.ROOT).contains(key);
    }

    private JsonObject row(JsonObject o) {
        int num = 0;
        for (JsonElement g : o.getAsJsonArray("goods")) {
            num += Integer.parseInt(s(g.getAsJsonObject(), "num"));
        }
        JsonArray goods = o.getAsJsonArray("goods");
        return merge(pick(o, "ordersn nickname consignee phone orderstatus monthlystatus"), obj("goodsnum", String.valueOf(num),
                "total", s(o, "payamount"), "goodsurl", goods.size() == 0 ? "" : attachUrl(s(goods.get(0).getAsJsonObject(), "pic"))));
    }

    private JsonObject detail(JsonObject head, JsonObject b) {
        JsonObject o = order(b);
        String st = s(o, "orderstatus");
        JsonObject base = merge(pick(o, "ordersn orderstatus nickname paytype"), obj("payee", "0".equals(s(o, "paytype")) ? "" : s(o, "payamount"), // never paid
                "createtime", String.valueOf(LocalDateTime.parse(s(o, "created"), TIME).atZone(ZoneId.systemDefault()).toEpochSecond())));
        JsonObject consignee = merge(pick(o, "phone address remark"), obj("consigness", s(o, "consignee")));
        JsonObject ex = o.getAsJsonObject("express");
        JsonObject express = obj("expresstype", "1".equals(s(ex, "type")) ? s(ex, "company") : "0".equals(s(ex, "type")) ? "无需物流" : "",
                "expressno", s(ex, "no"), "expressurl", s(ex, "no").isEmpty() ? ""
                        : srv.url + "express?no=" + URLEncoder.encode(s(ex, "no"), StandardCharsets.UTF_8));
        JsonArray goods = new JsonArray();
        for (JsonElement g : o.getAsJsonArray("goods")) {
            goods.add(merge(pick(g.getAsJsonObject(), "id name option price num"), obj("url", attachUrl(s(g.getAsJsonObject(), "pic")))));
        }
        boolean[] show = {
                "4".equals(st), "4".equals(st) || "1".equals(st), "1".equals(st), "5".equals(st),
                Arrays.asList("1", "2", "3", "5").contains(st), "1".equals(s(o, "monthlystatus"))};
        JsonArray buttons = new JsonArray();
        for (int i = 0; i < BUTTONS.length; i++) {
            buttons.add(obj("btnkey", BUTTONS[i][0], "btnvalue", BUTTONS[i][1], "isshow", show[i] ? "1" : "0"));
        }
        JsonObject out = new JsonObject();
        out.add("baseinfo", list(base));
        out.add("consignessinfo", list(consignee));
        out.add("expressinfo", list(express));
        out.add("goodsinfo", goods);
        JsonObject fee = pick(o, "favorable_price goodsprice expressprice discountprice discountname payamount");
        if (new BigDecimal(s(o, "favorable_price")).signum() == 0) {
            fee.addProperty("favorable_price", ""); // no favorable price: the screen hides its row
        }
        out.add("feeinfo", list(fee));
        out.add("buttoninfo", buttons);
        return out;
    }

    private JsonObject operate(JsonObject head, JsonObject b) {
        JsonObject o = order(b);
        String st = s(o, "orderstatus");
        String type = s(b, "oprtype");
        boolean allowed = "1".equals(type) && "4".equals(st) || "2".equals(type) && ("4".equals(st) || "1".equals(st))
                || "3".equals(type) && "1".equals(st) || "4".equals(type) && Arrays.asList("1", "2", "3", "5").contains(st)
                || "5".equals(type) && "5".equals(st);
        refuse(!allowed, "当前订单状态不允许此操作");
        String remark = s(b, "remark").trim();
        switch (type) {
            case "1":
                reprice(merge(o, obj("goodsprice", money(amount(s(b, "goodsprice"), "商品价格")),
                        "expressprice", money(amount(s(b, "expressprice"), "运费")))));
                break;
            case "2":
                refuse(remark.isEmpty(), "请选择关闭原因");
                merge(o, obj("orderstatus", "0", "closeremark", remark));
                break;
            case "3":
                boolean express = "1".equals(s(b, "expresstype"));
                refuse(!express && !"0".equals(s(b, "expresstype")), "请选择配送方式");
                refuse(express && s(b, "expressno").trim().isEmpty(), "请输入快递单号");
                refuse(express && find("express", "name", s(b, "expresscompany").trim()) == null, "请选择快递公司");
                o.add("express", express ? obj("type", "1", "company", s(b, "expresscompany").trim(), "no", s(b, "expressno").trim())
                        : obj("type", "0"));
                merge(o, obj("shiptime", now(), "orderstatus", "3"));
                break;
            case "4":
                BigDecimal fee = amount(s(b, "refundfee"), "退款金额");
                refuse(fee.signum() == 0 || fee.compareTo(new BigDecimal(s(o, "payamount"))) > 0, "退款金额应大于0且不超过实付金额");
                refuse(remark.isEmpty(), "请填写退款说明");
                merge(o, obj("refundfee", money(fee), "refundremark", remark, "refundtype", s(b, "refundtype"), "orderstatus", "-1"));
                break;
            default:
                refuse(remark.isEmpty(), "请填写驳回原因");
                merge(o, obj("rejectremark", remark, "orderstatus", s(o, "prevstatus").isEmpty() ? "3" : s(o, "prevstatus")));
        }
        o.addProperty("updatetime", now());
        return new JsonObject();
    }
}
