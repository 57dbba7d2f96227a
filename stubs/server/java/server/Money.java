/*
 * Replacement server for this app's backend (a stand-in, written from the app's code): the
 * membership plans and bean (魔力豆) packages, pay (a billing stand-in: it opens an order that never
 * gets paid), the bean records, gifts, the wallet and withdrawal, invitations and their rewards,
 * and the good-review screenshot.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.Main.Handler;
import server.Main.Req;
import server.Store.User;

import static server.Store.fail;
import static server.Store.now;
import static server.Store.obj;
import static server.Store.ok;

class Money {

    /** c_id, title, price (yuan), what it buys: "vip"/"svip"/"mutual" days or "bean" count. */
    static final String[][] PLANS = {
            {"101", "VIP包月", "30", "vip", "30"}, {"102", "VIP包年", "198", "vip", "365"}, {"103", "VIP包日", "3", "vip", "1"},
            {"201", "SVIP包月", "60", "svip", "30"}, {"202", "SVIP包年", "398", "svip", "365"},
            {"301", "互动会员包月", "15", "mutual", "30"}, {"302", "互动会员包年", "98", "mutual", "365"},
            {"1", "60魔力豆", "6", "bean", "60"}, {"2", "300魔力豆", "30", "bean", "300"},
            {"3", "680魔力豆", "68", "bean", "680"}, {"4", "1280魔力豆", "128", "bean", "1280"}};

    static final String[] PRIVILEGES = {
            "无限发起私聊,发送图片和语音消息,每日匹配" + Store.TEXT_MATCHES[1] + "次,每日语音匹配" + Store.VOICE_MATCHES[1] + "次,会员身份标识",
            "包含全部VIP特权,聊天中发起语音通话,对方可与你互发图片语音,每日匹配" + Store.TEXT_MATCHES[2] + "次,SVIP身份标识",
            "查看谁关心我,查看谁看过我,查看匹配记录,查看动态通知"};

    /** id, title, image, price in beans. */
    static final String[][] GIFTS = {{"1", "棒棒糖", "bg/gift_candy.png", "5"}, {"2", "玫瑰", "bg/gift_rose.png", "10"},
            {"3", "小熊", "bg/gift_bear.png", "52"}, {"4", "跑车", "bg/gift_car.png", "199"}, {"5", "钻戒", "bg/gift_ring.png", "520"}};

    /** Invitation prizes: id, title, image, invited users needed, what it gives. */
    static final String[][] PRIZES = {{"1", "50魔力豆", "bg/prize_bean.png", "1", "bean", "50"},
            {"2", "7天VIP", "bg/prize_vip.png", "3", "vip", "7"}, {"3", "30天VIP", "bg/prize_vip30.png", "10", "vip", "30"}};

    /** A received gift adds this many cents per bean to the receiver's wallet. */
    static final int CENTS_PER_BEAN = 5;

    static void register(Map<String, Handler> routes) {
        routes.put("vip_list", Money::vipList);
        routes.put("comm_list", r -> {
            r.me();
            JsonArray a = new JsonArray();
            for (String[] p : PLANS) if (p[3].equals("bean")) a.add(obj("c_id", p[0], "company", p[4], "price", p[2]));
            return Store.reply(0, "", a, obj("text", "魔力豆可用于赠送礼物、查看离线联系方式和发布征婚。1元=10魔力豆"));
        });
        routes.put("pay", Money::pay);
        routes.put("user_order", Money::userOrder);
        routes.put("give_record", Money::giveRecord);
        routes.put("profit", Money::profit);
        routes.put("gift_list", r -> {
            r.me();
            JsonArray a = new JsonArray();
            for (String[] g : GIFTS) a.add(obj("id", g[0], "title", g[1], "img", g[2], "price", g[3]));
            return ok(a);
        });
        routes.put("give_user", Money::giveUser);
        routes.put("user_gift", Money::userGift);
        routes.put("SpreadInfo", Money::spreadInfo);
        routes.put("reward", Money::reward);
        routes.put("YQCode", Money::inviteCode);
        routes.put("appPraise", r -> {
            User me = r.me();
            String path = Main.keep(r, "img", "praise");
            r.s.reviews.add(obj("uid", me.uid, "img", path, "ctime", now(), "status", "待审核"));
            return ok("上传成功，审核通过后发放奖励", path);
        });
    }

    static String[] plan(String cId) {
        for (String[] p : PLANS) if (p[0].equals(cId)) return p;
        return null;
    }

    /** type "0" VIP, "1" SVIP, "2" 互动会员: the plans, and in params this user's status. */
    static JsonObject vipList(Req r) {
        User me = r.me();
        String type = r.get("type");
        String kind = type.equals("1") ? "svip" : type.equals("2") ? "mutual" : "vip";
        long until = kind.equals("svip") ? me.svipUntil : kind.equals("mutual") ? me.mutualUntil : me.vipUntil;
        JsonArray a = new JsonArray();
        for (String[] p : PLANS) if (p[3].equals(kind)) a.add(obj("c_id", p[0], "title", p[1], "price", p[2]));
        boolean active = until > now();
        JsonObject status = obj("vip", active ? "1" : "0", "time", active ? Store.dateText(until) : "未开通",
                "text", PRIVILEGES[kind.equals("svip") ? 1 : kind.equals("mutual") ? 2 : 0]);
        return Store.reply(0, "", a, status);
    }

    /** Opens an order for plan c_id; type 1 Alipay, 2 WeChat. No payment ever completes here. */
    static JsonObject pay(Req r) throws Exception {
        User me = r.me();
        String[] p = plan(r.get("c_id"));
        if (p == null) throw fail("套餐不存在");
        int type = r.num("type", 0);
        if (type != 1 && type != 2) throw fail("请选择支付方式");
        Store.Order o = new Store.Order();
        o.no = "MS" + now() + r.s.id();
        o.cId = p[0];
        o.title = p[1];
        o.price = p[2];
        o.uid = me.uid;
        o.payType = type;
        o.ctime = now();
        r.s.orders.add(o);
        String sign = Users.sha1("order:" + o.no + ":" + o.price);
        if (type == 2) {
            return ok("订单已创建", obj("appid", "wx0000000000000000", "partnerid", "1000000000", "prepayid", o.no,
                    "noncestr", sign.substring(0, 16), "timestamp", now(), "package", "Sign=WXPay", "sign", sign.toUpperCase()));
        }
        return ok("订单已创建", obj("sign", "out_trade_no=" + o.no + "&subject=" + o.title + "&total_amount=" + o.price
                + "&sign=" + sign));
    }

    /** Bean records: what the beans were spent on, and the orders (never paid here: type "0"). */
    static JsonObject userOrder(Req r) {
        User me = r.me();
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Line l : r.s.beanLog) {
            if (l.uid == me.uid) rows.add(obj("type", l.type, "type_desc", l.title, "money", l.amount, "create_time", Store.dateText(l.ctime), "t", l.ctime));
        }
        for (Store.Order o : r.s.orders) {
            if (o.uid == me.uid) {
                rows.add(obj("type", o.paid ? "1" : "0", "type_desc", o.title + (o.paid ? "" : "（未支付）"), "money", o.price,
                        "create_time", Store.dateText(o.ctime), "t", o.ctime));
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject o) -> Long.parseLong(o.get("t").getAsString())).reversed());
        for (JsonObject o : rows) o.remove("t");
        return ok(Store.arr(Store.page(rows, r.num("page", 1), 10)));
    }

    static JsonObject giveRecord(Req r) {
        User me = r.me();
        List<Store.Line> rows = new ArrayList<>();
        for (Store.Line l : r.s.wallet) if (l.uid == me.uid) rows.add(l);
        rows.sort(Comparator.comparingLong((Store.Line l) -> l.ctime).reversed());
        JsonArray a = new JsonArray();
        for (Store.Line l : Store.page(rows, r.num("page", 1), 10)) {
            a.add(obj("title", l.title, "type", l.type, "price", l.amount, "ctime", Store.dateText(l.ctime), "img", l.img));
        }
        return ok(a);
    }

    /** Withdrawal to Alipay: at least 100 yuan, and never more than the wallet holds. */
    static JsonObject profit(Req r) {
        User me = r.me();
        long cents;
        try {
            cents = new BigDecimal(r.get("money")).movePointRight(2).longValueExact();
        } catch (Exception e) {
            throw fail("请输入正确的金额");
        }
        if (cents < 10000) throw fail("提现金额不能少于100元");
        if (cents > me.moneyCents) throw fail("余额不足");
        if (r.get("user").isEmpty() || r.get("name").isEmpty()) throw fail("请填写支付宝账号和姓名");
        me.moneyCents -= cents;
        r.s.line(r.s.wallet, me.uid, "2", "提现到支付宝 " + r.get("user"), Store.money(cents), me.headImg);
        return ok("提现申请已提交", obj("money", Store.money(me.moneyCents)));
    }

    /** give_user {uid, id}: the beans go from the sender, part of their value to the receiver's wallet. */
    static JsonObject giveUser(Req r) {
        User me = r.me();
        User u = r.other("uid");
        if (u == me) throw fail("不能给自己送礼物");
        String[] gift = null;
        for (String[] g : GIFTS) if (g[0].equals(r.get("id"))) gift = g;
        if (gift == null) throw fail("礼物不存在");
        int price = Integer.parseInt(gift[3]);
        if (me.bean < price) throw Store.refuse("魔力豆不足，请先充值", "0");
        me.bean -= price;
        u.moneyCents += (long) price * CENTS_PER_BEAN;
        u.giftNum++;
        Store.GiftSent g = new Store.GiftSent();
        g.from = me.uid;
        g.to = u.uid;
        g.giftId = Integer.parseInt(gift[0]);
        g.ctime = now();
        r.s.giftsSent.add(g);
        r.s.line(r.s.beanLog, me.uid, "1", "赠送礼物·" + gift[1], gift[3], gift[2]);
        r.s.line(r.s.wallet, u.uid, "1", "收到礼物·" + gift[1], Store.money((long) price * CENTS_PER_BEAN), gift[2]);
        return ok("赠送成功", obj("bean", me.bean));
    }

    /** state "1": gifts I received; otherwise gifts I sent. */
    static JsonObject userGift(Req r) {
        User me = r.me();
        boolean received = r.get("state").equals("1");
        List<Store.GiftSent> rows = new ArrayList<>();
        for (Store.GiftSent g : r.s.giftsSent) if ((received ? g.to : g.from) == me.uid) rows.add(g);
        rows.sort(Comparator.comparingLong((Store.GiftSent g) -> g.ctime).reversed());
        JsonArray a = new JsonArray();
        for (Store.GiftSent g : Store.page(rows, r.num("page", 1), 10)) {
            User u = r.s.user(received ? g.from : g.to);
            String[] gift = GIFTS[g.giftId - 1];
            a.add(obj("uid", u == null ? "" : u.uid, "name", u == null ? "已注销" : u.name, "head_img", u == null ? "" : u.headImg,
                    "title", gift[1], "price", gift[3], "gift_img", gift[2], "ctime", g.ctime));
        }
        return Store.reply(0, "", a, obj("count", rows.size()));
    }

    static int invited(Store s, int uid) {
        int n = 0;
        for (User u : s.users.values()) if (u.inviter == uid) n++;
        return n;
    }

    static JsonObject spreadInfo(Req r) {
        User me = r.me();
        int count = invited(r.s, me.uid);
        Set<String> claimed = r.s.prizesClaimed.getOrDefault(me.uid, new HashSet<>());
        JsonArray prizes = new JsonArray();
        for (String[] p : PRIZES) {
            String status = claimed.contains(p[0]) ? "2" : count >= Integer.parseInt(p[3]) ? "1" : "0";
            prizes.add(obj("id", p[0], "title", p[1], "img", p[2], "num", Integer.parseInt(p[3]), "status", status));
        }
        JsonArray users = new JsonArray();
        for (User u : r.s.users.values()) if (u.inviter == me.uid) users.add(obj("uid", u.uid, "head_img", u.headImg));
        JsonObject o = obj("code", "MS" + me.uid, "codeImg", "http://" + r.host + "/bg/invite_" + me.uid + ".png", "count", count);
        o.add("prize", prizes);
        o.add("user", users);
        return ok(o);
    }

    /** YQCode {code}: a new user names the invite code (SpreadInfo's "MS" + uid) of who invited them, once. */
    static JsonObject inviteCode(Req r) {
        User me = r.me();
        String code = r.get("code");
        User u = code.startsWith("MS") ? r.s.user(code.substring(2)) : null;
        if (u == null) throw fail("邀请码不存在");
        if (u == me) throw fail("不能填写自己的邀请码");
        if (me.inviter != 0) throw fail("已填写过邀请码");
        me.inviter = u.uid;
        return ok("填写成功", "");
    }

    static JsonObject reward(Req r) {
        User me = r.me();
        String[] prize = null;
        for (String[] p : PRIZES) if (p[0].equals(r.get("pid"))) prize = p;
        if (prize == null) throw fail("奖品不存在");
        Set<String> claimed = r.s.prizesClaimed.computeIfAbsent(me.uid, k -> new HashSet<>());
        if (claimed.contains(prize[0])) throw fail("奖励已领取");
        if (invited(r.s, me.uid) < Integer.parseInt(prize[3])) throw fail("邀请人数不足，暂不能领取");
        claimed.add(prize[0]);
        if (prize[4].equals("bean")) {
            me.bean += Integer.parseInt(prize[5]);
        } else {
            long start = Math.max(me.vipUntil, now());
            me.vipUntil = start + Long.parseLong(prize[5]) * 86400;
        }
        return ok("领取成功：" + prize[1], "");
    }
}
