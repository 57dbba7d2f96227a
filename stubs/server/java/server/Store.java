/*
 * Replacement server for this app's backend (a stand-in, written from the app's code): the data it
 * keeps in memory, the records the areas share, and the JSON helpers that build its replies.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Holds every record in maps and lists on one Store object, with users keyed by a uid counter
 * whose first value is 10001, and session tokens that map back to a uid (session() makes a token
 * only while the user has none; endSession() drops it). Profile builders such as self, profile and
 * card call refreshDay, which resets the daily match counts by membership level when the date
 * changes, and compute distance and follower counts. They then pass values through obj/put/el,
 * which write Integer and Long values as JSON strings and null as "". Replies are wrapped by
 * reply(), and a Fail carries a finished reply with code 1 or 10006.
 */
public class Store {

    /** Daily text matches and voice matches by membership: none, VIP, SVIP. */
    static final int[] TEXT_MATCHES = {5, 30, 100};
    static final int[] VOICE_MATCHES = {3, 20, 100};
    /** Beans it costs to see someone's offline contact, and to put up a marriage-wall post. */
    static final int CONTACT_PRICE = 10;
    static final int WALL_PRICE = 20;

    public static class User {
        int uid;
        String ucode = "", phone = "", password = "", unionid = "", clientId = "";
        String name = "", headImg = "", sex = "", age = "", city = "", marriage = "", xingzuo = "";
        String occupation = "", contact = "", voice = "", voiceLength = "", autograph = "";
        String hiText = "", hiOpen = "1", msgOpen = "1", userKM = "不限";
        String toWant = "1,2", switchQueue = "", voiceState = "0";
        Map<String, String> extra = new LinkedHashMap<>();
        List<String> album = new ArrayList<>();
        JsonArray ask = new JsonArray();
        Set<String> tags = new LinkedHashSet<>();
        double lat, lng;
        boolean located;
        long ctime, activeTime;
        int bean;
        long moneyCents;
        long vipUntil, svipUntil, mutualUntil;
        int giftNum;
        int textLeft, voiceLeft;
        String dayKey = "", lastSignDay = "";
        int signDay;
        int inviter;
        int dynamicUnread, praiseUnread, followUnread;
        int matchWith, matchId;
        int voiceWith;
        String szid = "";
        Set<Integer> contactsSeen = new LinkedHashSet<>();

        /** "0" none, "1" VIP, "2" SVIP, from the expiry times. */
        String vipLevel() {
            long now = now();
            if (svipUntil > now) return "2";
            if (vipUntil > now) return "1";
            return "0";
        }

        int level() {
            return Integer.parseInt(vipLevel());
        }

        boolean complete() {
            return !name.isEmpty() && !sex.isEmpty() && !headImg.isEmpty() && !age.isEmpty();
        }
    }

