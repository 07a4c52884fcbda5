/*
 * Stand-in for the app's backend server: accounts and sessions, SMS codes, passwords, dictionary, upgrade check,
 * merchants and branch stores, staff accounts and their work times.
 */
package com.garteno.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

final class AccountApi extends Endpoints {
    private static final String MERCHANT_FIELDS = "merchantid mername level phone tel busihours profile location locatname"
            + " address longitude latitude distance merpic coverpic parentmerchantid maxcustnum";
    private final SecureRandom random = new SecureRandom();

    AccountApi(StandInServer srv) {
        super(srv);
    }

    @Override
    void register(Map<String, StandInServer.Handler> api) {
        api.put("userlogin", this::login);
        api.put("smsvalidatecode", this::sms);
        api.put("changeuserpwd", this::changePassword);
        api.put("querydictionarydata", (h, b) -> with(new JsonObject(), "dictionarylist", arr("dictionary").deepCopy()));
        api.put("upgrade", (h, b) -> with(new JsonObject(), "upgradeinfo",
                with(srv.state.getAsJsonObject("upgrade").deepCopy(), "downloadurl", new JsonPrimitive(srv.url + "download/app.apk"))));
        api.put("userlogout", this::logout);
        api.put("qrymerchant", this::queryMerchant);
        api.put("oprmerchant", this::modifyMerchant);
        api.put("manageuser", this::manageUser);
        api.put("oprsubmerchant", this::branchStore);
        api.put("listbizcusts", this::listStaff);
        api.put("oprcust", this::staffAccount);
        api.put("userregister", this::register);
        api.put("querycustworktimes", this::workTimes);
        api.put("oprcustworktimes", this::setWorkTime);
    }

    private JsonObject login(JsonObject head, JsonObject b) {
        JsonObject u = need("users", "servnum", s(b, "servnum"), "账号不存在");
        String token = s(head, "token");
        if (!s(b, "password").isEmpty()) {
            refuse(!"1".equals(s(u, "active")), "账号未激活");
            refuse(!s(b, "password").equals(s(u, "password")), "密码错误");
        } else if (s(b, "autologinuser").isEmpty() || !s(b, "autologinuser").equals(s(u, "userid"))) {
            throw fail("请输入密码");
        } else if (token.isEmpty() || !token.equals(s(u, "token"))) {
            JsonObject old = token.isEmpty() ? null : srv.state.getAsJsonObject("sessions").getAsJsonObject(token);
            throw fail(old != null && "replaced".equals(s(old, "status")) ? "该账号已在其他设备登录" : "登录已失效，请重新登录");
        }
        String userid = s(u, "userid");
        endSessions(userid, "replaced");
        String newToken = UUID.randomUUID().toString().replace("-", "");
        srv.state.getAsJsonObject("sessions").add(newToken, obj("userid", userid, "status", "active", "logintime", now()));
        u.addProperty("token", newToken);
        return merge(pick(u, "userid token servnum nickname headid imacct level merchantid isadmin"),
                pick(merchant(s(u, "merchantid")), "location locatname address longitude latitude"),
                obj("headurl", attachUrl(s(u, "headid")), "impwd", encrypt(s(u, "impwd"))));
    }

