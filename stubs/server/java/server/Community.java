/*
 * Replacement server for this app's backend (a stand-in, written from the app's code): moods of
 * the tree hole (树洞) with photos and voice, comments, replies and hugs (praise), the activity
 * notices, the vent zone (发泄专区) and the marriage wall (征婚墙).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import server.Main.Handler;
import server.Main.Req;
import server.Store.User;

import static server.Store.arr;
import static server.Store.fail;
import static server.Store.now;
import static server.Store.obj;
import static server.Store.ok;

class Community {

    static void register(Map<String, Handler> routes) {
        routes.put("TreeHole", Community::treeHole);
        routes.put("article_add", Community::articleAdd);
        routes.put("article_details", r -> ok(mood(r.s, moodOf(r), r.me())));
        routes.put("article_del", Community::articleDel);
        routes.put("user_mood", r -> {
            User me = r.me();
            JsonArray a = new JsonArray();
            for (Store.Mood m : Store.page(moodsOf(r.s, me.uid, true), r.num("page", 1), 10)) a.add(mood(r.s, m, me));
            return ok(a);
        });
        routes.put("comment_list", Community::commentList);
        routes.put("comment_add", Community::commentAdd);
        routes.put("critic_add", Community::criticAdd);
        routes.put("add_praise", Community::addPraise);
        routes.put("user_critic", Community::userCritic);
        routes.put("list_praise", Community::listPraise);
        routes.put("FxList", Community::fxList);
        routes.put("addFx", Community::addFx);
        routes.put("fxRate", Community::fxRate);
        routes.put("FxDel", Community::fxDel);
        routes.put("FxReply", r -> ok(ventReplies(ventOf(r))));
        routes.put("fxAddReply", Community::fxAddReply);
        routes.put("wallList", Community::wallList);
        routes.put("addWall", Community::addWall);
        routes.put("delWall", Community::delWall);
    }

    // ----- moods -----

    static List<Store.Mood> moodsOf(Store s, int uid, boolean withHidden) {
        List<Store.Mood> rows = new ArrayList<>();
        for (Store.Mood m : s.moods.values()) if (m.uid == uid && (withHidden || m.hide.equals("0"))) rows.add(m);
        rows.sort(Comparator.comparingLong((Store.Mood m) -> m.ctime).thenComparingInt(m -> m.aid).reversed());
        return rows;
    }

    static Store.Mood moodOf(Req r) {
        r.me();
        Store.Mood m = r.s.moods.get(r.num("a_id", -1));
        if (m == null || r.s.user(m.uid) == null) throw fail("该动态已删除");
        return m;
    }

    static int praiseCount(Store s, int aid) {
        int n = 0;
        for (Store.Praise p : s.praises) if (p.aid == aid) n++;
        return n;
    }

    static boolean praised(Store s, int aid, int uid) {
        for (Store.Praise p : s.praises) if (p.aid == aid && p.uid == uid) return true;
        return false;
    }

    static int commentCount(Store s, int aid) {
        int n = 0;
        for (Store.Comment c : s.comments.values()) if (c.aid == aid) n++;
        return n;
    }

    /** A mood as XingQing; an anonymous one (hide "1") shows no name or avatar. */
    static JsonObject mood(Store s, Store.Mood m, User viewer) {
        User u = s.user(m.uid);
        boolean hidden = !m.hide.equals("0");
        JsonObject o = obj("a_id", m.aid, "uid", m.uid, "name", hidden ? "匿名用户" : u.name,
                "sex", u.sex, "age", Store.ageText(u), "head_img", hidden ? "bg/anonymous.png" : u.headImg,
                "title", m.title, "img", String.join(",", m.imgs), "voice", m.voice, "voice_time", m.voiceTime,
                "ctime", m.ctime, "praise", praiseCount(s, m.aid),
                "praise_state", praised(s, m.aid, viewer.uid) ? 0 : 1, "reply_num", commentCount(s, m.aid),
                "hide", m.hide, "iLike", s.follows(viewer.uid, m.uid) ? "1" : "0");
        o.add("imgs", arr(m.imgs));
        return o;
    }

    /** type 1 recommended (most hugs and comments first), 0 newest first. */
    static JsonObject treeHole(Req r) {
        User me = r.me();
        List<Store.Mood> rows = new ArrayList<>();
        for (Store.Mood m : r.s.moods.values()) {
            if (r.s.user(m.uid) != null && !r.s.blockedEither(me.uid, m.uid)) rows.add(m);
        }
        Comparator<Store.Mood> newest = Comparator.comparingLong((Store.Mood m) -> m.ctime).thenComparingInt(m -> m.aid).reversed();
        if (r.get("type").equals("1")) {
            rows.sort(Comparator.comparingInt((Store.Mood m) -> -(praiseCount(r.s, m.aid) + commentCount(r.s, m.aid))).thenComparing(newest));
        } else {
            rows.sort(newest);
        }
        JsonArray a = new JsonArray();
        for (Store.Mood m : Store.page(rows, r.num("page", 1), r.num("number", 10))) a.add(mood(r.s, m, me));
        return ok(a);
    }

    static JsonObject articleAdd(Req r) {
        User me = r.me();
        Store.Mood m = new Store.Mood();
        m.title = r.get("title");
        for (String p : r.get("img").split(",")) if (!p.trim().isEmpty()) m.imgs.add(p.trim());
        m.voice = r.get("voice");
        m.voiceTime = r.get("voice_time");
        if (m.title.isEmpty() && m.imgs.isEmpty() && m.voice.isEmpty()) throw fail("请填写内容");
        if (m.imgs.size() > 3) throw fail("最多3张图片");
        m.hide = r.get("hide").equals("1") ? "1" : "0";
        m.aid = r.s.id();
        m.uid = me.uid;
        m.ctime = now();
        r.s.moods.put(m.aid, m);
        return ok("发布成功", obj("a_id", m.aid));
    }

    static JsonObject articleDel(Req r) {
        Store.Mood m = moodOf(r);
        if (m.uid != r.me().uid) throw fail("只能删除自己的动态");
        r.s.moods.remove(m.aid);
        r.s.comments.values().removeIf(c -> c.aid == m.aid);
        r.s.praises.removeIf(p -> p.aid == m.aid);
        return ok("删除成功", "1");
    }

    // ----- comments, replies, hugs -----

    static JsonObject commentList(Req r) {
        Store.Mood m = moodOf(r);
        List<Store.Comment> rows = new ArrayList<>();
        for (Store.Comment c : r.s.comments.values()) if (c.aid == m.aid && r.s.user(c.uid) != null) rows.add(c);
        rows.sort(Comparator.comparingLong((Store.Comment c) -> c.ctime).thenComparingInt(c -> c.rid).reversed());
        JsonArray a = new JsonArray();
        for (Store.Comment c : Store.page(rows, r.num("page", 1), 10)) {
            User u = r.s.user(c.uid);
            JsonObject o = obj("a_id", c.aid, "rid", c.rid, "uid", c.uid, "name", u.name, "sex", u.sex,
                    "age", Store.ageText(u), "head_img", u.headImg, "content", c.content, "ctime", c.ctime);
            JsonArray critic = new JsonArray();
            for (Store.Reply x : r.s.replies) {
                User from = r.s.user(x.uid);
                if (x.rid == c.rid && from != null) critic.add(obj("name", from.name, "content", x.content));
            }
            o.add("critic", critic);
            a.add(o);
        }
        return ok(a);
    }

    static JsonObject commentAdd(Req r) {
        User me = r.me();
        Store.Mood m = moodOf(r);
        String content = r.get("content");
        if (content.isEmpty()) throw fail("请输入评论内容");
        if (r.s.blockedEither(me.uid, m.uid)) throw fail("你们之间存在拉黑关系");
        Store.Comment c = new Store.Comment();
        c.rid = r.s.id();
        c.aid = m.aid;
        c.uid = me.uid;
        c.content = content;
        c.ctime = now();
        r.s.comments.put(c.rid, c);
        if (m.uid != me.uid) badge(r, r.s.user(m.uid), true);
        return ok("评论成功", obj("rid", c.rid));
    }

    /** A reply to comment rid, to the comment's author; the author's own reply goes to uid (whose notice it answers). */
    static JsonObject criticAdd(Req r) {
        User me = r.me();
        Store.Comment c = r.s.comments.get(r.num("rid", -1));
        if (c == null || !r.s.moods.containsKey(c.aid)) throw fail("该评论已删除");
        String content = r.get("content");
        if (content.isEmpty()) throw fail("请输入回复内容");
        User to = r.s.user(c.uid);
        if (to == me) to = r.s.user(r.get("uid"));
        if (to == null) throw fail("该用户不存在");
        Store.Reply x = new Store.Reply();
        x.id = r.s.id();
        x.rid = c.rid;
        x.uid = me.uid;
        x.to = to.uid;
        x.content = content;
        x.ctime = now();
        r.s.replies.add(x);
        if (to != me) badge(r, to, true);
        return ok("回复成功", obj("id", x.id));
    }

    static JsonObject addPraise(Req r) {
        User me = r.me();
        Store.Mood m = moodOf(r);
        if (praised(r.s, m.aid, me.uid)) throw fail("已经抱过了");
        Store.Praise p = new Store.Praise();
        p.aid = m.aid;
        p.uid = me.uid;
        p.ctime = now();
        r.s.praises.add(p);
        if (m.uid != me.uid) badge(r, r.s.user(m.uid), false);
        return ok("抱抱成功", String.valueOf(praiseCount(r.s, m.aid)));
    }

    /** One more unread comment (or hug) for u, and the 62 badge count pushed to u. */
    static void badge(Req r, User u, boolean comment) {
        if (comment) u.dynamicUnread++;
        else u.praiseUnread++;
        r.chat.push(u.uid, obj("type", 62, "count1", u.dynamicUnread + u.praiseUnread, "count2", 0));
    }

    static JsonObject notice(Store s, Store.Mood m, User from, long ctime, String type, String content, int rid) {
        List<String> imgs = m.imgs;
        return obj("a_id", m.aid, "rid", rid, "uid", from.uid, "name", from.name, "head_img", from.headImg,
                "ctime", ctime, "type", type, "content", content, "title", m.title,
                "img", imgs.isEmpty() ? "" : imgs.get(0), "voice", m.voice, "voice_time", m.voiceTime);
    }

    /** Comments on my moods and replies to me, newest first (type "1"). */
    static JsonObject userCritic(Req r) {
        User me = r.me();
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Comment c : r.s.comments.values()) {
            Store.Mood m = r.s.moods.get(c.aid);
            User from = r.s.user(c.uid);
            if (m != null && m.uid == me.uid && from != null && c.uid != me.uid) {
                rows.add(notice(r.s, m, from, c.ctime, "1", c.content, c.rid));
            }
        }
        for (Store.Reply x : r.s.replies) {
            Store.Comment c = r.s.comments.get(x.rid);
            Store.Mood m = c == null ? null : r.s.moods.get(c.aid);
            User from = r.s.user(x.uid);
            if (m != null && x.to == me.uid && from != null && x.uid != me.uid) {
                rows.add(notice(r.s, m, from, x.ctime, "1", x.content, x.rid));
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject o) -> Long.parseLong(o.get("ctime").getAsString())).reversed());
        if (r.num("page", 1) == 1) me.dynamicUnread = 0;
        return ok(arr(Store.page(rows, r.num("page", 1), 10)));
    }

    /** Hugs on my moods, newest first (type "2"). */
    static JsonObject listPraise(Req r) {
        User me = r.me();
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Praise p : r.s.praises) {
            Store.Mood m = r.s.moods.get(p.aid);
            User from = r.s.user(p.uid);
            if (m != null && m.uid == me.uid && from != null && p.uid != me.uid) {
                rows.add(notice(r.s, m, from, p.ctime, "2", "", 0));
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject o) -> Long.parseLong(o.get("ctime").getAsString())).reversed());
        if (r.num("page", 1) == 1) me.praiseUnread = 0;
        return ok(arr(Store.page(rows, r.num("page", 1), 10)));
    }

    // ----- vent zone -----

    static Store.Vent ventOf(Req r) {
        r.me();
        Store.Vent v = r.s.vents.get(r.num("fid", -1));
        if (v == null) throw fail("该内容已删除");
        return v;
    }

    static JsonObject vent(Store.Vent v, User viewer) {
        int yes = 0, no = 0;
        for (String vote : v.votes.values()) {
            if (vote.equals("1")) yes++;
            else no++;
        }
        String mine = v.votes.get(viewer.uid);
        return obj("fid", v.fid, "uid", v.uid, "text", v.text, "voice", v.voice, "voice_time", v.voiceTime,
                "ctime", v.ctime, "status", mine == null ? "" : mine, "yes", yes, "no", no, "reply", v.replies.size());
    }

    static JsonArray ventReplies(Store.Vent v) {
        JsonArray a = new JsonArray();
        for (Store.VentReply x : v.replies) a.add(obj("text", x.text, "ctime", x.ctime, "uid", x.uid));
        return a;
    }

    static JsonObject fxList(Req r) {
        User me = r.me();
        boolean mine = r.get("type").equals("1");
        List<Store.Vent> rows = new ArrayList<>();
        for (Store.Vent v : r.s.vents.values()) if (mine ? v.uid == me.uid : r.s.user(v.uid) != null) rows.add(v);
        rows.sort(Comparator.comparingLong((Store.Vent v) -> v.ctime).thenComparingInt(v -> v.fid).reversed());
        JsonArray a = new JsonArray();
        for (Store.Vent v : Store.page(rows, r.num("page", 1), 10)) a.add(vent(v, me));
        return ok(a);
    }

    static JsonObject addFx(Req r) {
        User me = r.me();
        Store.Vent v = new Store.Vent();
        v.text = r.get("text");
        v.voice = r.get("voice");
        v.voiceTime = r.get("voice_time");
        if (v.text.isEmpty() && v.voice.isEmpty()) throw fail("请填写内容");
        v.fid = r.s.id();
        v.uid = me.uid;
        v.ctime = now();
        r.s.vents.put(v.fid, v);
        return ok("发布成功", obj("fid", v.fid));
    }

    /** type "1" agree, "2" oppose; one stand per user. */
    static JsonObject fxRate(Req r) {
        User me = r.me();
        Store.Vent v = ventOf(r);
        String type = r.get("type");
        if (!type.equals("1") && !type.equals("2")) throw fail("参数错误");
        if (v.votes.containsKey(me.uid)) throw fail("已经表过态了");
        v.votes.put(me.uid, type);
        return ok(vent(v, me));
    }

    static JsonObject fxDel(Req r) {
        Store.Vent v = ventOf(r);
        if (v.uid != r.me().uid) throw fail("只能删除自己的内容");
        r.s.vents.remove(v.fid);
        return ok("删除成功", "1");
    }

    static JsonObject fxAddReply(Req r) {
        User me = r.me();
        Store.Vent v = ventOf(r);
        if (r.get("text").isEmpty()) throw fail("请输入评论内容");
        Store.VentReply x = new Store.VentReply();
        x.uid = me.uid;
        x.text = r.get("text");
        x.ctime = now();
        v.replies.add(x);
        return ok("评论成功", ventReplies(v));
    }

    // ----- marriage wall -----

    static JsonObject wallList(Req r) {
        User me = r.me();
        boolean mine = r.get("type").equals("1");
        String sex = r.get("sex");
        List<Store.Wall> rows = new ArrayList<>();
        for (Store.Wall w : r.s.walls.values()) {
            User u = r.s.user(w.uid);
            if (u == null) continue;
            if (mine ? w.uid != me.uid : r.s.blockedEither(me.uid, w.uid) || (!sex.isEmpty() && !sex.equals(u.sex))) continue;
            rows.add(w);
        }
        rows.sort(Comparator.comparingLong((Store.Wall w) -> w.ctime).thenComparingInt(w -> w.wid).reversed());
        JsonArray a = new JsonArray();
        for (Store.Wall w : Store.page(rows, r.num("page", 1), 10)) {
            JsonObject o = r.s.card(r.s.user(w.uid), me);
            Store.put(o, "wid", w.wid, "create_time", w.ctime, "text", w.text, "img", w.img);
            a.add(o);
        }
        return ok(a);
    }

    /** Putting up a post costs beans: 10006 while the user has too few. */
    static JsonObject addWall(Req r) {
        User me = r.me();
        if (r.get("text").isEmpty()) throw fail("请填写征婚内容");
        if (me.bean < Store.WALL_PRICE) throw Store.refuse("魔力豆不足，发布征婚需要" + Store.WALL_PRICE + "颗魔力豆", "0");
        me.bean -= Store.WALL_PRICE;
        r.s.line(r.s.beanLog, me.uid, "1", "发布征婚", String.valueOf(Store.WALL_PRICE), me.headImg);
        Store.Wall w = new Store.Wall();
        w.wid = r.s.id();
        w.uid = me.uid;
        w.text = r.get("text");
        w.img = r.get("img");
        w.ctime = now();
        r.s.walls.put(w.wid, w);
        return ok("发布成功", obj("wid", w.wid));
    }

    static JsonObject delWall(Req r) {
        User me = r.me();
        Store.Wall w = r.s.walls.get(r.num("wid", -1));
        if (w == null || w.uid != me.uid) throw fail("该内容不存在");
        r.s.walls.remove(w.wid);
        return ok("删除成功", "1");
    }
}
