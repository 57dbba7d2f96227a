/*
 * Replacement server for this app's backend (a stand-in, written from the app's code): the chat
 * WebSocket (greeting, login_uid, offline messages, send, clear), the pushes (28/29/30/31 text
 * matches, 6/52 voice matches, 51/73 queue state, 62/67 badges, 70/71 calls), the match queues,
 * voice calls, games, daily sign-in and what its days buy, and the chat gates (isMsg, infoTag).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoWSD;
import fi.iki.elonen.NanoWSD.WebSocketFrame;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import server.Main.Handler;
import server.Main.Req;
import server.Store.User;

import static server.Store.fail;
import static server.Store.now;
import static server.Store.obj;
import static server.Store.ok;

/**
 * Runs the chat side of the server over one shared Store: route handlers go into a name-to-Handler
 * map, and a WebSocket parses its frames as JSON and dispatches them on their url while holding
 * the Store's monitor, which close handling also takes. Each uid maps to its set of open sockets,
 * and push wraps a payload as {"data": ...} and sends it to each of them, so a user with no socket
 * gets only what was also put in the Store's inbox. Login binds a socket to a uid and then tries a
 * text pairing. Pairing, like the voice queue, takes the first suitable user found in the Store's
 * users and updates counters and state on both sides.
 */
class Chat {

    /** The two match types a user can want: "1" and "2". */
    static final String[] WANT_NAMES = {"随心聊", "交朋友"};
    static final String LINK = "{\"msg\":\" link service \",\"code\":0}";
    static final int CALL_SECONDS = 1800, RING_SECONDS = 30;

    static final String[] TRUTHS = {"你做过最勇敢的一件事是什么？", "你第一次心动是什么时候？", "你最怕别人知道的小秘密是什么？"};
    static final String[] RIDDLES = {"有头没有颈，身上冷冰冰，有翅不能飞，无脚也能行。（打一动物）",
            "千条线，万条线，掉到水里看不见。（打一自然现象）", "小小白花天上栽，一夜北风遍地开。（打一自然现象）"};
    static final String[] TEASERS = {"什么东西越洗越脏？", "什么书在书店里买不到？", "什么门永远关不上？"};

    final Store s;
    final Map<Integer, Set<Socket>> online = new HashMap<>();
    private final Random random = new Random();

    Chat(Store s) {
        this.s = s;
    }

    void register(Map<String, Handler> routes) {
        routes.put("isMsg", this::isMsg);
        routes.put("infoTag", this::infoTag);
        routes.put("sign", this::sign);
        routes.put("singPrize", this::signPrizes);
        routes.put("exchange", this::exchange);
        routes.put("joinQueue", this::joinQueue);
        routes.put("offQueue", this::offQueue);
        routes.put("notify", this::notifyMatch);
        routes.put("queueRecord", this::queueRecord);
        routes.put("TimelyQueue", this::timelyQueue);
        routes.put("status", this::voiceStatus);
        routes.put("requestVoice", this::requestVoice);
        routes.put("VoiceConfirm", this::voiceConfirm);
        routes.put("matching_over", this::matchingOver);
        routes.put("games", this::games);
    }

    // ----- the socket -----

    NanoWSD.WebSocket open(IHTTPSession handshake) {
        return new Socket(handshake);
    }

    class Socket extends NanoWSD.WebSocket {
        int uid;

        Socket(IHTTPSession handshake) {
            super(handshake);
        }

        @Override
        protected void onOpen() {
            Chat.this.send(this, LINK);
        }

        @Override
        protected void onClose(NanoWSD.WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
            synchronized (s) {
                Set<Socket> set = online.get(uid);
                if (set != null && set.remove(this) && set.isEmpty()) {
                    online.remove(uid);
                    User u = s.user(uid);
                    if (u != null && u.voiceState.equals("1")) u.voiceState = "0";
                }
            }
        }

        @Override
        protected void onMessage(WebSocketFrame frame) {
            synchronized (s) {
                try {
                    frame(this, frame.getTextPayload());
                } catch (RuntimeException e) {
                    System.out.println("Bad chat frame: " + e);
                }
            }
        }

