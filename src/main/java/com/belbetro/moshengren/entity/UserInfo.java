/*
 * Holds one user's profile: identity and contact text, location, counters, privacy switches,
 * voice-matching and appointment values, and nested lists of tags, questions, posts and photos.
 * Nearly every value is kept as text and exposed through a plain getter and setter pair that
 * stores or returns the field itself, so lists passed in or out are shared rather than copied.
 * Only getAge and getIs_vip compute anything: getAge turns a hyphenated age into a result from
 * DateUtils, and getIs_vip folds the is_vip text into a boolean. toString prints a fixed subset of
 * fields.
 */
package com.belbetro.moshengren.entity;

import com.belbetro.moshengren.utils.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable so instances can go through Java serialization; every field is
 * package-private, so code in the same package can read or write them directly without using the
 * accessors.
 */
public class UserInfo implements Serializable {
    /**
     * Most String fields start as empty text rather than null, so their getters return "" until a
     * setter or a direct write replaces them; ucode is one of these and is the first value
     * toString prints.
     */
    String ucode = "";
    /**
     * Starts as empty, so an instance whose uid is never set reports no id.
     */
    String uid = "";// 用户id
    String phone = "";// 手机号
    String password = "";// 密码
    String name = "";// 昵称
    String head_img = "";// 头像
    String sex = "";// 性别
    String age = "";// 年龄
    String ctime = "";// 注册时间
    String ltime = "";// 最后心跳时间
    String state = "";// 用户状态
    String xingzuo = "";// 星座
    String unionid = "";// 微信UNIONID
    String deviceid = "";// 设备ID
    String bean = "";// 金豆数量
    /**
     * The only money value with a non-empty default, "0.00", kept as text, so getMoney returns
     * that string and any arithmetic needs the caller to parse it.
     */
    String money = "0.00";// 现金数量
    String device_type = "";// 设备类型
    String country = "";// 国家
    String province = "";// 省份
    String city = "";// 城市
    String resources = "";// 用户资源
    String gift_num = "";// 我的礼物数量
    /**
     * Counters typed int start at 0, while counters held as String, such as gift_num and
     * album_count, start at "" instead, so anyone parsing those must allow for empty text.
     */
    int notice_num = 0;// 未读消息数量
    int praise_num = 0;// 点赞消息数量
    String praise_rate = "";// 心动值
    String say = "";// 个人签名
    String hear = "";// 个人听说
    String marriage = "";// 婚姻状况
    String reply = "";// 回复动态设置
    String praise = "";// 是否点赞
    String album_count = "";// 相册照片数量
    String reply_open = "";// 开启私信
    String praise_open = "";// 开启赞美
    String night_open = "";// 开启免打扰
    String msg_open = "";// 开启消息通知
    String voice = "";// 语音自述
    String voice_length = "";// 语音自述长度
    String today_mood = "";// 今日心情
    /**
     * List and object fields like this one have no initializer, so they stay null until set and
     * getTag then returns null, not an empty list.
     */
    ArrayList<Chat_KuoLie> tag;// 标签
    String matching = "";// 语音匹配标题
    String matching_status = "";// 语音匹配语音开启状态
    String is_login = "";// 是否登录
    String matching_praise = "";// 语音匹配点赞数
    String matching_num = "";// 语音匹配收到的消息数量
    String new_sign = "";// 新人福利状态
    String appointment_status = "";// 约聊状态
    String appointment_count = "";// 约聊报名数量
    /**
     * Nested objects such as video_user, matching_list, appointment and pk_user are stored by
     * reference and are null until their setters run.
     */
    DetialVoice video_user;// 语音匹配用户打招呼信息
    ArrayList<WenDa> ask;// 问答
    DetialLingTing matching_list;// 约聊信息
    LingTing appointment;// 我的约聊信息
    /**
     * follow_status, fans_count and follow_count default to "0" rather than "", so a fresh
     * instance reports zero counts instead of empty text.
     */
    String follow_status = "0";// 关注状态
    String fans_count = "0";// 粉丝数量
    String follow_count = "0";// 关注好友数量
    String matching_user = "";// 语音匹配打招呼用户Id
    String userCount = "";// 用户数量（密圈）
    String toUserCount = "";// 用户数量（添加权限）
    String visitorCount = "";// 查看好友次数
    ArrayList<XingQing> mood;// 动态列表
    /**
     * Also defaults to "0", unlike the neighbouring String fields.
     */
    String resourcesfield = "0";// 是否有用户资源发送权限
    String contact = "";
    String TNumber = "";// 动态条数（密圈）
    int imgs_num = 0;// 相册更新数（密圈）
    int pk_msg_num = 0;// 密圈未读数
    String hi_text = "";// 进入默认文字
    String hi_open = "";// 是否开启进入提示
    /**
     * Read only through get_vip and getIs_vip; it is separate from the long field vip, and setting
     * one never changes the other.
     */
    String is_vip = "";
    String level = "";
    String level_wanting = "";
    String level_text = "";
    String select_sex = "";
    String activeTime = "";
    String autograph = "";
    String nexus = "";//关系
    PK_User pk_user;
    String toNexus = "";
    ArrayList<UserInfoQD> arrive;//浏览问问
    /**
     * A primitive long, so it reads 0 until setVip is called; getIs_vip never consults it.
     */
    long vip;
    /**
     * Like queueNum through provide below (distance excepted, which starts as ""), this has no
     * initializer, so unlike most earlier text fields it is null until set and comparisons on it
     * need a null guard.
     */
    String likeStatus;
    List<FindImage> infos;
    String distance = "";// 距离
    String queueNum;// 开黑排位
    String QNumber;// 排位等级
    String QuText;
    String occupation;
    String iLike;
    String serveOrderNum;
    String userKM;
    String lookContact;
    String isMutual;
    String likeMe;
    String provide;