    static class Follow { int from, to; long time; }
    static class Visit { int uid, visitor; long time; }
    static class Block { int sid, uid, to; long time; }
    static class Mood { int aid, uid; String title = "", voice = "", voiceTime = "", hide = "0"; List<String> imgs = new ArrayList<>(); long ctime; }
    static class Comment { int rid, aid, uid; String content; long ctime; }
    static class Reply { int id, rid, uid, to; String content; long ctime; }
    static class Praise { int aid, uid; long ctime; }
    static class Vent { int fid, uid; String text = "", voice = "", voiceTime = ""; long ctime; Map<Integer, String> votes = new LinkedHashMap<>(); List<VentReply> replies = new ArrayList<>(); }
    static class VentReply { int uid; String text; long ctime; }
    static class Wall { int wid, uid; String text = "", img = ""; long ctime; }
    static class Order { String no, cId, title; int uid, payType; String price; boolean paid; long ctime; }
    static class GiftSent { int from, to, giftId; long ctime; }
    static class Line { int uid; String title, type, amount, img; long ctime; }
    static class MatchRecord { int uid, peer; String type; long ctime; }
    static class Call { int mid, from, to; boolean index; boolean answered, ended; }
    static class Match { int mid, a, b; String typeText; boolean ended; }
    static class Code { String code; long time; }
    static class Upload { byte[] bytes; String mime; }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final List<Follow> follows = new ArrayList<>();
    final List<Visit> visits = new ArrayList<>();
    final List<Block> blocks = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();
    final List<JsonObject> feedbacks = new ArrayList<>();
    final List<JsonObject> reviews = new ArrayList<>();
    final Map<Integer, Mood> moods = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final List<Reply> replies = new ArrayList<>();
    final List<Praise> praises = new ArrayList<>();
    final Map<Integer, Vent> vents = new LinkedHashMap<>();
    final Map<Integer, Wall> walls = new LinkedHashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<GiftSent> giftsSent = new ArrayList<>();
    final List<Line> wallet = new ArrayList<>();
    final List<Line> beanLog = new ArrayList<>();
    final List<Line> exchanges = new ArrayList<>();
    final List<MatchRecord> matchRecords = new ArrayList<>();
    final Map<Integer, Call> calls = new HashMap<>();
    final Map<Integer, Match> matches = new HashMap<>();
    final Map<Integer, Set<Integer>> contactsBought = new HashMap<>();
    final Map<Integer, Set<String>> prizesClaimed = new HashMap<>();
    final Map<String, Code> captchas = new HashMap<>();
    final Map<String, String> signs = new HashMap<>();
    final Map<String, Code> smsCodes = new HashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    /** Chat messages kept for their receiver until the client clears them, by receiver uid. */
    final Map<Integer, LinkedHashMap<Integer, JsonObject>> inbox = new HashMap<>();

    /** The newest release that app_new offers: its version code and name. */
    int latestVersion = 29;
    String latestVersionName = "1.3.19";

    private int nextId = 1000;
    private int nextUid = 10000;

    int id() {
        return ++nextId;
    }

    User newUser() {
        User u = new User();
        u.uid = ++nextUid;
        u.ctime = now();
        u.activeTime = u.ctime;
        users.put(u.uid, u);
        return u;
    }

    User user(int uid) {
        return users.get(uid);
    }

    User user(String uid) {
        try {
            return users.get(Integer.parseInt(uid.trim()));
        } catch (Exception e) {
            return null;
        }
    }

    User byPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    String session(User u) {
        if (u.ucode.isEmpty()) {
            u.ucode = UUID.randomUUID().toString().replace("-", "");
            sessions.put(u.ucode, u.uid);
        }
        return u.ucode;
    }

    void endSession(User u) {
        sessions.remove(u.ucode);
        u.ucode = "";
    }

    /** New day: the daily match counts come back and the queue state starts over. */
    void refreshDay(User u) {
        String today = LocalDate.now().toString();
        if (!today.equals(u.dayKey)) {
            u.dayKey = today;
            u.textLeft = TEXT_MATCHES[u.level()];
            u.voiceLeft = VOICE_MATCHES[u.level()];
            u.switchQueue = "";
        }
    }

    boolean follows(int from, int to) {
        for (Follow f : follows) if (f.from == from && f.to == to) return true;
        return false;
    }

    int followers(int uid) {
        int n = 0;
        for (Follow f : follows) if (f.to == uid && user(f.from) != null) n++;
        return n;
    }

    boolean blocked(int uid, int to) {
        for (Block b : blocks) if (b.uid == uid && b.to == to) return true;
        return false;
    }

    boolean blockedEither(int a, int b) {
        return blocked(a, b) || blocked(b, a);
    }

    /** Either one wrote to the other, or follows the other: the pair count as contacts. */
    boolean contacts(User receiver, int sender) {
        return follows(receiver.uid, sender) || receiver.contactsSeen.contains(sender);
    }

    int visitorCount(int uid) {
        Set<Integer> seen = new LinkedHashSet<>();
        for (Visit v : visits) if (v.uid == uid && user(v.visitor) != null) seen.add(v.visitor);
        return seen.size();
    }

