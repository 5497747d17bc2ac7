/*
 * Stand-in for the app's servers (stubs/server): the hall endpoints of URLUtils
 * (SDK_BASE_HOST + "/hall/?ct=..&ac=.."): games and banners, gifts and codes, daily sign-in and
 * points, activities, and the task group with its money balance and withdrawals. Called by
 * StubServer with the state lock held; a refused request throws Store.Refused.
 */
package com.lorvotra.stub.server;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.lorvotra.stub.server.Store.Refused;
import static com.lorvotra.stub.server.Store.dbl;
import static com.lorvotra.stub.server.Store.num;
import static com.lorvotra.stub.server.Store.obj;
import static com.lorvotra.stub.server.Store.str;

@SuppressWarnings("unchecked")
final class Hall {

    private Hall() {
    }

    static Object handle(String ct, String ac, Map<String, String> p) {
        String key = ct + "/" + ac;
        switch (key) {
            case "game/banner": return banner();
            case "game/gameList": return gameList(p);
            case "game/gameDetail": return gameDetail(p);
            case "game/giftList": return giftList(p, true);
            case "game/scoreGiftList": return giftList(p, false);
            case "game/getCode": return getCode(p);
            case "game/exchange": return exchange(p);
            case "game/getMyGiftList": return myGifts(p);
            case "game/scoreLog": return scoreLog(p);
            case "game/hdIndex": return hdIndex(p);
            case "game/activity": return Views.page(activities(), p);
            case "signIn/check": return signCheck(p);
            case "signIn/signIn": return signIn(p);
            case "signIn/getStatus": return status(p);
            case "lucky/myScore": return obj("myScore", num(Store.requireUser(p).get("score")));
            case "task/getList": return taskList(p);
            case "task/getTask": return getTask(p);
            case "task/getAward": return getAward(p);
            case "task/getAwardList": return awardList(p);
            case "task/getAwardMoneyLog": return moneyLog(p, 1);
            case "task/getWithdrawLog": return moneyLog(p, 3);
            case "task/doWithdraw": return withdraw(p);
            case "task/getMyBalance": return balance(p);
            default: throw new Refused("接口不存在");
        }
    }

    // ------------------------------------------------------------------ games

    private static List<Object> banner() {
        List<Object> out = new ArrayList<>();
        for (Object id : Store.childList(Store.data(), "hall_banners")) {
            Map<String, Object> g = Views.game(num(id));
            if (g != null) {
                Map<String, Object> b = Views.gameV1(g);
                b.put("order_index", String.valueOf(out.size() + 1));
                out.add(b);
            }
        }
        return out;
    }

    /** Sections (HomelistBean): the seeded lists (show_type 1), then one row per game (show_type 0). */
    private static List<Object> gameList(Map<String, String> p) {
        List<Object> sections = new ArrayList<>();
        for (Object o : Store.childList(Store.data(), "hall_sections")) {
            Map<String, Object> s = (Map<String, Object>) o;
            List<Object> games = new ArrayList<>();
            for (Object id : Store.childList(s, "games")) {
                Map<String, Object> g = Views.game(num(id));
                if (g != null) {
                    games.add(Views.gameV1(g));
                }
            }
            sections.add(obj("show_type", num(s.get("show_type")), "show_name", str(s.get("show_name")),
                    "game_list", games));
        }
        List<Map<String, Object>> games = new ArrayList<>(Store.list("games"));
        games.sort(Comparator.comparingLong(g -> num(g.get("order_index"))));
        for (Map<String, Object> g : games) {
            List<Object> one = new ArrayList<>();
            one.add(Views.gameV1(g));
            sections.add(obj("show_type", 0, "show_name", str(g.get("category")), "game_list", one));
        }
        return Views.page(sections, p);
    }

    private static Map<String, Object> gameDetail(Map<String, String> p) {
        Map<String, Object> g = Views.game(num(p.get("id")));
        if (g == null) {
            throw new Refused("游戏不存在");
        }
        Map<String, Object> u = Store.optionalUser(p);
        Map<String, Object> out = Views.gameFull(g);
        List<Object> gifts = new ArrayList<>();
        for (Map<String, Object> gift : Store.list("gifts")) {
            if (num(gift.get("game_id")) == num(g.get("id"))) {
                gifts.add(Views.giftV1(u, gift));
            }
        }
        out.put("gift_list", gifts);
        return out;
    }