    public String getActiveTime() {
        return activeTime;
    }

    /**
     * Returns age as display text: a value containing a hyphen is handed to DateUtils.getAge and
     * the result is turned back into a String by concatenating it with "", while any other value,
     * including the default "", comes back unchanged. Example: "25" returns "25"; a hyphenated
     * value such as "1990-01-01" goes through DateUtils.getAge instead.
     */
    public String getAge() {
        // The hyphen test looks anywhere in the text, so even a leading minus sign sends the value
        // to DateUtils; a null age, possible only after setAge(null), throws NullPointerException
        // here.
        if (age.contains("-")) {
            return DateUtils.getAge(age) + "";
        } else {
            return age;
        }
    }
    /**
     * Gives the stored age with no conversion, for callers that need the raw value that getAge may
     * rewrite.
     */
    public String getAges() {
        return age;
    }

    /**
     * Returns the stored list itself, so a caller's changes show up in this object; it is null
     * until setAlbum is called.
     */
    public ArrayList<String> getAlbum() {
        return album;
    }

    public String getAlbum_count() {
        return album_count;
    }

    public LingTing getAppointment() {
        return appointment;
    }

    public String getAppointment_count() {
        return appointment_count;
    }

    public String getAppointment_status() {
        return appointment_status;
    }

    public ArrayList<UserInfoQD> getArrive() {
        return arrive;
    }

    public ArrayList<WenDa> getAsk() {
        return ask;
    }

    public String getAutograph() {
        return autograph;
    }

    public String getBean() {
        return bean;
    }

    public String getCity() {
        return city;
    }

    public String getContact() {
        return contact;
    }

    public String getCountry() {
        return country;
    }