    private JsonObject sms(JsonObject head, JsonObject b) {
        String servnum = s(b, "servnum");
        refuse(!mobile(servnum), "请输入正确的手机号");
        need("users", "servnum", servnum, "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        srv.state.getAsJsonObject("smscodes").addProperty(servnum, code);
        System.out.println("SMS to " + servnum + ": " + code);
        return new JsonObject();
    }

    private JsonObject changePassword(JsonObject head, JsonObject b) {
        String action = s(b, "action");
        String password = decrypt(s(b, "newpassword"));
        refuse(password.length() < 6 || password.length() > 18 || password.contains(" "), "密码应为6-18位，且不能包含空格");
        JsonObject u;
        if ("0".equals(action)) {
            u = me();
            refuse(!s(b, "userid").isEmpty() && !s(b, "userid").equals(s(u, "userid")), "只能修改自己的密码");
            refuse(!decrypt(s(b, "oldpassword")).equals(s(u, "password")), "原密码错误");
        } else if ("1".equals(action) || "2".equals(action)) {
            String servnum = s(b, "servnum");
            u = need("users", "servnum", servnum, "该手机号未注册");
            JsonObject codes = srv.state.getAsJsonObject("smscodes");
            refuse(s(b, "smscode").isEmpty() || !s(b, "smscode").equals(s(codes, servnum)), "验证码错误");
            refuse("1".equals(action) && !"1".equals(s(u, "active")), "账号未激活，请先激活");
            refuse("2".equals(action) && "1".equals(s(u, "active")), "账号已激活，请直接登录");
            refuse("2".equals(action) && !decrypt(s(b, "oldpassword")).equals(password), "两次输入的密码不一致");
            codes.remove(servnum);
            u.addProperty("active", "1");
        } else {
            throw fail("不支持的操作类型");
        }
        u.addProperty("password", password);
        return new JsonObject();
    }

    private JsonObject logout(JsonObject head, JsonObject b) {
        refuse(!s(b, "userid").isEmpty() && !s(b, "userid").equals(s(me(), "userid")), "只能退出自己的账号");
        endSessions(s(me(), "userid"), "ended");
        me().addProperty("token", "");
        return new JsonObject();
    }

    private JsonObject merchantOut(JsonObject m) {
        JsonObject admin = admin(s(m, "merchantid"));
        return merge(pick(m, MERCHANT_FIELDS), obj("merpicurl", urls(s(m, "merpic")), "cover", attachUrl(s(m, "coverpic")),
                "adminid", s(admin, "userid"), "adminname", s(admin, "nickname"), "adminnum", s(admin, "servnum"),
                "hadcustnum", String.valueOf(staff(s(m, "merchantid")).size())));
    }

    private JsonObject admin(String merchantid) {
        List<JsonObject> admins = all("users", u -> merchantid.equals(s(u, "merchantid")) && "1".equals(s(u, "isadmin")));
        return admins.isEmpty() ? new JsonObject() : admins.get(0);
    }

    private JsonObject queryMerchant(JsonObject head, JsonObject b) {
        List<JsonObject> rows;
        if ("3".equals(s(b, "qrytype"))) {
            rows = List.of(merchant(s(colleague(s(b, "bizcustid")), "merchantid")));
        } else if ("4".equals(s(b, "qrytype"))) {
            String parent = s(merchant(s(b, "merchantid")), "merchantid");
            sameMerchant(parent);
            rows = all("merchants", m -> parent.equals(s(m, "parentmerchantid")));
        } else {
            throw fail("不支持的查询类型");
        }
        return page(b, "merchant", rows.stream().map(this::merchantOut).collect(Collectors.toList()));
    }

    private JsonObject modifyMerchant(JsonObject head, JsonObject b) {
        refuse(!"mod".equals(s(b, "action")), "不支持的操作类型");
        JsonObject m = merchant(s(b, "merchantid"));
        adminOf(s(m, "merchantid"));
        refuse(has(b, "mername") && s(b, "mername").trim().isEmpty(), "商户名称不能为空");
        refuse(!s(b, "tel").matches("[0-9-]*"), "请输入正确的联系方式");
        refuse(!(s(b, "longitude") + "," + s(b, "latitude")).matches("(-?\\d+(\\.\\d+)?)?,(-?\\d+(\\.\\d+)?)?"), "坐标格式不正确");
        for (String f : new String[]{"merpic", "coverpic"}) {
            if (has(b, f)) {
                b.addProperty(f, attachments(s(b, f)));
            }
        }
        copy(m, b, "mername phone tel busihours profile location locatname address longitude latitude merpic coverpic");
        return merchantOut(m);
    }

    private JsonObject manageUser(JsonObject head, JsonObject b) {
        refuse(!"2".equals(s(b, "action")), "不支持的操作类型");
        JsonObject u = user(s(b, "consulterid"));
        if (u != me()) {
            adminOf(s(u, "merchantid"));
        }
        refuse(has(b, "nickname") && s(b, "nickname").trim().isEmpty(), "昵称不能为空");
        if (!s(b, "headid").isEmpty()) {
            u.addProperty("headid", attachments(s(b, "headid")));
        }
        copy(u, b, "nickname");
        return merge(pick(u, "userid nickname headid"), obj("headurl", attachUrl(s(u, "headid"))));
    }

    private JsonObject newUser(String merchantid, String servnum, String nickname, String isadmin, String password) {
        String id = newId();
        JsonObject u = with(obj("userid", id, "servnum", servnum, "password", password, "active", password.isEmpty() ? "0" : "1",
                "nickname", nickname, "headid", "", "isadmin", isadmin, "merchantid", merchantid, "level", "1", "imacct", "kf" + id,
                "impwd", "im" + Integer.toHexString(random.nextInt()), "token", "", "online", "0"), "timelist", new JsonArray());
        arr("users").add(u);
        return u;
    }

    private void checkNewNumber(String servnum, JsonObject except) {
        refuse(!mobile(servnum), "请输入正确的手机号");
        refuse(servnumUsed(servnum, except), "该手机号已注册");
    }

    private void removeUser(JsonObject u) {
        endSessions(s(u, "userid"), "ended");
        for (JsonObject c : all("consultations", c -> s(u, "userid").equals(s(c, "bizcustid")) && "1".equals(s(c, "status")))) {
            c.addProperty("status", "0");
            c.addProperty("bizcustid", "");
        }
        remove("users", u);
    }

    private JsonObject branchStore(JsonObject head, JsonObject b) {
        String action = s(b, "action");
        if ("ins".equals(action)) {
            JsonObject parent = merchant(s(b, "parentmerchantid"));
            adminOf(s(parent, "merchantid"));
            refuse(s(b, "submername").trim().isEmpty(), "请输入分店名称");
            checkNewNumber(s(b, "adminnum"), null);
            String id = newId();
            JsonObject m = merge(pick(parent, MERCHANT_FIELDS), obj("merchantid", id, "mername", s(b, "submername").trim(),
                    "parentmerchantid", s(parent, "merchantid"), "tel", s(b, "adminnum"), "profile", "", "address", "", "merpic", "",
                    "maxcustnum", "5"));
            arr("merchants").add(m);
            newUser(id, s(b, "adminnum"), s(b, "adminname").trim().isEmpty() ? "店长" : s(b, "adminname").trim(), "1", "");
            return merchantOut(m);
        }
        JsonObject m = merchant(s(b, "submerid"));
        refuse(s(m, "parentmerchantid").isEmpty(), "总店不能在此修改或删除");
        adminOf(s(m, "parentmerchantid"));
        String id = s(m, "merchantid");
        if ("mod".equals(action)) {
            refuse(has(b, "submername") && s(b, "submername").trim().isEmpty(), "请输入分店名称");
            JsonObject admin = admin(id);
            if (has(b, "adminnum") && !s(b, "adminnum").equals(s(admin, "servnum"))) {
                checkNewNumber(s(b, "adminnum"), admin);
                admin.addProperty("servnum", s(b, "adminnum"));
                endSessions(s(admin, "userid"), "ended");
            }
            if (has(b, "submername")) {
                m.addProperty("mername", s(b, "submername").trim());
            }
            if (!s(b, "adminname").trim().isEmpty()) {
                admin.addProperty("nickname", s(b, "adminname").trim());
            }
            return merchantOut(m);
        } else if ("del".equals(action)) {
            for (JsonObject u : all("users", u -> id.equals(s(u, "merchantid")))) {
                removeUser(u);
            }
            remove("merchants", m);
            return new JsonObject();
        }
        throw fail("不支持的操作类型");
    }

    private JsonObject listStaff(JsonObject head, JsonObject b) {
        String merchantid = s(b, "merchantid").isEmpty() ? s(me(), "merchantid") : s(b, "merchantid");
        sameMerchant(merchantid);
        boolean skipAsker = "1".equals(s(b, "filterflag"));
        List<JsonObject> rows = all("users", u -> merchantid.equals(s(u, "merchantid"))
                && !(skipAsker && s(u, "userid").equals(s(b, "bizcustid"))));
        rows.sort((x, y) -> s(y, "isadmin").compareTo(s(x, "isadmin")));
        return page(b, "bizcust", rows.stream().map(u -> obj("bizcustid", s(u, "userid"), "nickname", s(u, "nickname"),
                "servnum", s(u, "servnum"), "headurl", attachUrl(s(u, "headid")))).collect(Collectors.toList()));
    }

    private JsonObject staffAccount(JsonObject head, JsonObject b) {
        String merchantid = s(merchant(s(b, "merchantid")), "merchantid");
        adminOf(merchantid);
        String action = s(b, "action");
        if ("ins".equals(action)) {
            refuse(s(b, "custname").trim().isEmpty(), "请输入客服名称");
            checkNewNumber(s(b, "custnum"), null);
            checkRoom(merchantid);
            JsonObject u = newUser(merchantid, s(b, "custnum"), s(b, "custname").trim(), "0", "");
            return obj("custid", s(u, "userid"));
        }
        JsonObject u = user(s(b, "custid"));
        refuse(!merchantid.equals(s(u, "merchantid")) || !"0".equals(s(u, "isadmin")), "该客服不属于本店");
        if ("mod".equals(action)) {
            refuse(has(b, "custname") && s(b, "custname").trim().isEmpty(), "请输入客服名称");
            if (has(b, "custnum")) {
                checkNewNumber(s(b, "custnum"), u);
                if (!s(b, "custnum").equals(s(u, "servnum"))) {
                    endSessions(s(u, "userid"), "ended");
                }
                u.addProperty("servnum", s(b, "custnum"));
            }
            if (has(b, "custname")) {
                u.addProperty("nickname", s(b, "custname").trim());
            }
        } else if ("del".equals(action)) {
            removeUser(u);
        } else {
            throw fail("不支持的操作类型");
        }
        return new JsonObject();
    }

    private void checkRoom(String merchantid) {
        int max = Integer.parseInt(s(merchant(merchantid), "maxcustnum").isEmpty() ? "0" : s(merchant(merchantid), "maxcustnum"));
        refuse(staff(merchantid).size() >= max, "客服数量已达上限");
    }

    private JsonObject register(JsonObject head, JsonObject b) {
        String merchantid = s(b, "merchantid").isEmpty() ? s(me(), "merchantid") : s(b, "merchantid");
        merchant(merchantid);
        adminOf(merchantid);
        checkNewNumber(s(b, "servnum"), null);
        String password = decrypt(s(b, "password"));
        refuse(password.length() < 6 || password.contains(" "), "密码至少6位，且不能包含空格");
        checkRoom(merchantid);
        JsonObject u = newUser(merchantid, s(b, "servnum"), s(b, "servnum"), "0", password);
        return obj("userid", s(u, "userid"));
    }

    private JsonObject workTimes(JsonObject head, JsonObject b) {
        JsonObject u = colleague(s(b, "bizcustid"));
        return with(obj("online", s(u, "online").isEmpty() ? "0" : s(u, "online")), "timelist", u.getAsJsonArray("timelist").deepCopy());
    }

    private JsonObject setWorkTime(JsonObject head, JsonObject b) {
        JsonObject u = colleague(s(b, "bizcustid"));
        if (u != me()) {
            adminOf(s(u, "merchantid"));
        }
        String start = clock(s(b, "starttime"));
        String end = clock(s(b, "endtime"));
        refuse(end.compareTo(start) <= 0, "结束时间必须晚于开始时间");
        String online = s(b, "online");
        refuse(!online.matches("[012]"), "请选择在线状态");
        JsonObject t = null;
        if ("ins".equals(s(b, "action"))) {
            t = obj("timeid", newId());
            u.getAsJsonArray("timelist").add(t);
        } else if ("mod".equals(s(b, "action"))) {
            for (JsonElement e : u.getAsJsonArray("timelist")) {
                if (s(e.getAsJsonObject(), "timeid").equals(s(b, "timeid"))) {
                    t = e.getAsJsonObject();
                }
            }
            refuse(t == null, "该工作时间不存在");
        } else {
            throw fail("不支持的操作类型");
        }
        t.addProperty("starttime", start);
        t.addProperty("endtime", end);
        u.addProperty("online", online);
        return t.deepCopy();
    }

    private static String clock(String s) {
        try {
            return LocalTime.parse(s.trim(), DateTimeFormatter.ofPattern("H:mm")).format(DateTimeFormatter.ofPattern("HH:mm"));
        } catch (DateTimeParseException e) {
            throw fail("请选择正确的时间");
        }
    }
}
