/*
 * Stand-in for the app's servers (stubs/server): the SDK endpoints under DcHttp.SDK_BASE_HOST
 * (/sdk/?ct=..&ac=..): init config, analytics events, SMS codes, registration and every login
 * flavour, password changes, phone binding and the real-name check. Called by StubServer with the
 * state lock held; a refused request throws Store.Refused.
 */
package com.lorvotra.stub.server;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.lorvotra.stub.server.Store.Refused;
import static com.lorvotra.stub.server.Store.num;
import static com.lorvotra.stub.server.Store.obj;
import static com.lorvotra.stub.server.Store.str;

/**
 * Routes each SDK request by its ct and ac pair to one handler, and refuses any pair it does not
 * know. Each handler reads string parameters, checks them, and reads or changes the shared state
 * through Store, then replies with a map built by obj. Every login path ends in Store.login or
 * Store.loginReply. sendCode issues a code through Store.issueCode under the type phoneLogin,
 * editpwd or bind, and codeLogin, editPwd and bindPhone each spend one through Store.useCode under
 * the same type. The handlers that act for the signed-in user go through sessionUser, which also
 * refuses a user_id that differs from the session's. idCheck checks the name and id format, then
 * uses birthDate to verify the weighted check digit and a birth date between 1900 and today. A
 * failed check stores id_check 3, and a passing one stores 1 with the name and id, which
 * authByUserId later reports with the id masked.
 */
@SuppressWarnings("unchecked")
final class Sdk {