        @Override
        protected void onPong(WebSocketFrame pong) {
        }

        @Override
        protected void onException(IOException exception) {
        }
    }

    void send(Socket so, String text) {
        try {
            so.send(text);
        } catch (IOException e) {
            // the socket's own close handling drops it
        }
    }

    /** Sends {"data": data} to every open socket of uid. */
    void push(int uid, JsonElement data) {
        Set<Socket> set = online.get(uid);
        if (set == null) return;
        JsonObject frame = new JsonObject();
        frame.add("data", data);
        for (Socket so : new ArrayList<>(set)) send(so, frame.toString());
    }

    boolean isOnline(int uid) {
        Set<Socket> set = online.get(uid);
        return set != null && !set.isEmpty();
    }

    private void frame(Socket so, String text) {
        if (text == null || text.trim().equals("ping")) return;
        JsonObject o = JsonParser.parseString(text).getAsJsonObject();
        String url = o.has("url") ? o.get("url").getAsString() : "";
        JsonObject data = o.has("data") && o.get("data").isJsonObject() ? o.getAsJsonObject("data") : new JsonObject();
        switch (url) {
            case "Action/Login/login_uid": {
                User u = data.has("uid") ? s.user(data.get("uid").getAsString()) : null;
                if (u == null) {
                    send(so, Store.reply(10001, "用户不存在", "", null).toString());
                    return;
                }
                if (so.uid != 0 && online.containsKey(so.uid)) online.get(so.uid).remove(so);
                so.uid = u.uid;
                online.computeIfAbsent(u.uid, k -> new LinkedHashSet<>()).add(so);
                u.activeTime = now();
                s.refreshDay(u);
                JsonObject reply = Store.reply(0, "online", obj("client_id", "c" + u.uid + "_" + s.id(),
                        "verify", Long.toHexString(random.nextLong())), null);
                send(so, reply.toString());
                if (u.dynamicUnread + u.praiseUnread > 0) {
                    push(u.uid, obj("type", 62, "count1", u.dynamicUnread + u.praiseUnread, "count2", 0));
                }
                if (u.followUnread > 0) push(u.uid, obj("type", 67, "count1", u.followUnread, "count2", s.followers(u.uid)));
                tryPair(u);
                return;
            }
            case "Msg/Msgget/no_read": {
                if (so.uid == 0) return;
                LinkedHashMap<Integer, JsonObject> box = s.inbox.get(so.uid);
                if (box == null || box.isEmpty()) return;
                JsonArray a = new JsonArray();
                for (JsonObject m : box.values()) a.add(m);
                JsonObject frame = new JsonObject();
                frame.add("data", a);
                send(so, frame.toString());
                return;
            }
            case "Msg/Msgget/clear": {
                LinkedHashMap<Integer, JsonObject> box = s.inbox.get(so.uid);
                JsonElement ids = data.get("ids");
                if (box == null || ids == null || ids.isJsonNull()) return;
                String list = ids.isJsonPrimitive() ? ids.getAsString() : ids.toString();
                for (String id : list.replaceAll("[\\[\\]\"]", "").split(",")) {
                    try {
                        box.remove(Integer.parseInt(id.trim()));
                    } catch (NumberFormatException e) {
                        // not a message id
                    }
                }
                return;
            }
            case "Msg/Msgsend/one": {
                User from = s.user(so.uid);
                if (from == null) return;
                from.activeTime = now();
                deliver(from, data);
                return;
            }
            default:
        }
    }

