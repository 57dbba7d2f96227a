/*
 * Stores one conversation entry per chat partner in t_chatToUserRecorder: the partner's id, logo
 * and name, the content and two counters, accessed through ChatToUserRecorderDao. belong_uid
 * records which local user owns the row, so one table can hold entries for several users. ctid is
 * the @Id key of the row. getIs_contacts is the only accessor that changes a value on the way out.
 */
package com.belbetro.moshengren.db;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

import java.io.Serializable;

@Table(name = "t_chatToUserRecorder")
public class ChatToUserRecorder implements Serializable{

    /**
     * The partner's id; unlike the logo and name columns, no length is given.
     */
    @Column(name ="chat_to_uid" )
    private String chatToUserId;
    @Column(length = 100,name ="chat_to_uid_logo" )
    private String chatTouid_logo;
    @Column(length = 100,name ="chat_to_uid_name" )
    private String chatTouid_name;
    @Column(name ="content" )
    private String content;
    @Column(name ="ctid" )
    @Id
    private int ctid;
    /**
     * The field image maps to the column images, so SQL written against this table must use the
     * plural name.
     */
    @Column(name ="images" )
    private String image;
    @Column(length = 100,name ="type" )
    private int type;
    /**
     * num and new_num declare type int explicitly and both start at 0 until set.
     */
    @Column(name ="num",type = "int" )
    private int num = 0;
    @Column(name ="new_num",type = "int" )
    private int new_num = 0;

    @Column(length = 100,name ="addtime" )
    private long addtime;
    /**
     * 表示改数据属于哪一个用户的
     */
    @Column(length = 100,name ="belong_uid" )
    private String belong_uid;
    /**
     * Kept exactly as set; null or empty is turned into "0" only when read through getIs_contacts.
     */
    @Column(length = 100,name ="is_contacts" )
    private String is_contacts;
    @Column(length = 100,name ="is_repeat" )
    private String is_repeat;
    @Column(length = 100,name ="isvip" )
    private String isvip;

    public long getAddtime() {
        return addtime;
    }

    public String getBelong_uid() {
        return belong_uid;
    }

    public int getCtid() {
        return ctid;
    }

    public void setCtid(int ctid) {
        this.ctid = ctid;
    }

    public String getChatToUserId() {
        return chatToUserId;
    }

    public String getChatTouid_logo() {
        return chatTouid_logo;
    }

    public String getChatTouid_name() {
        return chatTouid_name;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public int getType() {
        return type;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setBelong_uid(String belong_uid) {
        this.belong_uid = belong_uid;
    }

    public void setChatToUserId(String chatToUserId) {
        this.chatToUserId = chatToUserId;
    }

    public void setChatTouid_logo(String chatTouid_logo) {
        this.chatTouid_logo = chatTouid_logo;
    }

    public void setChatTouid_name(String chatTouid_name) {
        this.chatTouid_name = chatTouid_name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getNew_num() {
        return new_num;
    }

    public void setNew_num(int new_num) {
        this.new_num = new_num;
    }

    public String getIs_contacts() {
        // Null and "" both read as "0", e.g. a row saved without this column returns "0", while a
        // value such as "1" is returned unchanged.
        if (is_contacts==null||is_contacts.equals(""))
            return "0";
        return is_contacts;
    }

    public void setIs_contacts(String is_contacts) {
        this.is_contacts = is_contacts;
    }

    public String getIs_repeat() {
        return is_repeat;
    }

    public void setIs_repeat(String is_repeat) {
        this.is_repeat = is_repeat;
    }

    public String getIsvip() {
        return isvip;
    }

    public void setIsvip(String isvip) {
        this.isvip = isvip;
    }

    @Override
    public String toString() {
        // Omits ctid, image and addtime, and prints the raw is_contacts field, so an unset value
        // shows as null rather than "0".
        return "ChatToUserRecorder{" +
                "chatToUserId='" + chatToUserId + '\'' +
                ", chatTouid_logo='" + chatTouid_logo + '\'' +
                ", chatTouid_name='" + chatTouid_name + '\'' +
                ", content='" + content + '\'' +
                ", type=" + type +
                ", num=" + num +
                ", new_num=" + new_num +
                ", belong_uid='" + belong_uid + '\'' +
                ", is_contacts='" + is_contacts + '\'' +
                ", is_repeat='" + is_repeat + '\'' +
                ", isvip='" + isvip + '\'' +
                '}';
    }
}