    private static final Pattern ONE_LOGIN_TOKEN = Pattern.compile("ol-(1[3-9]\\d{9})-[0-9a-fA-F]+");
    private static final Pattern CODE_WITH_NONCE = Pattern.compile("(.+)-[0-9a-fA-F]{4,}");
    private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9_]{6,12}");
    private static final Pattern TRUE_NAME = Pattern.compile("[\\u4e00-\\u9fa5·]{2,15}");
    private static final Pattern IDNO = Pattern.compile("\\d{17}[\\dXx]");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private Sdk() {
    }

    static Object handle(String ct, String ac, Map<String, String> p) {
        if ("init".equals(ct) && "config".equals(ac)) {
            return initConfig();
        }
        if ("log".equals(ct) && "event".equals(ac)) {
            return logEvent(p);
        }
        if (!"user".equals(ct)) {
            throw new Refused("接口不存在");
        }
        switch (ac) {
            case "login": return login(p);
            case "tokenLogin": return tokenLogin(p);
            case "shanLogin":
            case "oneLogin": return oneLogin(p);
            case "codeLogin": return codeLogin(p);
            case "sendCode": return sendCode(p);
            case "reg": return register(p);
            case "randUser": return randUser();
            case "thirdLogin": return thirdLogin(p);
            case "phoneByUsername": return phoneByUsername(p);
            case "editPwd": return editPwd(p);
            case "editPwdByOld": return editPwdByOld(p);
            case "bindPhone": return bindPhone(p);
            case "idCheck": return idCheck(p);
            case "authByUserId": return authByUserId(p);
            default: throw new Refused("接口不存在");
        }
    }

    private static Map<String, Object> initConfig() {
        Map<String, Object> c = Store.config();
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : new String[]{"show_privacy", "wx_login", "wx_app_id", "wx_secret", "qq_login",
                "qq_app_id", "qq_secret"}) {
            out.put(k, c.get(k));
        }
        out.put("update", Json.copy(Store.child(c, "update")));
        return out;
    }

    private static Map<String, Object> logEvent(Map<String, String> p) {
        String event = str(p.get("event"));
        if (event.isEmpty()) {
            throw new Refused("缺少事件名");
        }
        List<Object> events = (List<Object>) Store.root().get("events");
        events.add(obj("event", event, "kind", str(p.get("kind")), "arg1", str(p.get("arg1")),
                "arg2", str(p.get("arg2")), "device", str(p.get("device")), "time", Store.nowMillis()));
        return obj("event", event, "count", events.size());
    }

    // ------------------------------------------------------------------ logins

    private static Map<String, Object> login(Map<String, String> p) {
        String name = str(p.get("username")).trim();
        String password = str(p.get("password"));
        if (name.isEmpty() || password.isEmpty()) {
            throw new Refused("请输入账号和密码");
        }
        Map<String, Object> u = Store.userByName(name);
        if (u == null && Store.isPhone(name)) {
            u = Store.userByPhone(name);
        }
        if (u == null || !password.equals(str(u.get("password")))) {
            throw new Refused("账号或密码错误");
        }
        return Store.login(u, p, false);
    }

    private static Map<String, Object> tokenLogin(Map<String, String> p) {
        String sdkToken = str(p.get("sdk_token"));
        Map<String, Object> u = Store.userByToken(sdkToken);
        if (u == null || !str(u.get("user_id")).equals(str(p.get("user_id")).trim())) {
            throw new Refused("登录已失效，请重新登录");
        }
        String token = Store.hex(16);
        ((Map<String, Object>) Store.root().get("tokens")).put(token, u.get("user_id"));
        return Store.loginReply(u, sdkToken, token, p, false);
    }

    /** One-tap login: the token the one-login stand-in reports, "ol-<phone>-<hex>", names the phone. */
    private static Map<String, Object> oneLogin(Map<String, String> p) {
        Matcher m = ONE_LOGIN_TOKEN.matcher(str(p.get("token")));
        if (!m.matches()) {
            throw new Refused("一键登录失败，请使用其他方式登录");
        }
        return phoneAccount(m.group(1), p);
    }

    private static Map<String, Object> codeLogin(Map<String, String> p) {
        String phone = str(p.get("phone")).trim();
        if (!Store.isPhone(phone)) {
            throw new Refused("手机号格式错误");
        }
        Store.useCode(phone, "phoneLogin", str(p.get("code")).trim());
        return phoneAccount(phone, p);
    }

    /** Logs in the account bound to phone, creating a phone account when there is none. */
    private static Map<String, Object> phoneAccount(String phone, Map<String, String> p) {
        Map<String, Object> u = Store.userByPhone(phone);
        boolean isNew = false;
        if (u == null) {
            u = Store.createUser(phone, Store.hex(4), phone, "2");
            isNew = true;
        }
        return Store.login(u, p, isNew);
    }

    /**
     * WeChat code or QQ token: a WeChat code "<id>-<hex nonce>" belongs to the account of <id>; any
     * other code, and a QQ token ("qq-<app id>-<open id>"), is its own id. Each (type, id) gets an
     * account of its own on first use.
     */
    private static Map<String, Object> thirdLogin(Map<String, String> p) {
        String type = str(p.get("open_type")).toLowerCase();
        if (type.equals("weixin")) {
            type = "wx";
        }
        if (!type.equals("wx") && !type.equals("qq")) {
            throw new Refused("不支持的登录方式");
        }
        // The code or token was issued to the app id the config hands out; any other id is refused.
        if (!str(p.get("open_app_id")).equals(str(Store.config().get(type + "_app_id")))) {
            throw new Refused("应用未授权，请重试");
        }
        String code = str(p.get("code")).trim();
        if (code.isEmpty()) {
            throw new Refused("授权失败，请重试");
        }
        Matcher m = CODE_WITH_NONCE.matcher(code);
        String openId = Store.md5(type + ":" + (type.equals("wx") && m.matches() ? m.group(1) : code));
        for (Map<String, Object> u : Store.list("users")) {
            if (openId.equals(Store.child(u, "open_ids").get(type))) {
                return Store.login(u, p, false);
            }
        }
        String name = type + "_" + openId.substring(0, 8);
        Map<String, Object> u = Store.createUser(name, Store.hex(4), "", type.equals("wx") ? "3" : "4");
        Store.child(u, "open_ids").put(type, openId);
        return Store.login(u, p, true);
    }

    // ------------------------------------------------------------------ accounts

    private static Map<String, Object> sendCode(Map<String, String> p) {
        String phone = str(p.get("phone")).trim();
        String type = str(p.get("type")).trim();
        if (!Store.isPhone(phone)) {
            throw new Refused("手机号格式错误");
        }
        Map<String, Object> owner = Store.userByPhone(phone);
        switch (type) {
            case "phoneLogin":
                break;
            case "editpwd":
                if (owner == null) {
                    throw new Refused("该手机号未绑定账号");
                }
                String uid = str(p.get("user_id")).trim();
                if (!uid.isEmpty() && !uid.equals(str(owner.get("user_id")))) {
                    throw new Refused("手机号与账号不匹配");
                }
                break;
            case "bind":
                if (owner != null) {
                    throw new Refused("该手机号已绑定其他账号");
                }
                break;
            default:
                throw new Refused("验证码类型错误");
        }
        Store.issueCode(phone, type);
        return obj("phone", Store.maskPhone(phone), "type", type, "expires_in", num(Store.config().get("code_ttl_seconds")));
    }

    private static Map<String, Object> register(Map<String, String> p) {
        String name = str(p.get("username")).trim();
        String password = str(p.get("password"));
        if (!USERNAME.matcher(name).matches()) {
            throw new Refused("用户名须为6-12位字母、数字或下划线");
        }
        if (Store.isPhone(name)) {
            throw new Refused("用户名不能是手机号");
        }
        if (password.length() < 6 || password.length() > 12 || password.contains(" ")) {
            throw new Refused("密码须为6-12位");
        }
        if (Store.userByName(name) != null) {
            throw new Refused("用户名已存在");
        }
        Map<String, Object> u = Store.createUser(name, password, "", "1".equals(p.get("guest")) ? "5" : "1");
        return Store.login(u, p, true);
    }

    private static Map<String, Object> randUser() {
        String name;
        do {
            name = "lv" + String.format("%06d", Store.randomInt(1_000_000));
        } while (Store.userByName(name) != null);
        String letters = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder pwd = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            pwd.append(letters.charAt(Store.randomInt(letters.length())));
        }
        return obj("username", name, "password", pwd.toString());
    }

    private static Map<String, Object> phoneByUsername(Map<String, String> p) {
        Map<String, Object> u = Store.userByName(str(p.get("username")).trim());
        if (u == null) {
            throw new Refused("账号不存在");
        }
        String phone = str(u.get("phone"));
        if (phone.isEmpty()) {
            throw new Refused("该账号未绑定手机，请联系客服");
        }
        return obj("uid", str(u.get("user_id")), "phone", phone, "maskPhone", Store.maskPhone(phone));
    }

    private static void checkNewPassword(String password) {
        if (password.length() < 6 || password.length() > 20 || password.contains(" ")) {
            throw new Refused("密码须为6-20位");
        }
    }

    private static Map<String, Object> editPwd(Map<String, String> p) {
        String phone = str(p.get("phone")).trim();
        String password = str(p.get("password"));
        Map<String, Object> u = Store.userByPhone(phone);
        if (u == null) {
            throw new Refused("该手机号未绑定账号");
        }
        checkNewPassword(password);
        Store.useCode(phone, "editpwd", str(p.get("code")).trim());
        u.put("password", password);
        return obj("user_id", str(u.get("user_id")), "username", str(u.get("username")));
    }

    private static Map<String, Object> sessionUser(Map<String, String> p) {
        Map<String, Object> u = Store.requireUser(p);
        String uid = str(p.get("user_id")).trim();
        if (!uid.isEmpty() && !uid.equals(str(u.get("user_id")))) {
            throw new Refused("登录已失效，请重新登录");
        }
        return u;
    }

    private static Map<String, Object> editPwdByOld(Map<String, String> p) {
        Map<String, Object> u = sessionUser(p);
        String password = str(p.get("password"));
        if (!str(p.get("old_password")).equals(str(u.get("password")))) {
            throw new Refused("原密码错误");
        }
        checkNewPassword(password);
        u.put("password", password);
        return obj("user_id", str(u.get("user_id")), "username", str(u.get("username")));
    }

    private static Map<String, Object> bindPhone(Map<String, String> p) {
        Map<String, Object> u = sessionUser(p);
        String phone = str(p.get("phone")).trim();
        if (!Store.isPhone(phone)) {
            throw new Refused("手机号格式错误");
        }
        if (!str(u.get("phone")).isEmpty()) {
            throw new Refused("该账号已绑定手机");
        }
        if (Store.userByPhone(phone) != null) {
            throw new Refused("该手机号已绑定其他账号");
        }
        Store.useCode(phone, "bind", str(p.get("code")).trim());
        u.put("phone", phone);
        return obj("bind_phone", "1", "phone", Store.maskPhone(phone));
    }

    // ------------------------------------------------------------------ real name

    /** The birth date of a well-formed 18-digit id with a right check digit, or null. */
    static LocalDate birthDate(String idno) {
        if (idno == null || !IDNO.matcher(idno).matches()) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idno.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(idno.charAt(17))) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(idno.substring(6, 14),
                    DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            return birth.isAfter(Store.today()) || birth.getYear() < 1900 ? null : birth;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static Map<String, Object> idCheck(Map<String, String> p) {
        Map<String, Object> u = sessionUser(p);
        if (num(u.get("id_check")) == 1) {
            throw new Refused("您已完成实名认证");
        }
        String name = str(p.get("truename")).trim();
        String idno = str(p.get("idno")).trim().toUpperCase();
        if (!TRUE_NAME.matcher(name).matches()) {
            throw new Refused("请输入正确的姓名");
        }
        if (!IDNO.matcher(idno).matches()) {
            throw new Refused("请输入18位身份证号");
        }
        if (birthDate(idno) == null) {
            u.put("id_check", 3L);
            return obj("status", 0);
        }
        u.put("id_check", 1L);
        u.put("truename", name);
        u.put("idno", idno);
        return obj("status", 1);
    }

    private static Map<String, Object> authByUserId(Map<String, String> p) {
        Map<String, Object> u = Store.userById(num(p.get("user_id")));
        if (u == null) {
            throw new Refused("用户不存在");
        }
        long status = num(u.get("id_check"));
        String idno = str(u.get("idno"));
        Map<String, Object> check = obj("status", status, "age_status", status,
                "truename", status == 1 ? str(u.get("truename")) : "",
                "idno", status == 1 ? Store.maskIdno(idno) : "");
        return obj("id_check", Json.write(check));
    }

    /** The customer-service page SdkOpenUrl(uid, token, "kefu") points at. */
    static StubServer.Raw kefu(Map<String, String> p) {
        Map<String, Object> u = Store.userByToken(p.get("sdk_token"));
        String who = u == null ? "游客" : str(u.get("username")) + "（UID " + str(u.get("user_id")) + "）";
        return StubServer.html("客服中心", "<p>您好，" + who + "。</p><p>客服工作时间：每天 9:00-22:00。</p>");
    }
}