    /**
     * Stores a chat message with a new mid and addtime, echoes it to the sender and hands it to
     * the receiver (now if online, else at no_read). is_repeat "1": the receiver blocked the
     * sender, so it is not delivered. is_contacts "1": the receiver has no membership and the
     * sender is not one of the receiver's contacts, so the receiver sees it covered.
     */
    void deliver(User from, JsonObject in) {
        User to = in.has("to_uid") ? s.user(in.get("to_uid").getAsString()) : null;
        int type = in.has("type") ? in.get("type").getAsInt() : 1;
        String index = in.has("index") && !in.get("index").isJsonNull() ? in.get("index").getAsString() : "";
        JsonObject m = obj("mid", s.id(), "from_uid", from.uid, "uid_name", from.name, "uid_logo", from.headImg,
                "content", in.has("content") && !in.get("content").isJsonNull() ? in.get("content").getAsString() : "",
                "isvip", from.vipLevel());
        m.addProperty("type", type);
        m.addProperty("addtime", now());
        if (!index.isEmpty()) m.addProperty("index", index);
        boolean blocked = to == null || s.blocked(to.uid, from.uid);
        if (to != null) Store.put(m, "to_uid", to.uid, "touid_name", to.name, "touid_logo", to.headImg);
        else Store.put(m, "to_uid", in.has("to_uid") ? in.get("to_uid").getAsString() : "");
        boolean matched = index.equals("1") && to != null && from.matchWith == to.uid;
        boolean covered = !blocked && !matched && to.level() == 0 && !s.contacts(to, from.uid);
        Store.put(m, "is_repeat", blocked ? "1" : "0", "is_contacts", covered ? "1" : "0");
        push(from.uid, m);
        if (blocked) return;
        from.contactsSeen.add(to.uid);
        s.inbox.computeIfAbsent(to.uid, k -> new LinkedHashMap<>()).put(m.get("mid").getAsInt(), m);
        push(to.uid, m);
    }

    /** A notice from the assistant (陌生人助手, uid 0), type 4. */
    void systemNotice(User to, String text) {
        JsonObject m = obj("mid", s.id(), "from_uid", "0", "to_uid", to.uid, "uid_name", "陌生人助手",
                "uid_logo", "bg/assistant.png", "touid_name", to.name, "touid_logo", to.headImg, "content", text,
                "is_contacts", "0", "is_repeat", "0", "isvip", "0");
        m.addProperty("type", 4);
        m.addProperty("addtime", now());
        s.inbox.computeIfAbsent(to.uid, k -> new LinkedHashMap<>()).put(m.get("mid").getAsInt(), m);
        push(to.uid, m);
    }

    // ----- chat gates -----

    /** Starting a chat: members may always; others only with a contact (a follow either way, or an earlier message). */
    JsonObject isMsg(Req r) {
        User me = r.me();
        User u = r.other("uid");
        if (u == me) throw fail("不能和自己聊天");
        if (s.blocked(u.uid, me.uid)) throw fail("对方已将你拉黑");
        if (me.level() == 0 && !s.contacts(me, u.uid) && !s.contacts(u, me.uid)) {
            throw Store.refuse("开通会员即可与Ta畅聊", "1");
        }
        return ok("");
    }

    JsonObject infoTag(Req r) {
        User me = r.me();
        if (!r.get("type").equals("1")) return ok("");
        User u = r.other("uid");
        JsonArray tags = s.tagCard(u);
        Store.Match match = me.matchWith == u.uid ? s.matches.get(me.matchId) : null;
        JsonObject o = obj("type", tags.size() > 0 ? "2" : "3", "is_svip", u.level() == 2 ? "1" : "0",
                "head_img", u.headImg, "queue_info", match == null ? "" : "通过【" + match.typeText + "】匹配");
        o.add("tag", tags);
        return ok(o);
    }

    // ----- daily sign-in and the text-match queue -----

    /** Records today's sign-in (consecutive days) and answers the queue state. */
    JsonObject sign(Req r) {
        User me = r.me();
        String today = LocalDate.now().toString();
        if (!today.equals(me.lastSignDay)) {
            boolean yesterday = LocalDate.now().minusDays(1).toString().equals(me.lastSignDay);
            me.signDay = yesterday ? me.signDay + 1 : 1;
            me.lastSignDay = today;
        }
        return ok(obj("uid", me.uid, "name", me.name, "head_img", me.headImg, "sex", me.sex, "age", me.age,
                "switchQueue", me.switchQueue, "toWant", me.toWant, "toWantText", String.join(",", WANT_NAMES),
                "signDay", me.signDay, "status", me.switchQueue.equals("1") ? "1" : "0", "ctime", now(), "img", ""));
    }