    public String getCtime() {
        return ctime;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getDistance() {
        return distance;
    }

    public String getFans_count() {
        return fans_count;
    }

    public String getFollow_count() {
        return follow_count;
    }

    public String getFollow_status() {
        return follow_status;
    }

    public String getGift_num() {
        return gift_num;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getHear() {
        return hear;
    }

    public String getHi_open() {
        return hi_open;
    }

    public String getHi_text() {
        return hi_text;
    }

    public int getImgs_num() {
        return imgs_num;
    }

    public List<FindImage> getInfos() {
        return infos;
    }

    public String getIsMutual() {
        return isMutual;
    }

    public String getIs_login() {
        return is_login;
    }

    /**
     * Derives VIP status from the is_vip text, not from the long vip field: only the exact strings
     * "1" and "2" count, so the default "", null, "0" or " 1" all give false.
     */
    public boolean getIs_vip() {
        // is_vip starts as "" but setIs_vip(null) can make it null; this check returns false
        // before equals could be called on null.
        if (get_vip() == null) {
            return false;
        }
        // Traced: "2" fails the first equals and passes the second, giving true; "3" fails both
        // and gives false.
        return get_vip().equals("1") || get_vip().equals("2");
    }

    public String getLevel() {
        return level;
    }

    public String getLevel_text() {
        return level_text;
    }

    public String getLevel_wanting() {
        return level_wanting;
    }

    public String getLikeMe() {
        return likeMe;
    }

    public String getLikeStatus() {
        return likeStatus;
    }

    public String getLookContact() {
        return lookContact;
    }

    public String getLtime() {
        return ltime;
    }

    public String getMarriage() {
        return marriage;
    }

    public String getMatching() {
        return matching;
    }

    public DetialLingTing getMatching_list() {
        return matching_list;
    }

    public String getMatching_num() {
        return matching_num;
    }

    public String getMatching_praise() {
        return matching_praise;
    }

    public String getMatching_status() {
        return matching_status;
    }

    public String getMatching_user() {
        return matching_user;
    }

    public String getMoney() {
        return money;
    }

    public ArrayList<XingQing> getMood() {
        return mood;
    }

    public String getMsg_open() {
        return msg_open;
    }

    public String getName() {
        return name;
    }

    public String getNew_sign() {
        return new_sign;
    }

    public String getNexus() {
        return nexus;
    }

    public String getNight_open() {
        return night_open;
    }

    public int getNotice_num() {
        return notice_num;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public int getPk_msg_num() {
        return pk_msg_num;
    }

    public PK_User getPk_user() {
        return pk_user;
    }

    public String getPraise() {
        return praise;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public String getPraise_open() {
        return praise_open;
    }

    public String getPraise_rate() {
        return praise_rate;
    }

    public String getProvide() {
        return provide;
    }

    public String getProvince() {
        return province;
    }

    public String getQNumber() {
        return QNumber;
    }

    public String getQuText() {
        return QuText;
    }

    public String getQueueNum() {
        return queueNum;
    }

    public String getReply() {
        return reply;
    }

    public String getReply_open() {
        return reply_open;
    }

    public String getResources() {
        return resources;
    }

    public String getResourcesfield() {
        return resourcesfield;
    }

    public String getSay() {
        return say;
    }

    public String getSelect_sex() {
        return select_sex;
    }

    public String getServeOrderNum() {
        return serveOrderNum;
    }

    public String getSex() {
        return sex;
    }

    public String getState() {
        return state;
    }

    public String getTNumber() {
        return TNumber;
    }

    public ArrayList<Chat_KuoLie> getTag() {
        return tag;
    }

    public String getToNexus() {
        return toNexus;
    }

    public String getToUserCount() {
        return toUserCount;
    }

    public String getToWant() {
        return toWant;
    }

    public String getToday_mood() {
        return today_mood;
    }

    public String getUcode() {
        return ucode;
    }

    public String getUid() {
        return uid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getUserCount() {
        return userCount;
    }

    public String getUserKM() {
        return userKM;
    }

    public DetialVoice getVideo_user() {
        return video_user;
    }

    public long getVip() {
        return vip;
    }

    public String getVisitorCount() {
        return visitorCount;
    }

    public String getVoice() {
        return voice;
    }

    public String getVoice_length() {
        return voice_length;
    }

    public String getXingzuo() {
        return xingzuo;
    }

    /**
     * Returns is_vip untouched, which may be "" or null; getIs_vip builds its answer from this
     * value.
     */
    public String get_vip() {
        return is_vip;
    }

    public String getiLike() {
        return iLike;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    /**
     * Stores the value unchecked; getAge later chooses between raw and DateUtils-derived output
     * from it, and getAges returns it as given.
     */
    public void setAge(String age) {
        this.age = age;
    }

    /**
     * Keeps the caller's list instance rather than a copy, so later edits to that list change this
     * object's album.
     */
    public void setAlbum(ArrayList<String> album) {
        this.album = album;
    }

    public void setAlbum_count(String album_count) {
        this.album_count = album_count;
    }

    public void setAppointment(LingTing appointment) {
        this.appointment = appointment;
    }

    public void setAppointment_count(String appointment_count) {
        this.appointment_count = appointment_count;
    }

    public void setAppointment_status(String appointment_status) {
        this.appointment_status = appointment_status;
    }

    public void setArrive(ArrayList<UserInfoQD> arrive) {
        this.arrive = arrive;
    }

    public void setAsk(ArrayList<WenDa> ask) {
        this.ask = ask;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }

    public void setBean(String bean) {
        this.bean = bean;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setFans_count(String fans_count) {
        this.fans_count = fans_count;
    }

    public void setFollow_count(String follow_count) {
        this.follow_count = follow_count;
    }

    public void setFollow_status(String follow_status) {
        this.follow_status = follow_status;
    }

    public void setGift_num(String gift_num) {
        this.gift_num = gift_num;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setHear(String hear) {
        this.hear = hear;
    }

    public void setHi_open(String hi_open) {
        this.hi_open = hi_open;
    }

    public void setHi_text(String hi_text) {
        this.hi_text = hi_text;
    }

    public void setImgs_num(int imgs_num) {
        this.imgs_num = imgs_num;
    }

    public void setInfos(List<FindImage> infos) {
        this.infos = infos;
    }

    public void setIsMutual(String isMutual) {
        this.isMutual = isMutual;
    }

    public void setIs_login(String is_login) {
        this.is_login = is_login;
    }

    /**
     * The value set here is what getIs_vip compares with "1" and "2"; it does not touch vip.
     */
    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLevel_text(String level_text) {
        this.level_text = level_text;
    }

    public void setLevel_wanting(String level_wanting) {
        this.level_wanting = level_wanting;
    }

    public void setLikeMe(String likeMe) {
        this.likeMe = likeMe;
    }

    public void setLikeStatus(String likeStatus) {
        this.likeStatus = likeStatus;
    }

    public void setLookContact(String lookContact) {
        this.lookContact = lookContact;
    }

    public void setLtime(String ltime) {
        this.ltime = ltime;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public void setMatching(String matching) {
        this.matching = matching;
    }

    public void setMatching_list(DetialLingTing matching_list) {
        this.matching_list = matching_list;
    }

    public void setMatching_num(String matching_num) {
        this.matching_num = matching_num;
    }

    public void setMatching_praise(String matching_praise) {
        this.matching_praise = matching_praise;
    }

    public void setMatching_status(String matching_status) {
        this.matching_status = matching_status;
    }

    public void setMatching_user(String matching_user) {
        this.matching_user = matching_user;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setMood(ArrayList<XingQing> mood) {
        this.mood = mood;
    }

    public void setMsg_open(String msg_open) {
        this.msg_open = msg_open;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNew_sign(String new_sign) {
        this.new_sign = new_sign;
    }

    public void setNexus(String nexus) {
        this.nexus = nexus;
    }

    public void setNight_open(String night_open) {
        this.night_open = night_open;
    }

    public void setNotice_num(int notice_num) {
        this.notice_num = notice_num;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPk_msg_num(int pk_msg_num) {
        this.pk_msg_num = pk_msg_num;
    }

    public void setPk_user(PK_User pk_user) {
        this.pk_user = pk_user;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public void setPraise_open(String praise_open) {
        this.praise_open = praise_open;
    }

    public void setPraise_rate(String praise_rate) {
        this.praise_rate = praise_rate;
    }

    public void setProvide(String provide) {
        this.provide = provide;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setQNumber(String QNumber) {
        this.QNumber = QNumber;
    }

    public void setQuText(String quText) {
        QuText = quText;
    }

    public void setQueueNum(String queueNum) {
        this.queueNum = queueNum;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setReply_open(String reply_open) {
        this.reply_open = reply_open;
    }

    public void setResources(String resources) {
        this.resources = resources;
    }

    public void setResourcesfield(String resourcesfield) {
        this.resourcesfield = resourcesfield;
    }

    public void setSay(String say) {
        this.say = say;
    }

    public void setSelect_sex(String select_sex) {
        this.select_sex = select_sex;
    }

    public void setServeOrderNum(String serveOrderNum) {
        this.serveOrderNum = serveOrderNum;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTNumber(String TNumber) {
        this.TNumber = TNumber;
    }

    public void setTag(ArrayList<Chat_KuoLie> tag) {
        this.tag = tag;
    }

    public void setToNexus(String toNexus) {
        this.toNexus = toNexus;
    }

    public void setToUserCount(String toUserCount) {
        this.toUserCount = toUserCount;
    }

    public void setToWant(String toWant) {
        this.toWant = toWant;
    }

    public void setToday_mood(String today_mood) {
        this.today_mood = today_mood;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }

    public void setUserKM(String userKM) {
        this.userKM = userKM;
    }

    public void setVideo_user(DetialVoice video_user) {
        this.video_user = video_user;
    }

    public void setVip(long vip) {
        this.vip = vip;
    }

    public void setVisitorCount(String visitorCount) {
        this.visitorCount = visitorCount;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public void setVoice_length(String voice_length) {
        this.voice_length = voice_length;
    }

    public void setXingzuo(String xingzuo) {
        this.xingzuo = xingzuo;
    }

    public void setiLike(String iLike) {
        this.iLike = iLike;
    }

    /**
     * toWant sits after the accessors but behaves like the other uninitialized fields: null until
     * setToWant, and getToWant returns it as stored.
     */
    String toWant;

    /**
     * album has no initializer either, so getAlbum returns null until setAlbum supplies a list;
     * album_count is a separate text field, and nothing here keeps the two in step.
     */
    ArrayList<String> album;// 相册图片
    /**
     * Prints only ten fields: ucode, uid, password, name, sex, raw age, tag, matching, mood and
     * matching_status. tag and mood appear through their own toString, or as null when unset, and
     * age is the stored text, not the getAge result.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "ucode='" + ucode + '\'' +
                ", uid='" + uid + '\'' +
                ", password='" + password + '\'' +
                ", name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", age='" + age + '\'' +
                ", tag='" + tag + '\'' +
                ", matching='" + matching + '\'' +
                ", mood='" + mood + '\'' +
                ", matching_status='" + matching_status + '\'' +
                '}';
    }
}
