/*
 * Stand-in for the app's servers (stubs/server): the "/box/" endpoints of the v2 screens, by host:
 * sdk.lorvotra.example (?ct=index feed sections, ?ct=slide open-screen ad, ?ct=Log game login),
 * sdk.example (?ct=index&ac=load preload images, &ac=version), sdk.gamebox.example (&ac=like_game,
 * &ac=article), api.example (?ct=gift, the v2 gift page), sdk.gifthall.example (?ct=gift&ac=draw),
 * and the ad click log of adapi.lorvotra.example. Called with the state lock held.
 */
package com.lorvotra.stub.server;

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
final class Box {

    private Box() {
    }

    static Object handle(String host, String ct, String ac, Map<String, String> p) {
        switch (host) {
            case "sdk.example":
                if ("index".equals(ct) && "load".equals(ac)) {
                    return new ArrayList<>(Store.childList(Store.data(), "preload"));
                }
                if ("index".equals(ct) && "version".equals(ac)) {
                    return byGame("versions", p);
                }
                break;
            case "sdk.gamebox.example":
                if ("index".equals(ct) && "like_game".equals(ac)) {
                    return likeGames();
                }
                if ("index".equals(ct) && "article".equals(ac)) {
                    return byGame("news", p);
                }
                break;
            case "api.example":
                if ("gift".equals(ct) && ac.isEmpty()) {
                    return giftPage(p);
                }
                break;
            case "sdk.gifthall.example":
                if ("gift".equals(ct) && "draw".equals(ac)) {
                    return draw(p);
                }
                break;
            default:
                if ("index".equals(ct) && ac.isEmpty()) {
                    return feed(p);
                }
                if ("slide".equals(ct)) {
                    return slide();
                }
                if ("Log".equals(ct)) {
                    return gameLog(p);
                }
        }
        throw new Refused("接口不存在");
    }

    /** HomelistBean2 sections: 0 carousel, 1 icons, 2 fixed banner, 3 strip, 4 list. One page. */
    private static List<Object> feed(Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        if (Math.max(1, num(p.get("page"))) > 1) {
            return out;
        }
        for (Object o : Store.childList(Store.data(), "feed")) {
            Map<String, Object> s = (Map<String, Object>) o;
            List<Object> games = new ArrayList<>();
            for (Object id : Store.childList(s, "games")) {
                Map<String, Object> g = Views.game(num(id));
                if (g != null) {
                    games.add(Views.gameV2(g));
                }
            }
            out.add(obj("show_type", num(s.get("show_type")), "show_name", str(s.get("short_name")),
                    "short_name", str(s.get("short_name")),
                    "banner", Json.copy(Store.childList(s, "banner")),
                    "icons", Json.copy(Store.childList(s, "icons")), "game", games));
        }
        return out;
    }

    /** The open-screen ad; an empty object when none is set (no picture). */
    private static Map<String, Object> slide() {
        Map<String, Object> s = Store.child(Store.data(), "slide");
        if (str(s.get("pic")).isEmpty()) {
            return obj();
        }
        return obj("pic", str(s.get("pic")), "min_pic", str(s.get("min_pic")), "url", str(s.get("url")),
                "type", str(s.get("type")), "gid", str(s.get("gid")));
    }

    /** Records that the user entered a game today (the points page's "loginGame" task). */
    private static Map<String, Object> gameLog(Map<String, String> p) {
        Map<String, Object> u = Store.requireUser(p);
        long gameId = num(p.get("game_id"));
        if (Views.game(gameId) == null) {
            throw new Refused("游戏不存在");
        }
        String today = Store.today().toString();
        List<Object> played = Store.childList(Store.child(u, "game_logs"), today);
        if (!played.contains(gameId)) {
            played.add(gameId);
        }
        return obj("game_id", gameId, "date", today);
    }

    /** Records of a list (news, versions) for game_id, newest first. */
    private static List<Object> byGame(String key, Map<String, String> p) {
        long gameId = num(p.get("game_id"));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : Store.list(key)) {
            if (num(m.get("game_id")) == gameId) {
                out.add(0, Json.copy(m));
            }
        }
        return Views.page(out, p);
    }

    private static List<Object> likeGames() {
        List<Map<String, Object>> games = new ArrayList<>(Store.list("games"));
        games.sort(Comparator.comparingDouble((Map<String, Object> g) -> dbl(g.get("score"))).reversed());
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < games.size() && i < 6; i++) {
            out.add(Views.gameV2(games.get(i)));
        }
        return out;
    }

    /** GiftlistBean2 sections: page 1 starts with the banner gifts (show_type 0); games with gifts follow. */
    private static List<Object> giftPage(Map<String, String> p) {
        Map<String, Object> u = Store.optionalUser(p);
        List<Map<String, Object>> gifts = new ArrayList<>(Store.list("gifts"));
        gifts.sort(Comparator.comparingLong(g -> num(g.get("order_index"))));
        List<Object> out = new ArrayList<>();
        if (Math.max(1, num(p.get("page"))) == 1) {
            List<Object> banner = new ArrayList<>();
            for (Map<String, Object> gift : gifts) {
                if (!str(gift.get("banner")).isEmpty()) {
                    banner.add(Views.giftV2(u, gift));
                }
            }
            if (!banner.isEmpty()) {
                out.add(obj("show_type", 0, "banner", banner, "gift", new ArrayList<>()));
            }
        }
        List<Object> cards = new ArrayList<>();
        List<Map<String, Object>> games = new ArrayList<>(Store.list("games"));
        games.sort(Comparator.comparingLong(g -> num(g.get("order_index"))));
        for (Map<String, Object> g : games) {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> gift : gifts) {
                if (num(gift.get("game_id")) == num(g.get("id"))) {
                    list.add(Views.giftV2(u, gift));
                }
            }
            if (list.isEmpty()) {
                continue;
            }
            Map<String, Object> game = obj("id", num(g.get("id")), "game_name", str(g.get("game_name")),
                    "short_name", str(g.get("short_name")), "min_origin_id", str(g.get("min_origin_id")),
                    "package_name", str(g.get("package_name")), "game_pkg", str(g.get("game_pkg")),
                    "gift_pic", str(g.get("banner")), "icon", str(g.get("icon")),
                    "min_path", str(g.get("min_path")), "slogan", str(g.get("slogan")),
                    "platform", num(g.get("platform")), "url", str(g.get("url")));
            cards.add(obj("game", game, "list", list));
        }
        List<Object> pageCards = Views.page(cards, p);
        if (!pageCards.isEmpty()) {
            out.add(obj("show_type", 1, "banner", new ArrayList<>(), "gift", pageCards));
        }
        return out;
    }

    private static Map<String, Object> draw(Map<String, String> p) {
        Map<String, Object> u = Store.optionalUser(p);
        if (u == null) {
            throw new Refused("请先登录");
        }
        Map<String, Object> gift = Hall.requireGift(p);
        return obj("code", Store.claim(u, gift, false), "id", str(gift.get("id")));
    }

    static Map<String, Object> adClick(Map<String, String> p) {
        List<Object> clicks = (List<Object>) Store.root().get("clicks");
        clicks.add(obj("game_pkg", str(p.get("game_pkg")), "ad_code", str(p.get("ad_code")),
                "oaid", str(p.get("oaid")), "uuid", str(p.get("uuid")), "time", Store.nowMillis()));
        return obj("count", clicks.size());
    }
}