    /** What consecutive sign-in days buy (道听途说): pid, title, days, and beans or VIP days. */
    static final String[][] DAY_PRIZES = {{"1", "20魔力豆", "3", "bean", "20"}, {"2", "1天VIP", "7", "vip", "1"},
            {"3", "100魔力豆", "15", "bean", "100"}};

    /** data: the items, params: {signDay}, rows: this user's exchanges. */
    JsonObject signPrizes(Req r) {
        User me = r.me();
        JsonArray items = new JsonArray();
        for (String[] p : DAY_PRIZES) items.add(obj("pid", p[0], "title", p[1], "day", p[2]));
        JsonArray rows = new JsonArray();
        for (Store.Line l : s.exchanges) if (l.uid == me.uid) rows.add(obj("text", l.title, "ctime", l.ctime));
        JsonObject o = Store.reply(0, "", items, obj("signDay", me.signDay));
        o.add("rows", rows);
        return o;
    }

    /** Spends the consecutive days an item asks for, and gives it. */
    JsonObject exchange(Req r) {
        User me = r.me();
        String[] prize = null;
        for (String[] p : DAY_PRIZES) if (p[0].equals(r.get("pid"))) prize = p;
        if (prize == null) throw fail("奖品不存在");
        int days = Integer.parseInt(prize[2]);
        if (me.signDay < days) throw fail("连续登录" + days + "天才能兑换" + prize[1]);
        me.signDay -= days;
        if (prize[3].equals("bean")) {
            me.bean += Integer.parseInt(prize[4]);
        } else {
            me.vipUntil = Math.max(me.vipUntil, now()) + Long.parseLong(prize[4]) * 86400;
        }
        s.line(s.exchanges, me.uid, "1", "兑换了" + prize[1], prize[2], "");
        return ok("兑换成功", "");
    }

    /** type "1" / "2" / "1,2" (the wanted kinds) or "0" (as before). A match still open ends first. */
    JsonObject joinQueue(Req r) {
        User me = r.me();
        endMatch(me, 31);
        String type = r.get("type");
        if (!type.equals("0")) {
            if (!type.matches("1|2|1,2|2,1")) throw fail("请选择想要类型");
            me.toWant = type;
        }
        if (me.textLeft <= 0) {
            me.switchQueue = "0";
            push(me.uid, obj("type", 73, "switchQueue", "0"));
            throw Store.refuse("今日匹配次数已用完，开通会员可获得更多次数", me.level() == 0 ? "1" : "2");
        }
        me.switchQueue = "1";
        push(me.uid, obj("type", 73, "switchQueue", "1"));
        push(me.uid, obj("type", 51, "count1", me.textLeft));
        tryPair(me);
        return ok("已开始匹配", "");
    }

    JsonObject offQueue(Req r) {
        User me = r.me();
        if (!r.get("uid").isEmpty() && me.matchWith == r.num("uid", -1)) endMatch(me, 31);
        me.switchQueue = "0";
        push(me.uid, obj("type", 73, "switchQueue", "0"));
        return ok("已暂停匹配", "");
    }

    boolean wantsTogether(User a, User b) {
        for (String t : a.toWant.split(",")) if (("," + b.toWant + ",").contains("," + t + ",")) return true;
        return false;
    }

    /** Pairs u with the first other queued, online, free user who wants a common kind. */
    void tryPair(User u) {
        if (!u.switchQueue.equals("1") || u.matchWith != 0 || u.textLeft <= 0 || !isOnline(u.uid)) return;
        for (User o : s.users.values()) {
            if (o == u || !o.switchQueue.equals("1") || o.matchWith != 0 || !isOnline(o.uid)) continue;
            s.refreshDay(o);
            if (o.textLeft <= 0 || s.blockedEither(u.uid, o.uid) || !wantsTogether(u, o)) continue;
            pair(u, o);
            return;
        }
    }

