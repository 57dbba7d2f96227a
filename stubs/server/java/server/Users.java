/*
 * Replacement server for this app's backend (a stand-in, written from the app's code): accounts
 * (phone and password, the SMS and image codes, the WeChat sign-in stand-in), the profile, album,
 * tags and signature, voice intro, location, option lists, and the fixed pages.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import server.Main.Handler;
import server.Main.Req;
import server.Store.User;

import static server.Store.arr;
import static server.Store.fail;
import static server.Store.now;
import static server.Store.obj;
import static server.Store.ok;

class Users {

    static final long CODE_LIFE = 600;

    /** The 扩列 tag groups and their tags. */
    static final Map<String, List<String>> TAG_GROUPS = new LinkedHashMap<>();

    static {
        TAG_GROUPS.put("我是", Arrays.asList("学生", "上班族", "夜猫子", "吃货", "文艺青年", "宅", "话痨", "慢热"));
        TAG_GROUPS.put("我爱", Arrays.asList("音乐", "电影", "旅行", "摄影", "美食", "读书", "健身", "猫"));
        TAG_GROUPS.put("我玩", Arrays.asList("王者荣耀", "和平精英", "狼人杀", "剧本杀", "篮球", "羽毛球", "吉他", "桌游"));
        TAG_GROUPS.put("我常", Arrays.asList("熬夜", "追剧", "跑步", "做饭", "逛街", "听歌", "发呆", "加班"));
    }

    static final String[] WORDS = {"愿你被这个世界温柔以待", "做一个温暖的人", "慢慢来，比较快",
            "生活明朗，万物可爱", "今天也要好好吃饭", "想找个人聊聊天"};

    static final String[] QUESTIONS = {"你理想中的周末是怎样的？", "最近一次让你开心的事是什么？",
            "你最喜欢的一部电影是？", "如果可以去任何地方，你想去哪里？", "你觉得什么样的人最有魅力？",
            "你有什么特别的小习惯？"};

    static void register(Map<String, Handler> routes) {
        routes.put("get_Sign", Users::getSign);
        routes.put("phone_msg", r -> sendCode(r, false));
        routes.put("forget_msg", r -> sendCode(r, true));
        routes.put("register", Users::register);
        routes.put("login", Users::login);
        routes.put("forget", Users::forget);
        routes.put("binding", Users::binding);
        routes.put("get_unionid", Users::getUnionid);
        routes.put("wx_login", Users::wxLogin);
        routes.put("bindWX", Users::bindWX);
        routes.put("login_out", r -> {
            r.s.endSession(r.me());
            return ok("已退出登录", "");
        });
        routes.put("delUser", Users::delUser);
        routes.put("client_id", r -> {
            r.me().clientId = r.get("client_id");
            return ok("");
        });
        routes.put("get_user", Users::getUser);
        routes.put("edit_user", Users::editUser);
        routes.put("custom_msg", Users::customMsg);
        routes.put("updateimg", r -> {
            r.me();
            return ok(obj("head_img", Main.keep(r, "head_img", "head")));
        });
        routes.put("album_add", r -> {
            r.me();
            return ok(arr(List.of(Main.keep(r, "img", "img"))));
        });
        routes.put("album_list", r -> ok(arr(r.me().album)));
        routes.put("album_edit", Users::albumEdit);
        routes.put("resourcesfield", r -> ok(options()));
        routes.put("matter", r -> {
            r.me();
            return ok(obj("title", QUESTIONS[new Random().nextInt(QUESTIONS.length)], "answer", ""));
        });
        routes.put("systemTag", Users::systemTag);
        routes.put("addTag", Users::addTag);
        routes.put("addWord", Users::addWord);
        routes.put("voice_add", r -> {
            r.me();
            return ok(Main.keep(r, "voice", "voice"));
        });
        routes.put("addUserVoice", r -> {
            User me = r.me();
            if (r.get("voice").isEmpty()) throw fail("请先录制语音");
            me.voice = r.get("voice");
            me.voiceLength = r.get("voice_time");
            return ok("保存成功", "");
        });
        routes.put("del_voice", r -> {
            User me = r.me();
            me.voice = "";
            me.voiceLength = "";
            return ok("删除成功", "");
        });
        routes.put("promptText", Users::promptText);
        routes.put("upLocation", Users::upLocation);
        routes.put("getContact", Users::getContact);
        routes.put("notice", Users::notice);
        routes.put("app_new", Users::appNew);
    }

    // ----- codes -----

    static JsonObject getSign(Req r) throws Exception {
        String data = r.get("data");
        if (data.isEmpty()) throw fail("参数错误");
        String sign = sha1("sign:" + data + ":" + r.s.id()).substring(0, 16);
        r.s.signs.put(data, sign);
        return ok(sign);
    }

    /** phone_msg (register, bind: phone must be free) and forget_msg (phone must be registered). */
    static JsonObject sendCode(Req r, boolean forget) {
        String phone = r.get("phone");
        if (!phone.matches("1\\d{10}")) throw fail("请输入正确手机号码");
        Store.Code image = r.s.captchas.get(phone);
        if (image == null || !image.code.equalsIgnoreCase(r.get("yanzheng")) || now() - image.time > CODE_LIFE) {
            throw fail("图形验证码错误");
        }
        String sign = r.s.signs.get(r.get("data"));
        if (sign == null || !sign.equals(r.get("sign"))) throw fail("签名校验失败");
        r.s.captchas.remove(phone);
        r.s.signs.remove(r.get("data"));
        User owner = r.s.byPhone(phone);
        if (forget && owner == null) throw fail("该手机号未注册");
        if (!forget && owner != null) throw fail("该手机号已注册");
        Store.Code c = new Store.Code();
        c.code = String.format("%04d", new Random().nextInt(10000));
        c.time = now();
        r.s.smsCodes.put(phone, c);
        // The code is only printed to the server console and no text message goes out, unlike the
        // app's real backend, whose reply says an SMS was sent. So during testing the code has to
        // be read from this server's output.
        System.out.println("SMS code for " + phone + ": " + c.code);
        return ok("短信验证码已发出", "");
    }

    /** Checks and uses up the SMS code sent to phone. */
    static void useCode(Req r, String phone) {
        Store.Code c = r.s.smsCodes.get(phone);
        if (c == null || !c.code.equals(r.get("code")) || now() - c.time > CODE_LIFE) throw fail("验证码错误");
        r.s.smsCodes.remove(phone);
    }

    static JsonObject register(Req r) {
        String phone = r.get("phone"), password = r.get("password");
        if (!phone.matches("1\\d{10}")) throw fail("请输入正确手机号码");
        if (password.isEmpty()) throw fail("请输入密码");
        if (r.s.byPhone(phone) != null) throw fail("该手机号已注册");
        useCode(r, phone);
        User u = r.s.newUser();
        u.phone = phone;
        u.password = password;
        return ok("注册成功", obj("phone", phone));
    }

    static JsonObject login(Req r) {
        User u = r.s.byPhone(r.get("phone"));
        if (u == null || u.password.isEmpty() || !u.password.equals(r.get("password"))) throw fail("账号或密码错误");
        r.s.session(u);
        u.activeTime = now();
        return ok("登录成功", r.s.self(u));
    }

    static JsonObject forget(Req r) {
        String phone = r.get("phone");
        User u = r.s.byPhone(phone);
        if (u == null) throw fail("该手机号未注册");
        if (r.get("password").isEmpty()) throw fail("请输入密码");
        useCode(r, phone);
        u.password = r.get("password");
        return ok("密码已修改", "");
    }

    static JsonObject binding(Req r) {
        User me = r.me();
        String phone = r.get("phone");
        if (!phone.matches("1\\d{10}")) throw fail("请输入正确手机号码");
        if (r.get("password").isEmpty()) throw fail("请输入密码");
        User owner = r.s.byPhone(phone);
        if (owner != null && owner != me) throw fail("该手机号已绑定其他账号");
        useCode(r, phone);
        me.phone = phone;
        me.password = r.get("password");
        return ok("绑定成功", "");
    }

    /** WeChat sign-in stand-in: the same code always names the same unionid, and nothing more. */
    static JsonObject getUnionid(Req r) throws Exception {
        String code = r.get("code");
        if (code.isEmpty()) throw fail("授权失败");
        // The unionid here comes from a SHA-1 of the authorization code, so each new code gives a
        // different unionid and any non-empty code is accepted. With WeChat, each code works only
        // once, and the same person keeps one unionid across codes. The nickname, headimgurl and
        // sex fields are always empty in this stub, whereas WeChat's user info normally fills them
        // in.
        return ok(obj("unionid", "wx" + sha1("unionid:" + code).substring(0, 26), "nickname", "", "headimgurl", "", "sex", ""));
    }

    static JsonObject wxLogin(Req r) {
        String unionid = r.get("unionid");
        if (unionid.isEmpty()) throw fail("登录失败");
        User u = null;
        for (User x : r.s.users.values()) if (x.unionid.equals(unionid)) u = x;
        if (u == null) {
            u = r.s.newUser();
            u.unionid = unionid;
        }
        r.s.session(u);
        u.activeTime = now();
        return ok("登录成功", r.s.self(u));
    }

    static JsonObject bindWX(Req r) {
        User me = r.me();
        String unionid = r.get("unionid");
        if (unionid.isEmpty()) throw fail("绑定失败");
        for (User x : r.s.users.values()) {
            if (x != me && x.unionid.equals(unionid)) throw fail("该微信已绑定其他账号");
        }
        me.unionid = unionid;
        return ok("绑定成功", "");
    }

    static JsonObject delUser(Req r) {
        User me = r.me();
        r.chat.leaveEverything(me);
        r.s.endSession(me);
        r.s.users.remove(me.uid);
        r.s.inbox.remove(me.uid);
        return ok("账号已注销", "");
    }

    // ----- profile -----

    static JsonObject getUser(Req r) {
        User me = r.me();
        if (r.get("uid").isEmpty()) return ok(r.s.self(me));
        User u = r.s.user(r.get("uid"));
        if (u == null) throw Store.refuse("该用户不存在", "0");
        if (u != me) {
            Store.Visit v = new Store.Visit();
            v.uid = u.uid;
            v.visitor = me.uid;
            v.time = now();
            r.s.visits.add(v);
        }
        JsonObject o = r.s.profile(u, me);
        JsonArray mood = new JsonArray();
        for (Store.Mood m : Store.page(Community.moodsOf(r.s, u.uid, u == me), r.num("page", 1), 3)) {
            mood.add(Community.mood(r.s, m, me));
        }
        o.add("mood", mood);
        return ok(o);
    }

    static JsonObject editUser(Req r) {
        User me = r.me();
        if (r.p.containsKey("name")) {
            String name = r.get("name");
            if (name.isEmpty() || name.length() > 10) throw fail("昵称长度为1-10个字");
            me.name = name;
        }
        if (r.p.containsKey("sex")) {
            String sex = r.get("sex");
            if (!sex.equals("男") && !sex.equals("女")) throw fail("请选择性别");
            me.sex = sex;
        }
        if (r.p.containsKey("age")) {
            if (Store.years(r.get("age")) < 0) throw fail("请选择年龄");
            me.age = r.get("age");
        }
        if (r.p.containsKey("head_img")) me.headImg = r.get("head_img");
        if (r.p.containsKey("occupation")) me.occupation = r.get("occupation");
        if (r.p.containsKey("city") && !r.get("city").equals("null")) me.city = r.get("city");
        if (r.p.containsKey("contact")) me.contact = r.get("contact");
        if (r.p.containsKey("marriage")) me.marriage = r.get("marriage");
        if (r.p.containsKey("xingzuo")) me.xingzuo = r.get("xingzuo");
        if (r.p.containsKey("answer")) me.ask = answers(r.get("answer"));
        for (JsonElement e : options()) {
            String name = e.getAsJsonObject().get("name").getAsString();
            if (r.p.containsKey(name) && !Arrays.asList("sex", "marriage", "xingzuo").contains(name)) {
                me.extra.put(name, r.get(name));
            }
        }
        return ok("保存成功", "");
    }

    /** The Q&A list as the app sends it: a JSON array of {title, answer}. */
    static JsonArray answers(String text) {
        JsonArray out = new JsonArray();
        try {
            for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                String title = o.has("title") ? o.get("title").getAsString() : "";
                String answer = o.has("answer") ? o.get("answer").getAsString() : "";
                if (!title.isEmpty() && !answer.isEmpty()) out.add(obj("title", title, "answer", answer));
            }
        } catch (Exception e) {
            throw fail("问答格式错误");
        }
        return out;
    }

    static JsonObject customMsg(Req r) {
        User me = r.me();
        if (r.p.containsKey("hi_text")) {
            if (r.get("hi_text").length() > 20) throw fail("打招呼内容不能超过20个字");
            me.hiText = r.get("hi_text");
        }
        if (r.p.containsKey("hi_open")) me.hiOpen = r.get("hi_open").equals("0") ? "0" : "1";
        return ok("编辑成功", "");
    }

    static JsonObject albumEdit(Req r) {
        User me = r.me();
        List<String> album = new ArrayList<>();
        for (String p : r.get("img_path").split(",")) {
            p = p.trim();
            if (!p.isEmpty() && !album.contains(p)) album.add(p);
        }
        if (album.size() > 9) throw fail("相册最多9张照片");
        me.album = album;
        return ok(arr(album));
    }

    /** The option lists of the profile pickers (ResourceKV). */
    static JsonArray options() {
        JsonArray a = new JsonArray();
        a.add(select("sex", "性别", "男", "女"));
        a.add(select("marriage", "情感", "单身", "恋爱中", "已婚", "离异", "保密"));
        a.add(select("xingzuo", "星座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
                "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"));
        return a;
    }

    static JsonObject select(String name, String title, String... values) {
        JsonArray opts = new JsonArray();
        for (String v : values) opts.add(obj("k", v, "v", v));
        JsonObject o = obj("name", name, "title", title, "type", "select", "unit", "");
        o.add("option", opts);
        o.addProperty("default", values[0]);
        return o;
    }

    static JsonObject systemTag(Req r) {
        User me = r.me();
        JsonArray groups = new JsonArray();
        for (Map.Entry<String, List<String>> g : TAG_GROUPS.entrySet()) {
            JsonArray text = new JsonArray();
            for (String t : g.getValue()) text.add(obj("tag", t, "status", me.tags.contains(t) ? "1" : "0"));
            JsonObject o = obj("type", g.getKey());
            o.add("text", text);
            groups.add(o);
        }
        return Store.reply(0, "", groups, obj("userWord", me.autograph, "word", String.join("-", WORDS)));
    }

    static JsonObject addTag(Req r) {
        User me = r.me();
        String tag = r.get("tag");
        boolean known = false;
        for (List<String> g : TAG_GROUPS.values()) known |= g.contains(tag);
        if (!known) throw fail("标签不存在");
        if (me.tags.remove(tag)) return ok("0");
        me.tags.add(tag);
        return ok("1");
    }

    static JsonObject addWord(Req r) {
        User me = r.me();
        if (r.get("word").length() > 50) throw fail("签名不能超过50个字");
        me.autograph = r.get("word");
        return ok("保存成功", "");
    }

    static JsonObject promptText(Req r) {
        r.me();
        switch (r.get("type")) {
            case "2":
                return ok(obj("title", "读一段文字", "content", "我喜欢在安静的夜里听一首歌，想起一些温暖的人和事。"));
            case "1":
                return ok(obj("title", "唱一首歌", "content", "唱一段你最喜欢的歌，让大家听见你的声音。"));
            default:
                return ok(obj("title", "介绍一下自己", "content", "说说你的名字、你喜欢做的事，和你想认识什么样的人。"));
        }
    }

    static JsonObject upLocation(Req r) {
        User me = r.me();
        try {
            me.lat = Double.parseDouble(r.get("lat"));
            me.lng = Double.parseDouble(r.get("lng"));
            me.located = true;
        } catch (NumberFormatException e) {
            throw fail("定位失败");
        }
        if (!r.get("city").isEmpty() && !r.get("city").equals("null")) me.city = r.get("city");
        return ok("");
    }

    /** Seeing someone's offline contact costs beans once; 10006 when the beans are short. */
    static JsonObject getContact(Req r) {
        User me = r.me();
        User u = r.other("uid");
        if (u.contact.isEmpty() || u.contact.equals("0")) throw fail("Ta没有留下联系方式");
        java.util.Set<Integer> bought = r.s.contactsBought.computeIfAbsent(me.uid, k -> new java.util.HashSet<>());
        if (u != me && !bought.contains(u.uid)) {
            if (me.bean < Store.CONTACT_PRICE) throw Store.refuse("魔力豆不足，请先充值", "0");
            me.bean -= Store.CONTACT_PRICE;
            bought.add(u.uid);
            r.s.line(r.s.beanLog, me.uid, "1", "查看联系方式", String.valueOf(Store.CONTACT_PRICE), u.headImg);
        }
        return ok(u.contact);
    }

    static JsonObject notice(Req r) {
        User me = r.me();
        if (r.p.containsKey("msg_open")) me.msgOpen = r.get("msg_open").equals("0") ? "0" : "1";
        return ok("编辑成功", "");
    }

    /** Code 0 only when the app's version is older than the latest one. */
    static JsonObject appNew(Req r) {
        int number;
        try {
            number = Integer.parseInt(r.get("number"));
        } catch (NumberFormatException e) {
            throw fail("已是最新版本");
        }
        if (number >= r.s.latestVersion) throw fail("已是最新版本");
        return ok("发现新版本", obj("number", r.s.latestVersion, "version", r.s.latestVersionName));
    }

    static String sha1(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder b = new StringBuilder();
        for (byte x : d) b.append(String.format("%02x", x));
        return b.toString();
    }

    static final String AGREEMENT = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>用户协议</title></head><body>"
            + "<h2>用户协议</h2>"
            + "<p>欢迎使用本应用。注册或使用本应用即表示你同意本协议。</p>"
            + "<p>1. 请使用真实、合法的信息注册，并妥善保管账号和密码。</p>"
            + "<p>2. 不得发布违法、骚扰、欺诈或侵犯他人权益的内容；被举报并核实的，账号可能被限制使用。</p>"
            + "<p>3. 会员、魔力豆等付费服务以购买页面的说明为准。</p>"
            + "<p>4. 你可以随时在“账号安全”中注销账号，注销后数据将被删除。</p>"
            + "</body></html>";

    static final String PRIVACY = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>隐私政策</title></head><body>"
            + "<h2>隐私政策</h2>"
            + "<p>我们只收集提供服务所需的信息：手机号、昵称、头像、性别、年龄，以及你主动发布的内容。</p>"
            + "<p>位置信息只用于计算与附近用户的距离，不会公开你的精确位置。</p>"
            + "<p>聊天消息在送达后由你的设备保存。</p>"
            + "<p>你可以在设置中修改或删除个人资料，也可以注销账号。</p>"
            + "</body></html>";
}