    int matchCount(int uid) {
        int n = 0;
        for (MatchRecord r : matchRecords) if (r.uid == uid) n++;
        return n;
    }

    // ----- the user in the shapes the app reads -----

    /** UserInfo of the signed-in user (login, wx_login, get_user without uid). */
    JsonObject self(User u) {
        refreshDay(u);
        JsonObject o = profile(u, u);
        put(o, "ucode", u.ucode, "phone", u.phone, "unionid", u.unionid,
                "resources", u.complete() ? "1" : "0", "bean", u.bean, "money", money(u.moneyCents),
                "gift_num", u.giftNum, "queueNum", matchCount(u.uid), "likeMe", followers(u.uid),
                "visitorCount", visitorCount(u.uid), "QNumber", u.textLeft, "TNumber", u.voiceLeft,
                "userKM", u.userKM, "isMutual", u.mutualUntil > now() || u.level() == 2 ? "1" : "0",
                "is_login", u.phone.isEmpty() ? "0" : "1", "msg_open", u.msgOpen,
                "hi_text", u.hiText, "hi_open", u.hiOpen, "voice_length", u.voiceLength,
                "fans_count", followers(u.uid), "follow_count", followCount(u.uid),
                "praise_num", u.praiseUnread, "notice_num", u.dynamicUnread);
        o.add("infos", banners());
        return o;
    }

    /**
     * UserInfo of someone as viewer sees them (get_user with uid). The app shows the contact only
     * once the viewer has paid for it (getContact).
     */
    JsonObject profile(User u, User viewer) {
        JsonObject o = obj("uid", u.uid, "name", u.name, "head_img", u.headImg, "sex", u.sex,
                "age", u.age, "city", u.city, "marriage", u.marriage, "xingzuo", u.xingzuo,
                "occupation", u.occupation, "voice", u.voice, "voice_length", u.voiceLength,
                "autograph", u.autograph, "contact", u.contact,
                "lookContact", CONTACT_PRICE,
                "is_vip", u.vipLevel(), "toWant", wantText(u), "ctime", u.ctime,
                "activeTime", activeText(u), "distance", distance(viewer, u),
                "likeStatus", follows(viewer.uid, u.uid) ? "1" : "0");
        for (Map.Entry<String, String> e : u.extra.entrySet()) o.addProperty(e.getKey(), e.getValue());
        o.add("album", arr(u.album));
        o.add("ask", u.ask.deepCopy());
        o.add("tag", tagCard(u));
        return o;
    }

    int followCount(int uid) {
        int n = 0;
        for (Follow f : follows) if (f.from == uid && user(f.to) != null) n++;
        return n;
    }