    void pair(User a, User b) {
        String kind = "1";
        for (String t : a.toWant.split(",")) {
            if (("," + b.toWant + ",").contains("," + t + ",")) {
                kind = t;
                break;
            }
        }
        Store.Match match = new Store.Match();
        match.mid = s.id();
        match.a = a.uid;
        match.b = b.uid;
        match.typeText = WANT_NAMES[kind.equals("2") ? 1 : 0];
        s.matches.put(match.mid, match);
        for (User[] p : new User[][]{{a, b}, {b, a}}) {
            User me = p[0], peer = p[1];
            me.matchWith = peer.uid;
            me.matchId = match.mid;
            me.textLeft--;
            record(me, peer, match.typeText);
            JsonObject m = obj("mid", match.mid, "from_uid", peer.uid, "to_uid", me.uid, "uid_name", peer.name,
                    "uid_logo", peer.headImg, "touid_name", me.name, "touid_logo", me.headImg, "name", peer.name,
                    "sex", peer.sex, "age", Store.ageText(peer), "head_img", peer.headImg, "title", match.typeText,
                    "likeStatus", s.follows(me.uid, peer.uid) ? "1" : "0", "index", "1", "content", "");
            m.addProperty("type", 28);
            m.addProperty("addtime", now());
            m.add("tag", s.tagCard(peer));
            push(me.uid, m);
            push(me.uid, obj("type", 51, "count1", me.textLeft));
            if (me.textLeft <= 0) {
                me.switchQueue = "0";
                push(me.uid, obj("type", 73, "switchQueue", "0"));
                push(me.uid, obj("type", 30));
            }
        }
    }

    void record(User me, User peer, String type) {
        Store.MatchRecord rec = new Store.MatchRecord();
        rec.uid = me.uid;
        rec.peer = peer.uid;
        rec.type = type;
        rec.ctime = now();
        s.matchRecords.add(rec);
    }

    /** Ends u's text match; the other side gets 29 (status 0, left) or 31 (quit the chat). */
    void endMatch(User u, int pushType) {
        if (u.matchWith == 0) return;
        User peer = s.user(u.matchWith);
        Store.Match match = s.matches.get(u.matchId);
        if (match != null) match.ended = true;
        u.matchWith = 0;
        if (peer != null && peer.matchWith == u.uid) {
            peer.matchWith = 0;
            push(peer.uid, pushType == 29 ? obj("type", 29, "status", 0) : obj("type", 31));
        }
    }

    /** The answer to a type-28 match: "1" start chatting, "0" refuse (the other is told). */
    JsonObject notifyMatch(Req r) {
        User me = r.me();
        User u = r.other("uid");
        if (me.matchWith != u.uid) {
            if (r.get("type").equals("1")) throw fail("对方已离开");
            return ok("");
        }
        if (r.get("type").equals("1")) {
            push(u.uid, obj("type", 29, "status", 1));
        } else {
            endMatch(me, 29);
        }
        return ok("");
    }

    JsonObject queueRecord(Req r) {
        User me = r.me();
        List<Store.MatchRecord> rows = new ArrayList<>();
        for (Store.MatchRecord rec : s.matchRecords) if (rec.uid == me.uid && s.user(rec.peer) != null) rows.add(rec);
        rows.sort(Comparator.comparingLong((Store.MatchRecord x) -> x.ctime).reversed());
        JsonArray a = new JsonArray();
        for (Store.MatchRecord rec : Store.page(rows, r.num("page", 1), r.num("num", 12))) {
            JsonObject o = s.card(s.user(rec.peer), me);
            Store.put(o, "ctime", rec.ctime, "type", rec.type);
            a.add(o);
        }
        return ok(a);
    }

    // ----- voice matches -----

    JsonObject voiceState(User u) {
        return obj("type", 52, "count1", u.voiceLeft, "count2", u.voiceState);
    }