    // ------------------------------------------------------------------ gifts and points

    private static List<Map<String, Object>> sortedGifts() {
        List<Map<String, Object>> gifts = new ArrayList<>(Store.list("gifts"));
        gifts.sort(Comparator.comparingLong(g -> num(g.get("order_index"))));
        return gifts;
    }

    /** Free gifts (gift_type 1) or points gifts (the others), paged. */
    private static List<Object> giftList(Map<String, String> p, boolean free) {
        Map<String, Object> u = Store.optionalUser(p);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> gift : sortedGifts()) {
            if ((num(gift.get("gift_type")) == 1) == free) {
                out.add(Views.giftV1(u, gift));
            }
        }
        return Views.page(out, p);
    }

    static Map<String, Object> requireGift(Map<String, String> p) {
        Map<String, Object> gift = Store.byId("gifts", num(p.get("id")));
        if (gift == null) {
            throw new Refused("礼包不存在");
        }
        return gift;
    }

    private static Map<String, Object> getCode(Map<String, String> p) {
        Map<String, Object> u = Store.requireUser(p);
        Map<String, Object> gift = requireGift(p);
        String code = Store.claim(u, gift, false);
        return obj("code", code, "id", num(gift.get("id")), "stock", num(gift.get("stock")));
    }

    private static Map<String, Object> exchange(Map<String, String> p) {
        Map<String, Object> u = Store.requireUser(p);
        Map<String, Object> gift = requireGift(p);
        String num = str(p.get("num"));
        if (!num.isEmpty() && num(num) != 1) {
            throw new Refused("每个礼包每人限兑换1个");
        }
        String code = Store.claim(u, gift, true);
        return obj("code", code, "id", num(gift.get("id")), "stock", num(gift.get("stock")),
                "myScore", num(u.get("score")));
    }

    private static List<Object> myGifts(Map<String, String> p) {
        Map<String, Object> u = Store.requireUser(p);
        Map<String, Object> held = Store.child(u, "gift_codes");
        List<Map.Entry<String, Object>> entries = new ArrayList<>(held.entrySet());
        entries.sort((a, b) -> Long.compare(num(((Map<String, Object>) b.getValue()).get("time")),
                num(((Map<String, Object>) a.getValue()).get("time"))));
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Object> e : entries) {
            Map<String, Object> gift = Store.byId("gifts", num(e.getKey()));
            if (gift != null) {
                out.add(Views.giftV1(u, gift));
            }
        }
        return out;
    }

    /** The points log pages by 15 rows, the page size the app's points log screen reads. */
    private static Map<String, Object> scoreLog(Map<String, String> p) {
        Map<String, Object> u = Store.requireUser(p);
        return obj("myScore", String.valueOf(num(u.get("score"))),
                "scoreLog", Views.page(Store.childList(u, "score_log"), p, 15));
    }

    private static List<Map<String, Object>> activities() {
        List<Map<String, Object>> acts = new ArrayList<>(Store.list("activities"));
        acts.sort(Comparator.comparingLong(a -> num(a.get("order_index"))));
        return acts;
    }

    /** Gift centre: the first two activities as tiles, every gift, and the gift count. */
    private static Map<String, Object> hdIndex(Map<String, String> p) {
        Map<String, Object> u = Store.optionalUser(p);
        List<Map<String, Object>> acts = activities();
        List<Object> gifts = new ArrayList<>();
        for (Map<String, Object> gift : sortedGifts()) {
            gifts.add(Views.giftV1(u, gift));
        }
        return obj("acts", new ArrayList<>(acts.subList(0, Math.min(2, acts.size()))), "gifts", gifts,
                "count", gifts.size());
    }

    // ------------------------------------------------------------------ sign-in

    /** The streak as the app shows it: days 1..7 of the current week of the run, 0 when broken. */
    private static long continuity(Map<String, Object> u) {
        Map<String, Object> sign = Store.child(u, "sign");
        String last = str(sign.get("last"));
        if (last.isEmpty()) {
            return 0;
        }
        long streak = num(sign.get("streak"));
        LocalDate lastDay = LocalDate.parse(last);
        LocalDate today = Store.today();
        if (lastDay.equals(today)) {
            return (streak - 1) % 7 + 1;
        }
        if (lastDay.plusDays(1).equals(today)) {
            return streak % 7;
        }
        return 0;
    }

    private static Map<String, Object> signCheck(Map<String, String> p) {
        Map<String, Object> u = Store.requireUser(p);
        boolean today = Store.today().toString().equals(str(Store.child(u, "sign").get("last")));
        Map<String, Object> config = obj();
        Map<String, Object> points = Store.child(Store.config(), "sign_points");
        for (int d = 1; d <= 7; d++) {
            config.put(String.valueOf(d), num(points.get(String.valueOf(d))));
        }
        return obj("check", obj("continuity", continuity(u), "today", today ? 1 : 0), "config", config);
    }

    /** Once a day; the streak goes on from yesterday or starts again; points by day of the week. */
    private static List<Object> signIn(Map<String, String> p) {
        Map<String, Object> u = Store.requireUser(p);
        Map<String, Object> sign = Store.child(u, "sign");
        LocalDate today = Store.today();
        String last = str(sign.get("last"));
        if (today.toString().equals(last)) {
            throw new Refused("今天已经签到过了");
        }
        long streak = !last.isEmpty() && LocalDate.parse(last).plusDays(1).equals(today)
                ? num(sign.get("streak")) + 1 : 1;
        sign.put("last", today.toString());
        sign.put("streak", streak);
        long day = (streak - 1) % 7 + 1;
        long points = num(Store.child(Store.config(), "sign_points").get(String.valueOf(day)));
        Store.addScore(u, points, 1, "每日签到", 0);
        List<Object> out = new ArrayList<>();
        out.add(obj("score", points, "continuity", day, "streak", streak, "myScore", num(u.get("score"))));
        return out;
    }

    /** Task flags: played a game today, has paid, real name done, phone bound (1 = done). */
    private static Map<String, Object> status(Map<String, String> p) {
        Map<String, Object> u = Store.requireUser(p);
        List<Object> played = Store.childList(Store.child(u, "game_logs"), Store.today().toString());
        return obj("myScore", num(u.get("score")), "loginGame", played.isEmpty() ? 0 : 1,
                "gamePay", num(u.get("pay_total")) > 0 ? 1 : 0,
                "trueName", num(u.get("id_check")) == 1 ? 1 : 0,
                "bindPhone", str(u.get("phone")).isEmpty() ? 0 : 1);
    }

    // ------------------------------------------------------------------ tasks and money

    private static Map<String, Object> taskState(Map<String, Object> u, Map<String, Object> task) {
        return (Map<String, Object>) Store.child(u, "tasks").get(str(task.get("id")));
    }

    private static Map<String, Object> taskView(Map<String, Object> u, Map<String, Object> task) {
        Map<String, Object> g = Views.game(num(task.get("hall_game_id")));
        Map<String, Object> state = u == null ? null : taskState(u, task);
        long status = state == null ? 0 : num(state.get("status"));
        long days = num(task.get("task_level_days"));
        if (status == 1) {
            long since = ChronoUnit.DAYS.between(LocalDate.parse(str(state.get("taken"))), Store.today());
            days = Math.max(0, days - since);
        }
        return obj("id", num(task.get("id")), "game_id", num(task.get("game_id")),
                "hall_game_id", num(task.get("hall_game_id")),
                "game_type", g == null ? 0 : num(g.get("game_type")),
                "game_name", g == null ? "" : str(g.get("game_name")),
                "game_icon", g == null ? "" : str(g.get("icon")),
                "game_pkg", g == null ? "" : str(g.get("game_pkg")),
                "task_desc", str(task.get("task_desc")), "award_type", num(task.get("award_type")),
                "award_money", dbl(task.get("award_money")), "money_amount", num(task.get("money_amount")),
                "award_gift_id", 0, "award_gift_type", 0, "award_tips", str(task.get("award_tips")),
                "task_level", num(task.get("task_level")), "task_level_days", days, "status", status,
                "start_time", str(task.get("start_time")), "end_time", str(task.get("end_time")));
    }

    private static List<Object> taskList(Map<String, String> p) {
        Map<String, Object> u = Store.requireUser(p);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> task : Store.list("tasks")) {
            out.add(taskView(u, task));
        }
        return out;
    }

    private static Map<String, Object> requireTask(Map<String, String> p) {
        Map<String, Object> task = Store.byId("tasks", num(p.get("task_id")));
        if (task == null) {
            throw new Refused("任务不存在");
        }
        return task;
    }

    private static List<Object> getTask(Map<String, String> p) {
        Map<String, Object> u = Store.requireUser(p);
        Map<String, Object> task = requireTask(p);
        if (taskState(u, task) != null) {
            throw new Refused("您已领取过该任务");
        }
        Store.child(u, "tasks").put(str(task.get("id")), obj("status", 1L, "taken", Store.today().toString()));
        List<Object> out = new ArrayList<>();
        out.add(taskView(u, task));
        return out;
    }

    /** A taken task pays once: award_type 1 money to the balance, otherwise money_amount points. */
    private static List<Object> getAward(Map<String, String> p) {
        Map<String, Object> u = Store.requireUser(p);
        Map<String, Object> task = requireTask(p);
        Map<String, Object> state = taskState(u, task);
        if (state == null) {
            throw new Refused("请先领取任务");
        }
        if (num(state.get("status")) != 1) {
            throw new Refused("奖励已领取");
        }
        Map<String, Object> g = Views.game(num(task.get("hall_game_id")));
        long awardType = num(task.get("award_type"));
        double money = 0;
        if (awardType == 1) {
            money = dbl(task.get("award_money"));
            u.put("balance", Store.money(dbl(u.get("balance")) + money));
            Store.moneyLog(u, 1, money, "", g, num(task.get("id")));
        } else {
            Store.addScore(u, num(task.get("money_amount")), 1, "任务奖励", 0);
        }
        state.put("status", 2L);
        long now = Store.nowMillis();
        Map<String, Object> award = obj("id", Store.nextLogId(), "uid", num(u.get("user_id")),
                "money", money, "status", 2, "code", "", "money_get_time", Store.dateTime(now),
                "money_work_time", now, "game_name", g == null ? "" : str(g.get("game_name")),
                "game_pkg", g == null ? "" : str(g.get("game_pkg")), "task_id", num(task.get("id")),
                "game_id", num(task.get("game_id")), "hall_game_id", num(task.get("hall_game_id")),
                "game_icon", g == null ? "" : str(g.get("icon")), "add_time", (int) (now / 1000),
                "type", awardType, "gift_id", 0, "roleid", 0,
                "score", awardType == 1 ? 0 : num(task.get("money_amount")),
                "game", g == null ? null : Views.gameV1(g));
        Store.childList(u, "awards").add(0, award);
        List<Object> out = new ArrayList<>();
        out.add(obj("task_id", num(task.get("id")), "award_type", awardType, "money", money,
                "score", awardType == 1 ? 0 : num(task.get("money_amount")),
                "myBalance", dbl(u.get("balance")), "myScore", num(u.get("score"))));
        return out;
    }

    private static List<Object> awardList(Map<String, String> p) {
        Map<String, Object> u = Store.requireUser(p);
        return Views.page(Store.childList(u, "awards"), p);
    }

    /** Money records of one type: 1 income (RecordlistBean), 3 withdrawals (ZClistBean). */
    private static List<Object> moneyLog(Map<String, String> p, int type) {
        Map<String, Object> u = Store.requireUser(p);
        List<Object> out = new ArrayList<>();
        for (Object o : Store.childList(u, "money_log")) {
            if (num(((Map<String, Object>) o).get("type")) == type) {
                out.add(o);
            }
        }
        return Views.page(out, p);
    }

    private static Map<String, Object> withdraw(Map<String, String> p) {
        Map<String, Object> u = Store.requireUser(p);
        double amount;
        try {
            amount = Double.parseDouble(str(p.get("money")).trim());
        } catch (NumberFormatException e) {
            throw new Refused("提现金额错误");
        }
        if (!(amount > 0) || Store.money(amount) != amount) {
            throw new Refused("提现金额错误");
        }
        double balance = dbl(u.get("balance"));
        if (amount > balance + 1e-9) {
            throw new Refused("余额不足");
        }
        u.put("balance", Store.money(balance - amount));
        String code = "TX" + Store.hex(5).toUpperCase();
        Store.moneyLog(u, 3, amount, code, null, 0);
        return obj("code", code, "money", amount, "myBalance", dbl(u.get("balance")));
    }

    private static Map<String, Object> balance(Map<String, String> p) {
        Map<String, Object> u = Store.requireUser(p);
        return obj("myScore", num(u.get("score")), "myBalance", dbl(u.get("balance")));
    }
}
