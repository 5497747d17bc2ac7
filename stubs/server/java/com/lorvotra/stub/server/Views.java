/*
 * Stand-in for the app's servers (stubs/server): turns the seeded records of StubServer's state
 * into the shapes the app's beans read (the hall's HomeBiglistBean/GiftlistBean family and the box
 * feed's HomeBiglistBean2/giftBannerBean2 family), with the calling user's claim state filled in.
 */
package com.lorvotra.stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.lorvotra.stub.server.Store.num;
import static com.lorvotra.stub.server.Store.str;

@SuppressWarnings("unchecked")
final class Views {

    private Views() {
    }

    static Map<String, Object> game(long id) {
        return Store.byId("games", id);
    }

    static List<Object> strings(Map<String, Object> g, String key) {
        Object o = g.get(key);
        return o instanceof List ? new ArrayList<>((List<Object>) o) : new ArrayList<>();
    }

    static boolean hasGifts(long gameId) {
        for (Map<String, Object> gift : Store.list("gifts")) {
            if (num(gift.get("game_id")) == gameId) {
                return true;
            }
        }
        return false;
    }

    /** The hall (v1) game: HomeBiglistBean / HomeBannerBean fields; game_type 1 H5, 2 mini game, 3 APK. */
    static Map<String, Object> gameV1(Map<String, Object> g) {
        StringBuilder tags = new StringBuilder();
        for (Object t : strings(g, "label")) {
            if (tags.length() > 0) {
                tags.append(' ');
            }
            tags.append(t);
        }
        long id = num(g.get("id"));
        return Store.obj("id", id, "game_id", id, "game_type", num(g.get("game_type")),
                "game_name", str(g.get("game_name")), "game_desc", str(g.get("desc")),
                "game_breif", str(g.get("breif")), "game_logo", str(g.get("icon")),
                "game_big_pic", str(g.get("big_pic")), "game_tag", tags.toString(),
                "gift_tag", hasGifts(id) ? 1 : 0, "game_link", str(g.get("url")),
                "package_name", str(g.get("package_name")), "order_index", num(g.get("order_index")));
    }

    /** The box feed (v2) game: HomeBiglistBean2 fields; game_type is the category name here. */
    static Map<String, Object> gameV2(Map<String, Object> g) {
        return Store.obj("id", num(g.get("id")), "game_name", str(g.get("game_name")),
                "short_name", str(g.get("short_name")), "icon", str(g.get("icon")),
                "banner", str(g.get("banner")), "content", str(g.get("content")),
                "package_name", str(g.get("package_name")), "game_pkg", str(g.get("game_pkg")),
                "size", str(g.get("size")), "score", str(g.get("score")), "url", str(g.get("url")),
                "video", str(g.get("video")), "video_pic", str(g.get("video_pic")),
                "pic", strings(g, "pic"), "label", strings(g, "label"),
                "game_type", str(g.get("category")), "slogan", str(g.get("slogan")),
                "min_path", str(g.get("min_path")), "min_origin_id", str(g.get("min_origin_id")),
                "platform", num(g.get("platform")));
    }

    /** Both shapes in one object (game detail); game_type keeps the hall's number, category the name. */
    static Map<String, Object> gameFull(Map<String, Object> g) {
        Map<String, Object> m = gameV2(g);
        m.putAll(gameV1(g));
        m.put("category", str(g.get("category")));
        return m;
    }

    static int percentLeft(Map<String, Object> gift) {
        long total = num(gift.get("total"));
        return total <= 0 ? 0 : (int) (num(gift.get("stock")) * 100 / total);
    }

    /** GiftlistBean: status 1 and final_code once this user holds a code. */
    static Map<String, Object> giftV1(Map<String, Object> u, Map<String, Object> gift) {
        Map<String, Object> g = game(num(gift.get("game_id")));
        String code = Store.heldCode(u, gift);
        return Store.obj("id", num(gift.get("id")), "game_id", num(gift.get("game_id")),
                "gift_type", num(gift.get("gift_type")), "price", num(gift.get("price")),
                "stock", num(gift.get("stock")), "total", num(gift.get("total")),
                "reteInt", percentLeft(gift), "status", code == null ? 0 : 1,
                "gift_name", str(gift.get("gift_name")), "gift_content", str(gift.get("gift_content")),
                "valid_time", str(gift.get("valid_time")), "get_way", str(gift.get("get_way")),
                "final_code", code == null ? "" : code, "order_index", num(gift.get("order_index")),
                "game_type", g == null ? 0 : num(g.get("game_type")),
                "game_name", g == null ? "" : str(g.get("game_name")),
                "logo", g == null ? "" : str(g.get("icon")),
                "game", g == null ? null : gameV1(g));
    }

    /** giftBannerBean2: the v2 gift page's banner and per-game gift rows. */
    static Map<String, Object> giftV2(Map<String, Object> u, Map<String, Object> gift) {
        Map<String, Object> g = game(num(gift.get("game_id")));
        String code = Store.heldCode(u, gift);
        long total = num(gift.get("total"));
        long stock = num(gift.get("stock"));
        String banner = str(gift.get("banner"));
        return Store.obj("id", str(gift.get("id")), "type", str(gift.get("gift_type")),
                "counts", String.valueOf(total), "received", String.valueOf(total - stock),
                "no_receive", String.valueOf(stock), "gift_code", code == null ? "" : code,
                "game_id", str(gift.get("game_id")), "gift_name", str(gift.get("gift_name")),
                "content", str(gift.get("gift_content")), "start_time", str(gift.get("start_time")),
                "end_time", str(gift.get("end_time")), "status", code == null ? 0 : 1,
                "banner", banner.isEmpty() && g != null ? str(g.get("banner")) : banner,
                "game_name", g == null ? "" : str(g.get("game_name")),
                "short_name", g == null ? "" : str(g.get("short_name")),
                "icon", g == null ? "" : str(g.get("icon")), "last_percent", percentLeft(gift),
                "instructions", str(gift.get("instructions")), "price", num(gift.get("price")));
    }

    /** One page (from 1) of a list, of the config's page_size. */
    static <T> List<T> page(List<T> all, Map<String, String> p) {
        return page(all, p, num(Store.config().get("page_size")));
    }

    static <T> List<T> page(List<T> all, Map<String, String> p, long size) {
        long page = Math.max(1, num(p.get("page")));
        long from = (page - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }
}