    /** Starts (or, when already queued, stops) looking for a voice match. */
    JsonObject timelyQueue(Req r) {
        User me = r.me();
        if (me.voiceState.equals("1")) {
            me.voiceState = "0";
            push(me.uid, voiceState(me));
            return ok("已取消匹配", "");
        }
        if (me.voiceState.equals("2")) return ok("通话中", "");
        if (me.voiceLeft <= 0) throw Store.refuse("今日语音匹配次数已用完，开通会员可获得更多次数", me.level() == 0 ? "1" : "2");
        me.voiceState = "1";
        push(me.uid, voiceState(me));
        for (User o : s.users.values()) {
            if (o == me || !o.voiceState.equals("1") || !isOnline(o.uid) || s.blockedEither(me.uid, o.uid)) continue;
            s.refreshDay(o);
            if (o.voiceLeft <= 0) continue;
            String szid = "sz" + s.id();
            for (User[] p : new User[][]{{me, o}, {o, me}}) {
                User a = p[0], b = p[1];
                a.voiceState = "2";
                a.voiceWith = b.uid;
                a.szid = szid;
                a.voiceLeft--;
                record(a, b, "语音匹配");
                JsonObject info = obj("uid", b.uid, "name", b.name, "head_img", b.headImg, "sex", b.sex,
                        "age", Store.ageText(b), "like", s.follows(a.uid, b.uid) ? "1" : "0", "szid", szid, "ucode", "");
                JsonObject m = new JsonObject();
                m.addProperty("type", 6);
                m.add("content", info);
                push(a.uid, m);
                push(a.uid, voiceState(a));
            }
            break;
        }
        return ok("正在匹配", "");
    }

    /** Hang-up of a voice match (channel szid): both sides go back to "0". */
    JsonObject voiceStatus(Req r) {
        User me = r.me();
        User peer = me.voiceWith == 0 ? null : s.user(me.voiceWith);
        if (me.voiceState.equals("2") && !me.szid.equals(r.get("szid"))) throw fail("通话不存在");
        endVoice(me, peer);
        return ok("通话已结束", "");
    }

    void endVoice(User me, User peer) {
        if (peer != null && peer.voiceWith == me.uid && peer.voiceState.equals("2")) {
            peer.voiceState = "0";
            peer.voiceWith = 0;
            push(peer.uid, voiceState(peer));
        }
        if (!me.voiceState.equals("0")) {
            me.voiceState = "0";
            me.voiceWith = 0;
            push(me.uid, voiceState(me));
        }
    }

    // ----- voice calls from a chat -----

    boolean inCall(User u) {
        if (u.voiceState.equals("2")) return true;
        for (Store.Call c : s.calls.values()) if (!c.ended && (c.from == u.uid || c.to == u.uid)) return true;
        return false;
    }

    /**
     * data "0": the call is placed (type 70 goes to both); "1" needs VIP (a match chat, index 1),
     * "2" needs SVIP (any other chat); "3" the other side can't take calls now; "4" they're busy.
     */
    JsonObject requestVoice(Req r) {
        User me = r.me();
        User u = r.other("uid");
        if (u == me) throw fail("不能呼叫自己");
        boolean index = r.get("index").equals("1");
        if (index ? me.level() < 1 : me.level() < 2) {
            return ok(index ? "开通VIP会员即可语音通话" : "开通SVIP会员即可语音通话", index ? "1" : "2");
        }
        if (s.blockedEither(me.uid, u.uid) || !isOnline(u.uid)) return ok("对方暂时无法接听", "3");
        if (inCall(u) || inCall(me)) return ok("对方正在通话中", "4");
        Store.Call c = new Store.Call();
        c.mid = s.id();
        c.from = me.uid;
        c.to = u.uid;
        c.index = index;
        s.calls.put(c.mid, c);
        JsonObject m = obj("mid", c.mid, "from_uid", me.uid, "to_uid", u.uid, "uid_name", me.name, "uid_logo", me.headImg,
                "touid_name", u.name, "touid_logo", u.headImg, "content", "");
        m.addProperty("type", 70);
        m.addProperty("MaxTime", CALL_SECONDS);
        m.addProperty("stopTime", RING_SECONDS);
        m.addProperty("addtime", now());
        if (index) m.addProperty("index", "1");
        push(me.uid, m);
        push(u.uid, m);
        return ok("", "0");
    }