    /** The 扩列 card as [{type, text:"a,b"}], one entry per group the user picked tags in. */
    JsonArray tagCard(User u) {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, List<String>> g : Users.TAG_GROUPS.entrySet()) {
            List<String> picked = new ArrayList<>();
            for (String t : g.getValue()) if (u.tags.contains(t)) picked.add(t);
            if (!picked.isEmpty()) a.add(obj("type", g.getKey(), "text", String.join(",", picked)));
        }
        return a;
    }

    /** The wanted match types as their names, e.g. "随心聊,交朋友". */
    static String wantText(User u) {
        List<String> names = new ArrayList<>();
        for (String t : u.toWant.split(",")) {
            if (t.equals("1")) names.add(Chat.WANT_NAMES[0]);
            if (t.equals("2")) names.add(Chat.WANT_NAMES[1]);
        }
        return String.join(",", names);
    }

    static String activeText(User u) {
        long s = now() - u.activeTime;
        if (s < 600) return "刚刚活跃";
        if (s < 3600) return (s / 60) + "分钟前活跃";
        if (s < 86400) return (s / 3600) + "小时前活跃";
        return (s / 86400) + "天前活跃";
    }

    /** Banners of the tree-hole tab: type "1" opens the activity named in title. */
    static JsonArray banners() {
        JsonArray a = new JsonArray();
        a.add(obj("img", "bg/banner_invite.png", "type", "1", "title", "Home_YaoQingActivity", "url", ""));
        a.add(obj("img", "bg/banner_search.png", "type", "1", "title", "Home_Search_Activity", "url", ""));
        a.add(obj("img", "bg/banner_jdx.png", "type", "1", "title", "Home_JDX_Activity", "url", ""));
        a.add(obj("img", "bg/banner_xza.png", "type", "1", "title", "SheQu_XZA_Activity", "url", ""));
        return a;
    }

    /** Kilometres between the two as text ("" when either has no location). */
    static String distance(User a, User b) {
        double km = a == b ? -1 : km(a, b);
        if (km < 0) return "";
        if (km < 0.1) km = 0.1;
        return String.format("%.1f", km);
    }

    static double km(User a, User b) {
        if (!a.located || !b.located) return -1;
        double r = 6371.0, dLat = Math.toRadians(b.lat - a.lat), dLng = Math.toRadians(b.lng - a.lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.lat))
                * Math.cos(Math.toRadians(b.lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Age in years from "yyyy-MM-dd" (or a plain number); -1 when unknown. */
    static int years(String age) {
        try {
            if (age.contains("-")) return Period.between(LocalDate.parse(age.trim()), LocalDate.now()).getYears();
            return age.isEmpty() ? -1 : Integer.parseInt(age.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    static String ageText(User u) {
        int y = years(u.age);
        return y < 0 ? "" : String.valueOf(y);
    }

    /** A short card of a user in the list shapes (Love, GuanXi, JiaoYou...). */
    JsonObject card(User u, User viewer) {
        return obj("uid", u.uid, "name", u.name, "head_img", u.headImg, "sex", u.sex, "age", ageText(u),
                "distance", distance(viewer, u));
    }

    // ----- small helpers -----

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String money(long cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    static String dateText(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    /** A line of the wallet detail (give_record) or of the bean records (user_order). */
    void line(List<Line> list, int uid, String type, String title, String amount, String img) {
        Line l = new Line();
        l.uid = uid;
        l.type = type;
        l.title = title;
        l.amount = amount;
        l.img = img;
        l.ctime = now();
        list.add(l);
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static JsonElement el(Object v) {
        if (v == null) return new JsonPrimitive("");
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Integer || v instanceof Long) return new JsonPrimitive(String.valueOf(v));
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Collection) return arr((Collection<?>) v);
        return new JsonPrimitive(String.valueOf(v));
    }

    /** A JSON object from key/value pairs; ints become strings (the app reads most counters as text). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        put(o, kv);
        return o;
    }

    static void put(JsonObject o, Object... kv) {
        for (int i = 0; i + 1 < kv.length; i += 2) o.add(String.valueOf(kv[i]), el(kv[i + 1]));
    }

    static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object v : items) a.add(el(v));
        return a;
    }

    /** The reply envelope: code, msg, data (never null), and params when given. */
    static JsonObject reply(int code, String msg, Object data, Object params) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg == null ? "" : msg);
        o.add("data", data == null ? new JsonPrimitive("") : el(data));
        if (params != null) o.add("params", el(params));
        return o;
    }

    static JsonObject ok(Object data) {
        return reply(0, "", data, null);
    }

    static JsonObject ok(String msg, Object data) {
        return reply(0, msg, data, null);
    }

    /** Thrown by a handler to answer with a non-zero code. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final JsonObject body;

        Fail(int code, String msg, Object data) {
            super(msg, null, false, false);
            body = reply(code, msg, data, null);
        }
    }

    static Fail fail(String msg) {
        return new Fail(1, msg, "");
    }

    /** 10006: refused, needs a membership ("1" VIP, "2" SVIP) or beans ("0"). */
    static Fail refuse(String msg, String data) {
        return new Fail(10006, msg, data);
    }
}
