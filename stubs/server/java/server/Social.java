/*
 * Replacement server for this app's backend (a stand-in, written from the app's code): follows
 * (关心), visitors, the nearby list with its distance and age filters, search, the blacklist,
 * reports and feedback.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Main.Handler;
import server.Main.Req;
import server.Store.User;

import static server.Store.fail;
import static server.Store.now;
import static server.Store.obj;
import static server.Store.ok;

class Social {

    static void register(Map<String, Handler> routes) {
        routes.put("addLike", Social::toggleFollow);
        routes.put("follow_add", Social::toggleFollow);
        routes.put("likeList", Social::likeList);
        routes.put("visitorList", Social::visitorList);
        routes.put("channelUser", Social::channelUser);
        routes.put("search", Social::search);
        routes.put("shield_add", Social::shieldAdd);
        routes.put("shield_list", Social::shieldList);
        routes.put("shield_del", Social::shieldDel);
        routes.put("report", Social::report);
        routes.put("feedback", Social::feedback);
        routes.put("evaluate", r -> {
            User me = r.me();
            User u = r.other("to_uid");
            r.s.reports.add(obj("kind", "evaluate", "uid", me.uid, "to_uid", u.uid, "type", r.get("type"),
                    "time", r.get("time"), "ctime", now()));
            return ok("评价成功", "");
        });
    }

    /** The same call follows and unfollows; data "1" = now followed. */
    static JsonObject toggleFollow(Req r) {
        User me = r.me();
        User u = r.other("uid");
        if (u == me) throw fail("不能关心自己");
        for (Store.Follow f : r.s.follows) {
            if (f.from == me.uid && f.to == u.uid) {
                r.s.follows.remove(f);
                return ok("已取消关心", "0");
            }
        }
        if (r.s.blockedEither(me.uid, u.uid)) throw fail("你们之间存在拉黑关系");
        Store.Follow f = new Store.Follow();
        f.from = me.uid;
        f.to = u.uid;
        f.time = now();
        r.s.follows.add(f);
        u.followUnread++;
        r.chat.push(u.uid, obj("type", 67, "count1", u.followUnread, "count2", r.s.followers(u.uid)));
        r.chat.systemNotice(u, me.name + "关心你啦");
        return ok("关心成功", "1");
    }

    /** type "0" who follows me, "1" whom I follow, "2" both ways. */
    static JsonObject likeList(Req r) {
        User me = r.me();
        String type = r.get("type");
        List<Store.Follow> rows = new ArrayList<>();
        for (Store.Follow f : r.s.follows) {
            boolean mine = f.from == me.uid, toMe = f.to == me.uid;
            int other = mine ? f.to : f.from;
            if (r.s.user(other) == null) continue;
            if (type.equals("0") && toMe) rows.add(f);
            if (type.equals("1") && mine) rows.add(f);
            if (type.equals("2") && mine && r.s.follows(other, me.uid)) rows.add(f);
        }
        rows.sort(Comparator.comparingLong((Store.Follow f) -> f.time).reversed());
        if (type.equals("0") && r.num("page", 1) == 1) me.followUnread = 0;
        JsonArray a = new JsonArray();
        for (Store.Follow f : Store.page(rows, r.num("page", 1), r.num("num", 12))) {
            User u = r.s.user(f.from == me.uid ? f.to : f.from);
            JsonObject o = r.s.card(u, me);
            Store.put(o, "create_time", f.time, "ltime", u.activeTime,
                    "mutual", r.s.follows(me.uid, u.uid) && r.s.follows(u.uid, me.uid) ? "1" : "0");
            a.add(o);
        }
        return ok(a);
    }

    static JsonObject visitorList(Req r) {
        User me = r.me();
        Map<Integer, Store.Visit> last = new LinkedHashMap<>();
        for (Store.Visit v : r.s.visits) {
            if (v.uid == me.uid && r.s.user(v.visitor) != null) {
                last.remove(v.visitor);
                last.put(v.visitor, v);
            }
        }
        List<Store.Visit> rows = new ArrayList<>(last.values());
        rows.sort(Comparator.comparingLong((Store.Visit v) -> v.time).reversed());
        JsonArray a = new JsonArray();
        for (Store.Visit v : Store.page(rows, r.num("page", 1), r.num("num", 15))) {
            JsonObject o = r.s.card(r.s.user(v.visitor), me);
            Store.put(o, "ctime", v.time, "type", "");
            a.add(o);
        }
        return ok(a);
    }

    /**
     * Nearby people: type 0 (交友) nearest first, type 1 (聊天) most recently active first. km is
     * "100"/"200"/"500" or "不限"; ages age_egt..age_elt (18..60 by default).
     */
    static JsonObject channelUser(Req r) {
        User me = r.me();
        double limit;
        try {
            limit = Double.parseDouble(r.get("km"));
        } catch (NumberFormatException e) {
            limit = -1;
        }
        int lo = r.num("age_egt", 18), hi = r.num("age_elt", 60);
        boolean anyAge = lo <= 18 && hi >= 60;
        List<User> rows = new ArrayList<>();
        for (User u : r.s.users.values()) {
            if (u == me || !u.complete() || r.s.blockedEither(me.uid, u.uid)) continue;
            double d = Store.km(me, u);
            if (limit > 0 && (d < 0 || d > limit)) continue;
            int y = Store.years(u.age);
            if (y < 0 ? !anyAge : y < lo || y > hi) continue;
            rows.add(u);
        }
        Comparator<User> active = Comparator.comparingLong((User u) -> u.activeTime).reversed();
        if (r.get("type").equals("1")) {
            rows.sort(active);
        } else {
            rows.sort(Comparator.comparingDouble((User u) -> {
                double d = Store.km(me, u);
                return d < 0 ? Double.MAX_VALUE : d;
            }).thenComparing(active));
        }
        JsonArray a = new JsonArray();
        for (User u : Store.page(rows, r.num("page", 1), 10)) {
            JsonObject o = r.s.card(u, me);
            Store.put(o, "city", u.city, "marriage", u.marriage, "voice", u.voice.isEmpty() ? "0" : "1", "autograph", u.autograph,
                    "likeStatus", r.s.follows(me.uid, u.uid) ? "1" : "0", "type", "");
            o.add("tag", r.s.tagCard(u));
            a.add(o);
        }
        JsonObject header = r.s.card(me, me);
        Store.put(header, "autograph", me.autograph, "city", me.city, "voice", me.voice);
        header.add("tag", r.s.tagCard(me));
        return Store.reply(0, "", a, header);
    }

    static JsonObject search(Req r) {
        User me = r.me();
        if (!r.p.containsKey("word_bar")) return ok(new JsonArray());
        String word = r.get("word_bar").toLowerCase();
        if (word.isEmpty()) throw fail("请输入搜索内容");
        List<User> rows = new ArrayList<>();
        for (User u : r.s.users.values()) {
            if (u == me || !u.complete() || r.s.blockedEither(me.uid, u.uid)) continue;
            if (u.name.toLowerCase().contains(word) || String.valueOf(u.uid).equals(word)) rows.add(u);
        }
        JsonArray a = new JsonArray();
        for (User u : Store.page(rows, r.num("page", 1), 10)) a.add(obj("uid", u.uid, "name", u.name, "head_img", u.headImg));
        return ok(a);
    }

    static JsonObject shieldAdd(Req r) {
        User me = r.me();
        User u = r.other("to_uid");
        if (u == me) throw fail("不能拉黑自己");
        for (Store.Block b : r.s.blocks) {
            if (b.uid == me.uid && b.to == u.uid) return ok("已拉黑", obj("s_id", b.sid));
        }
        Store.Block b = new Store.Block();
        b.sid = r.s.id();
        b.uid = me.uid;
        b.to = u.uid;
        b.time = now();
        r.s.blocks.add(b);
        r.chat.endBetween(me, u);
        return ok("已拉黑", obj("s_id", b.sid));
    }

    static JsonObject shieldList(Req r) {
        User me = r.me();
        List<Store.Block> rows = new ArrayList<>();
        for (Store.Block b : r.s.blocks) if (b.uid == me.uid && r.s.user(b.to) != null) rows.add(b);
        rows.sort(Comparator.comparingLong((Store.Block b) -> b.time).reversed());
        JsonArray a = new JsonArray();
        for (Store.Block b : Store.page(rows, r.num("page", 1), 10)) {
            User u = r.s.user(b.to);
            a.add(obj("s_id", b.sid, "uid", me.uid, "to_uid", u.uid, "name", u.name, "head_img", u.headImg, "ctime", b.time));
        }
        return ok(a);
    }

    static JsonObject shieldDel(Req r) {
        User me = r.me();
        for (Store.Block b : r.s.blocks) {
            if (String.valueOf(b.sid).equals(r.get("s_id")) && b.uid == me.uid) {
                r.s.blocks.remove(b);
                return ok("已移出黑名单", "1");
            }
        }
        throw fail("记录不存在");
    }

    static JsonObject report(Req r) {
        User me = r.me();
        User u = r.other("to_uid");
        if (r.get("type").isEmpty() && r.get("content").isEmpty()) throw fail("请选择举报原因");
        r.s.reports.add(obj("kind", "report", "uid", me.uid, "to_uid", u.uid, "type", r.get("type"),
                "content", r.get("content"), "img", r.get("img"), "ctime", now()));
        return ok("举报成功", "1");
    }

    static JsonObject feedback(Req r) {
        User me = r.me();
        if (r.get("content").isEmpty() && r.get("img").isEmpty()) throw fail("请填写反馈内容");
        r.s.feedbacks.add(obj("uid", me.uid, "content", r.get("content"), "img", r.get("img"), "ctime", now()));
        return ok("反馈成功", "1");
    }
}
