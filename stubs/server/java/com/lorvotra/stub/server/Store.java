/*
 * Stand-in for the app's servers (stubs/server): the in-memory state of StubServer and the rules
 * shared by its endpoints (users and sessions, the sign, SMS codes, gift claims, points, dates).
 *
 * The state is one tree of plain JDK objects (maps, lists, strings, numbers) seeded from
 * stubs/server/data.json. It is kept in the JVM's system properties under STATE_KEY, so that a copy
 * of these classes loaded by another class loader (a second Robolectric sandbox, or a plain JUnit
 * test next to Robolectric ones) sees the same users, codes and events as the running server.
 * Every access happens while holding the lock of that shared tree.
 */
package com.lorvotra.stub.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

@SuppressWarnings("unchecked")
final class Store {

    static final String STATE_KEY = "com.lorvotra.stub.server.state";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private Store() {
    }

    /** Thrown by an endpoint to refuse a request; the server answers state 0 with this text. */
    static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refused(String message) {
            super(message);
        }
    }

    // ------------------------------------------------------------------ shared state

    /** The shared state tree, created and seeded on first use in this JVM. */
    static Map<String, Object> root() {
        Properties props = System.getProperties();
        synchronized (props) {
            Object o = props.get(STATE_KEY);
            if (o instanceof Map) {
                return (Map<String, Object>) o;
            }
            Map<String, Object> root = new LinkedHashMap<>();
            root.put("dir", stubDir().getAbsolutePath());
            seed(root);
            props.put(STATE_KEY, root);
            return root;
        }
    }

    /** The directory holding data.json and the key stores (stubs/server). */
    static File stubDir() {
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File candidate = new File(dir, "stubs/server");
            if (new File(candidate, "data.json").isFile()) {
                return candidate;
            }
            dir = dir.getParentFile();
        }
        throw new IllegalStateException("stubs/server/data.json not found above " + System.getProperty("user.dir"));
    }

    /** (Re)fills the working state from data.json, in place, so every holder of the tree sees it. */
    static void seed(Map<String, Object> root) {
        String text;
        try {
            text = new String(Files.readAllBytes(new File((String) root.get("dir"), "data.json").toPath()),
                    StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read data.json: " + e.getMessage(), e);
        }
        Map<String, Object> data = (Map<String, Object>) Json.parse(text);
        root.put("data", data);
        root.put("tokens", new LinkedHashMap<String, Object>());
        root.put("codes", new LinkedHashMap<String, Object>());
        root.put("events", new ArrayList<Object>());
        root.put("clicks", new ArrayList<Object>());
        root.put("queries", new ArrayList<Object>());
        root.put("nextLogId", 1L);
    }

    static Map<String, Object> data() {
        return (Map<String, Object>) root().get("data");
    }

    static Map<String, Object> config() {
        return (Map<String, Object>) data().get("config");
    }

    static List<Map<String, Object>> list(String key) {
        Object o = data().get(key);
        if (o == null) {
            o = new ArrayList<Map<String, Object>>();
            data().put(key, o);
        }
        return (List<Map<String, Object>>) o;
    }

    static Map<String, Object> byId(String listKey, long id) {
        for (Map<String, Object> m : list(listKey)) {
            if (num(m.get("id")) == id) {
                return m;
            }
        }
        return null;
    }

    static Map<String, Object> child(Map<String, Object> parent, String key) {
        Object o = parent.get(key);
        if (!(o instanceof Map)) {
            o = new LinkedHashMap<String, Object>();
            parent.put(key, o);
        }
        return (Map<String, Object>) o;
    }

    static List<Object> childList(Map<String, Object> parent, String key) {
        Object o = parent.get(key);
        if (!(o instanceof List)) {
            o = new ArrayList<Object>();
            parent.put(key, o);
        }
        return (List<Object>) o;
    }

    static long nextLogId() {
        long id = num(root().get("nextLogId"));
        root().put("nextLogId", id + 1);
        return id;
    }

    // ------------------------------------------------------------------ values

    static long num(Object o) {
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        if (o instanceof String) {
            try {
                return (long) Double.parseDouble(((String) o).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    static double dbl(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        if (o instanceof String) {
            try {
                return Double.parseDouble(((String) o).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static double money(double d) {
        return Math.round(d * 100.0) / 100.0;
    }

    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static int randomInt(int bound) {
        return RANDOM.nextInt(bound);
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ time

    static long nowMillis() {
        return Instant.now().toEpochMilli();
    }

    static LocalDate today() {
        return Instant.ofEpochMilli(nowMillis()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    static String dateTime(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(DATE_TIME);
    }

    // ------------------------------------------------------------------ sign

    /**
     * When the request carries "sign", recomputes md5(k1=v1&...&key=APPKEY) over the parameters in
     * key order (without sign, the URL's own ct/ac, and empty values) and refuses a mismatch.
     */
    static void checkSign(Map<String, String> params) {
        String sign = params.get("sign");
        if (sign == null) {
            return;
        }
        Object key = child(config(), "app_keys").get(params.get("app_id"));
        if (key == null) {
            throw new Refused("应用不存在");
        }
        TreeMap<String, String> sorted = new TreeMap<>(params);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            String k = e.getKey();
            if (k.equals("sign") || k.equals("ct") || k.equals("ac")
                    || e.getValue() == null || e.getValue().isEmpty()) {
                continue;
            }
            sb.append(k).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(key);
        if (!md5(sb.toString()).equalsIgnoreCase(sign)) {
            throw new Refused("签名错误");
        }
    }

    // ------------------------------------------------------------------ users and sessions

    static Map<String, Object> userById(long uid) {
        for (Map<String, Object> u : list("users")) {
            if (num(u.get("user_id")) == uid) {
                return u;
            }
        }
        return null;
    }

    static Map<String, Object> userByName(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        for (Map<String, Object> u : list("users")) {
            if (name.equalsIgnoreCase(str(u.get("username")))) {
                return u;
            }
        }
        return null;
    }

    static Map<String, Object> userByPhone(String phone) {
        if (phone == null || phone.isEmpty()) {
            return null;
        }
        for (Map<String, Object> u : list("users")) {
            if (phone.equals(str(u.get("phone")))) {
                return u;
            }
        }
        return null;
    }

    static Map<String, Object> userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        Object uid = ((Map<String, Object>) root().get("tokens")).get(token);
        return uid == null ? null : userById(num(uid));
    }

    /** The user named by sdk_token; refused when the token is missing or unknown. */
    static Map<String, Object> requireUser(Map<String, String> params) {
        Map<String, Object> u = userByToken(params.get("sdk_token"));
        if (u == null) {
            throw new Refused("登录已失效，请重新登录");
        }
        return u;
    }

    /** The user named by sdk_token, or null when no (valid) token is sent. */
    static Map<String, Object> optionalUser(Map<String, String> params) {
        return userByToken(params.get("sdk_token"));
    }

    static Map<String, Object> createUser(String username, String password, String phone, String userType) {
        long uid = num(data().get("next_user_id"));
        data().put("next_user_id", uid + 1);
        Map<String, Object> u = obj("user_id", uid, "username", username, "password", password,
                "phone", phone == null ? "" : phone, "user_type", userType, "nick_name", username,
                "score", 0L, "balance", 0.0, "id_check", 0L, "truename", "", "idno", "",
                "pay_total", 0L, "channelId", "", "open_ids", new LinkedHashMap<String, Object>());
        u.put("created", nowMillis());
        list("users").add(u);
        return u;
    }

    /** Opens a session for the user and returns the reply every login flavour sends. */
    static Map<String, Object> login(Map<String, Object> u, Map<String, String> params, boolean isNew) {
        Map<String, Object> tokens = (Map<String, Object>) root().get("tokens");
        String sdkToken = hex(16);
        String token = hex(16);
        tokens.put(sdkToken, u.get("user_id"));
        tokens.put(token, u.get("user_id"));
        return loginReply(u, sdkToken, token, params, isNew);
    }

    static Map<String, Object> loginReply(Map<String, Object> u, String sdkToken, String token,
                                          Map<String, String> params, boolean isNew) {
        String channel = str(params.get("channel"));
        String gameId = params.get("game_id");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("username", str(u.get("username")));
        r.put("user_id", str(u.get("user_id")));
        r.put("sdk_token", sdkToken);
        r.put("token", token);
        r.put("id_check", String.valueOf(num(u.get("id_check"))));
        r.put("sdk_check_id", str(config().get("sdk_check_id")));
        r.put("bind_phone", str(u.get("phone")).isEmpty() ? "0" : "1");
        r.put("sdk_phone_bind", str(config().get("sdk_phone_bind")));
        r.put("user_type", str(u.get("user_type")));
        r.put("specialUser", "0");
        r.put("userStatus", 1);
        r.put("nick_name", str(u.get("nick_name")));
        r.put("channelId", channel.isEmpty() ? str(u.get("channelId")) : channel.split("_")[0]);
        r.put("gameId", gameId == null || gameId.isEmpty() ? "1" : gameId);
        r.put("is_new", isNew ? 1 : 0);
        r.put("phone", maskPhone(str(u.get("phone"))));
        return r;
    }

    static String maskPhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** Keeps the birth date (digits 7-14) so that the app can still tell adult from minor. */
    static String maskIdno(String idno) {
        if (idno == null || idno.length() != 18) {
            return idno == null ? "" : idno;
        }
        return idno.substring(0, 3) + "***" + idno.substring(6, 14) + "***" + idno.substring(17);
    }

    static boolean isPhone(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    // ------------------------------------------------------------------ SMS codes

    static String issueCode(String phone, String type) {
        String code = String.format("%06d", randomInt(1_000_000));
        long ttl = num(config().get("code_ttl_seconds"));
        Map<String, Object> codes = (Map<String, Object>) root().get("codes");
        codes.put(phone + "|" + type, obj("code", code, "expires", nowMillis() + (ttl > 0 ? ttl : 600) * 1000L));
        System.out.println("[stub-server] SMS code for " + phone + " (" + type + "): " + code);
        return code;
    }

    static String lastCode(String phone, String type) {
        Object o = ((Map<String, Object>) root().get("codes")).get(phone + "|" + type);
        return o == null ? null : str(((Map<String, Object>) o).get("code"));
    }

    /** Checks and uses up the code last sent to phone for type. */
    static void useCode(String phone, String type, String code) {
        Map<String, Object> codes = (Map<String, Object>) root().get("codes");
        Object o = codes.get(phone + "|" + type);
        if (code == null || code.isEmpty()) {
            throw new Refused("请输入验证码");
        }
        if (!(o instanceof Map)) {
            throw new Refused("请先获取验证码");
        }
        Map<String, Object> entry = (Map<String, Object>) o;
        if (num(entry.get("expires")) < nowMillis()) {
            codes.remove(phone + "|" + type);
            throw new Refused("验证码已过期，请重新获取");
        }
        if (!code.equals(entry.get("code"))) {
            throw new Refused("验证码错误");
        }
        codes.remove(phone + "|" + type);
    }

    // ------------------------------------------------------------------ points, money, gifts

    static void addScore(Map<String, Object> u, long amount, int type, String event, long giftId) {
        long score = num(u.get("score")) + (type == 1 ? amount : -amount);
        u.put("score", score);
        childList(u, "score_log").add(0, obj("id", nextLogId(), "event", event, "type", type,
                "gift_id", giftId, "myScore", score, "user_id", num(u.get("user_id")), "score", amount,
                "time", dateTime(nowMillis())));
    }

    /** The code this user already holds for the gift, or null. */
    static String heldCode(Map<String, Object> u, Map<String, Object> gift) {
        if (u == null) {
            return null;
        }
        Object o = child(u, "gift_codes").get(str(gift.get("id")));
        return o == null ? null : str(((Map<String, Object>) o).get("code"));
    }

    /**
     * Hands the user one code of the gift: the one they already hold, or the next free code, which
     * lowers the stock. Points gifts cost their price when byPoints is set and are refused otherwise.
     */
    static String claim(Map<String, Object> u, Map<String, Object> gift, boolean byPoints) {
        String held = heldCode(u, gift);
        boolean pointsGift = num(gift.get("gift_type")) != 1;
        if (held != null) {
            if (byPoints && pointsGift) {
                throw new Refused("您已兑换过该礼包");
            }
            return held;
        }
        if (pointsGift && !byPoints) {
            throw new Refused("该礼包需要使用积分兑换");
        }
        if (num(gift.get("stock")) <= 0) {
            throw new Refused("礼包已领完");
        }
        long price = num(gift.get("price"));
        if (pointsGift && num(u.get("score")) < price) {
            throw new Refused("积分不足");
        }
        List<Object> codes = childList(gift, "codes");
        String code;
        if (!codes.isEmpty()) {
            code = str(codes.remove(0));
        } else {
            code = "LV" + gift.get("id") + "-" + hex(4).toUpperCase();
        }
        gift.put("stock", num(gift.get("stock")) - 1);
        if (pointsGift) {
            addScore(u, price, 2, "兑换" + str(gift.get("gift_name")), num(gift.get("id")));
        }
        child(u, "gift_codes").put(str(gift.get("id")), obj("code", code, "time", nowMillis()));
        return code;
    }

    /** Appends a record to the user's money log (type 1 income, 3 withdrawal). */
    static Map<String, Object> moneyLog(Map<String, Object> u, int type, double amount, String code,
                                        Map<String, Object> game, long taskId) {
        long now = nowMillis();
        Map<String, Object> rec = obj("id", nextLogId(), "add_time", now, "money", money(amount),
                "status", 2, "type", type, "code", code, "get_time", dateTime(now),
                "game_id", game == null ? 0L : num(game.get("id")),
                "game_name", game == null ? "" : str(game.get("game_name")),
                "game_pkg", game == null ? "" : str(game.get("game_pkg")),
                "roleid", "", "gift_id", 0L, "task_id", taskId, "uid", num(u.get("user_id")),
                "money_work_time", (int) (now / 1000));
        childList(u, "money_log").add(0, rec);
        return rec;
    }
}
