/*
 * Holds one chat message, mapped by ahibernate annotations to the t_chatMessage table and read and
 * written through ChatMessageDao. Fields with @Column make up the stored row, keyed by cId. The
 * rest, such as MaxTime, stopTime, the profile fields, tag and game, carry no column annotation
 * and are only set and read through accessors. Implementing Serializable lets an instance be
 * written with Java serialization.
 */
package com.belbetro.moshengren.db;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;
import com.belbetro.moshengren.entity.Chat_KuoLie;

import java.io.Serializable;
import java.util.ArrayList;

@Table(name = "t_chatMessage")
public class ChatMessage implements Serializable {

    /**
     * The from_ and uid_ fields describe the sender and the to_ and touid_ fields the receiver;
     * the phone and logo columns below use the same pairing.
     */
    @Column(length = 100,name ="from_uid" )
    private String from_uid;
    @Column(length = 100,name ="to_uid" )
    private String to_uid;
    @Column(length = 100,name ="uid_name" )
    private String uid_name;
    @Column(length = 100,name ="touid_name" )
    private String touid_name;
    @Column(name ="content" )
    private String content;
    @Column(name ="cId" )
    @Id
    private int cId;
    /**
     * Held as a long, though toString prints it between quotes like the string fields.
     */
    @Column(length = 100,name ="addtime" )
    private long addtime;
    @Column(length = 100,name ="is_contacts" )
    private String is_contacts;
    @Column(length = 100,name ="jump" )
    private String jump;
    /**
     * The message kind as an int; its values are not interpreted anywhere in this class.
     */
    @Column(length = 100,name ="type" )
    private int type;
    @Column(length = 100,name ="mid" )
    private String mid;
    /**
     * MaxTime and stopTime have no column annotation, and setMaxTime assigns MaxTime without this.
     * because its parameter name differs only in case.
     */
    private int MaxTime;
    private int stopTime;
    /**
     * Both phone columns start at 0, so a message built without setting them holds 0 for each.
     */
    @Column(length = 100,name ="from_phone" )
    private int from_phone = 0;
    @Column(length = 100,name ="to_phone" )
    private int to_phone = 0;
    @Column(length = 100,name ="uid_logo" )
    private String  uid_logo;
    @Column(length = 100,name ="touid_logo" )
    private String touid_logo;
    /**
     * Starts as the empty string rather than null, unlike the other string columns.
     */
    @Column(length = 100,name ="is_repeat" )
    private String is_repeat = "";

    /**
     * Package-private profile fields with no column mapping, filled through setters; tag holds a
     * list of Chat_KuoLie entries.
     */
    String name;
    String sex;
    String age;
    String money;
    String title;
    private String isvip;
    String head_img;
    String likeStatus;
    String index;
    /**
     * Starts at 0 and has no column mapping.
     */
    private int game = 0;

    ArrayList<Chat_KuoLie> tag;

    public String getFrom_uid() {
        return from_uid;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public String getUid_name() {
        return uid_name;
    }

    public String getTouid_name() {
        return touid_name;
    }

    public String getContent() {
        return content;
    }

    public int getcId() {
        return cId;
    }

    public long getAddtime() {
        return addtime;
    }

    public String getIs_contacts() {
        return is_contacts;
    }

    public String getJump() {
        return jump;
    }

    public int getType() {
        return type;
    }

    public String getMid() {
        return mid;
    }

    public int getMaxTime() {
        return MaxTime;
    }

    public int getStopTime() {
        return stopTime;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public void setUid_name(String uid_name) {
        this.uid_name = uid_name;
    }

    public void setTouid_name(String touid_name) {
        this.touid_name = touid_name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setcId(int cId) {
        this.cId = cId;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setIs_contacts(String is_contacts) {
        this.is_contacts = is_contacts;
    }

    public void setJump(String jump) {
        this.jump = jump;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setMaxTime(int maxTime) {
        MaxTime = maxTime;
    }

    public void setStopTime(int stopTime) {
        this.stopTime = stopTime;
    }

    public int getFrom_phone() {
        return from_phone;
    }

    public void setFrom_phone(int from_phone) {
        this.from_phone = from_phone;
    }

    public int getTo_phone() {
        return to_phone;
    }

    public void setTo_phone(int to_phone) {
        this.to_phone = to_phone;
    }

    public String getUid_logo() {
        return uid_logo;
    }

    public void setUid_logo(String uid_logo) {
        this.uid_logo = uid_logo;
    }

    public String getTouid_logo() {
        return touid_logo;
    }

    public void setTouid_logo(String touid_logo) {
        this.touid_logo = touid_logo;
    }

    public String getIs_repeat() {
        return is_repeat;
    }

    public void setIs_repeat(String is_repeat) {
        this.is_repeat = is_repeat;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public ArrayList<Chat_KuoLie> getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getIsvip() {
        return isvip;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getLikeStatus() {
        return likeStatus;
    }

    public String getIndex() {
        return index;
    }

    public String getMoney() {
        return money;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setTag(ArrayList<Chat_KuoLie> tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIsvip(String isvip) {
        this.isvip = isvip;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setLikeStatus(String likeStatus) {
        this.likeStatus = likeStatus;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getGame() {
        return game;
    }

    public void setGame(int game) {
        this.game = game;
    }

    @Override
    public String toString() {
        // Prints only the ids, names, content, cId, addtime, is_contacts and is_repeat; jump,
        // type, mid, the phone and logo columns and all unmapped fields are left out.
        return "ChatMessage{" +
                "from_uid='" + from_uid + '\'' +
                ", to_uid='" + to_uid + '\'' +
                ", uid_name='" + uid_name + '\'' +
                ", touid_name='" + touid_name + '\'' +
                ", content='" + content + '\'' +
                ", cId=" + cId +
                ", addtime='" + addtime + '\'' +
                ", is_contacts='" + is_contacts + '\'' +
                ", is_repeat='" + is_repeat + '\'' +
                '}';
    }
}