    /** type "1": the callee answers (71 "1" to both); "0": refused or cancelled (71 "0" to the other). */
    JsonObject voiceConfirm(Req r) {
        User me = r.me();
        Store.Call c = s.calls.get(r.num("mid", -1));
        if (c == null || c.ended || (c.from != me.uid && c.to != me.uid)) return ok("");
        int other = c.from == me.uid ? c.to : c.from;
        if (r.get("type").equals("1") && c.to == me.uid && !c.answered) {
            c.answered = true;
            JsonObject m = obj("type", 71, "content", "1", "mid", c.mid);
            push(c.from, m);
            push(c.to, m);
        } else if (!r.get("type").equals("1")) {
            c.ended = true;
            push(other, obj("type", 71, "content", "0", "mid", c.mid));
        }
        return ok("");
    }

    /** The end of a call (71 "0" to the other), or of a text match by its mid (31 to the other). */
    JsonObject matchingOver(Req r) {
        User me = r.me();
        int mid = r.num("mid", -1);
        Store.Call c = s.calls.get(mid);
        if (c != null && !c.ended && (c.from == me.uid || c.to == me.uid)) {
            c.ended = true;
            push(c.from == me.uid ? c.to : c.from, obj("type", 71, "content", "0", "mid", c.mid));
        }
        Store.Match match = s.matches.get(mid);
        if (match != null && !match.ended && me.matchId == mid) endMatch(me, 31);
        return ok("");
    }

    /** Ends whatever ties a to b (match, voice match, call), e.g. when one blocks the other. */
    void endBetween(User a, User b) {
        if (a.matchWith == b.uid) endMatch(a, 31);
        if (a.voiceWith == b.uid) endVoice(a, b);
        for (Store.Call c : s.calls.values()) {
            if (!c.ended && ((c.from == a.uid && c.to == b.uid) || (c.from == b.uid && c.to == a.uid))) {
                c.ended = true;
                push(b.uid, obj("type", 71, "content", "0", "mid", c.mid));
            }
        }
    }

    /** Before an account goes away: it leaves every match, call and socket. */
    void leaveEverything(User u) {
        endMatch(u, 31);
        endVoice(u, u.voiceWith == 0 ? null : s.user(u.voiceWith));
        for (Store.Call c : s.calls.values()) {
            if (!c.ended && (c.from == u.uid || c.to == u.uid)) {
                c.ended = true;
                push(c.from == u.uid ? c.to : c.from, obj("type", 71, "content", "0", "mid", c.mid));
            }
        }
        u.switchQueue = "0";
        Set<Socket> set = online.remove(u.uid);
        if (set != null) {
            for (Socket so : set) {
                try {
                    so.close(NanoWSD.WebSocketFrame.CloseCode.NormalClosure, "account deleted", false);
                } catch (IOException e) {
                    // already closed
                }
            }
        }
    }

    // ----- games -----

    /** 1 truth, 2 riddle, 3 brain teaser (a text message); 4 dice (type 5, "1".."6"); 5 rock-paper-scissors (type 7, "1".."3"). */
    JsonObject games(Req r) {
        User me = r.me();
        User u = r.other("uid");
        JsonObject m = obj("to_uid", u.uid);
        switch (r.get("type")) {
            case "1":
                Store.put(m, "type", 1, "content", "【真心话】" + TRUTHS[random.nextInt(TRUTHS.length)]);
                break;
            case "2":
                Store.put(m, "type", 1, "content", "【猜谜语】" + RIDDLES[random.nextInt(RIDDLES.length)]);
                break;
            case "3":
                Store.put(m, "type", 1, "content", "【脑筋急转弯】" + TEASERS[random.nextInt(TEASERS.length)]);
                break;
            case "4":
                Store.put(m, "type", 5, "content", 1 + random.nextInt(6));
                break;
            case "5":
                Store.put(m, "type", 7, "content", 1 + random.nextInt(3));
                break;
            default:
                throw fail("游戏不存在");
        }
        if (r.get("index").equals("1")) m.addProperty("index", "1");
        deliver(me, m);
        return ok("");
    }
}
