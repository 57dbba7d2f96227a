/*
 * Holds app-wide match and session state as mutable static fields that any caller reads and writes
 * directly, with no locking and no reset method. bindLikeViews stores a view pair once, and
 * updateLikeState then writes the like flag into matchInfo and repaints those views.
 * parseVerifyCode refreshes verifyCode from a server response. The class also keeps the permission
 * groups callers request and a newline-separated list of prompt questions, one question per line
 * when split on "\n".
 */
package com.belbetro.moshengren.utils;

import android.Manifest;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbetro.moshengren.R;
import com.belbetro.moshengren.db.ResourceKV;
import com.belbetro.moshengren.entity.PiPeiInfo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 匹配相关的全局状态
 */
public class MatchState {
    /**
     * These are plain statics, so values last for the whole process and are shared by every
     * screen; nothing in this class clears them.
     */
    public static boolean isVerified = false;
    public static boolean isLoading = false;
    public static String sessionToken = "";
    /**
     * Starts with a built-in value that parseVerifyCode replaces only when parsing succeeds.
     */
    public static String verifyCode = "jsssb";         // 从响应 data.verify 解析

    public static boolean isMatched = false;
    public static PiPeiInfo matchInfo;                 // 匹配信息
    public static String currentAccount = "";
    public static ImageView likeIcon;                  // 关心图标
    public static TextView likeLabel;                  // 关心文字
    public static int retryCount = 0;
    public static String pendingUserId = "";
    public static boolean isSoundEnabled = true;

    public static ArrayList<ResourceKV> resourceList = new ArrayList<>();  // 资源列表

    /**
     * 确保资源列表已加载
     */
    public static void ensureResourcesLoaded(Context ctx) {
        // A load is requested only while the list is empty; once it holds any entry, later calls
        // never reload it.
        if (resourceList.size() == 0) {
            UserApi.loadFilterOptions(ctx);
        }
    }

    /**
     * 绑定关心状态的视图控件
     */
    public static void bindLikeViews(ImageView icon, TextView label) {
        // Bind both views together: updateLikeState checks only likeIcon for null before it also
        // uses likeLabel.
        likeIcon = icon;
        likeLabel = label;
    }

    /**
     * 更新关心状态显示
     * @param likeState "1"=已关心，其他=未关心
     */
    public static void updateLikeState(String likeState) {
        // With no match loaded the call does nothing, not even the view update.
        if (matchInfo != null) {
            matchInfo.setLike(likeState);
            if (likeIcon != null) {
                // Only the exact string "1" counts as liked; null, "0" or "true" all show the
                // not-liked text and icon.
                if (likeState != null && likeState.equals("1")) {
                    likeLabel.setText("已关心");
                    likeIcon.setImageResource(R.mipmap.guanxin__icon_pre);
                } else {
                    likeLabel.setText("关心");
                    likeIcon.setImageResource(R.mipmap.guanxin_icon);
                }
            }
        }
    }

    /**
     * 解析验证码从JSON响应
     */
    public static void parseVerifyCode(String json) {
        try {
            // data is read with getString and parsed again, so Android's org.json accepts it
            // either as a nested object or as JSON text. Any failure, such as a missing data or
            // verify key, is swallowed and verifyCode keeps its previous value.
            JSONObject rootJson = new JSONObject(json);
            JSONObject dataJson = new JSONObject(rootJson.getString("data"));
            verifyCode = dataJson.getString("verify");
        } catch (Exception e) {
        }
    }

    // ===== 权限数组 =====
    public static String[] locationPermissions = {
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * The camera and audio groups both add the external storage read and write permissions to
     * their main permission.
     */
    public static String[] cameraPermissions = {
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static String[] audioPermissions = {
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    // 问题列表，每行一个
    public static String defaultMessageText = "如果可以选择世界上任何一个人，你想和谁约会，为什么呢?\n在这里遇到一个喜欢的异性，但TA是外地的你会怎么办？\n说说你的优点，有什么吸引人的魅力。\n你会说情话吗？对着镜头来撩一下吧。\n你最珍贵的记忆是什么？\n爱情与面包哪个重要?理由呢？\n你相信一见钟情还是日久生情？\n什么事是严肃到不能拿来开玩笑的？\n你觉得爱上一个人需要多久？\n你能接受你的对象最多有几个前任？你又有几个前任呢？\n自我介绍下吧：城市，年龄，身高，职业，性格，择偶要求。\n最近想要实现的一个目标是什么？\n你认为男女之间有没有纯洁的友谊？\n你对婚前性行为怎么看？\n你坚持最久的事是什么？为什么能坚持下去？\n假如对方出轨了你会怎么做？\n爱你的和你爱的，你会选择谁？为什么这么选择？\n你和现任遇到了你的前任，你会怎么做？\n你对待一段失败感情看法？\n谈谈你的爱好。\n如果发现你的朋友偷腥，你会怎么处理？\n你认为在恋爱中谁会占主导地位，为什么？\n你认为对方最有必要知道的是什么？\n网恋算是真正的恋爱吗？你对网恋怎么看？\n你觉得什么是爱情？\n你认为男人的爱与女人的爱是不同的吗？ 理由呢？\n你认为维持一段恋情的重要因素是什么？\n当你看到一个异性，你最先关注TA哪个部位？为什么？\n什么会让你决定结婚？你是如何确定人选和时机的？\n你心中完美的婚礼是什么样子的？\n你认为孩子是离婚的受害者吗？会因为孩子而不离婚吗？\n婚姻中个人该有多少独处的时间？ 你会干涉对方的决策吗？\n如果你的生命只剩下一天，你会如何度过？\n你喜欢什么动物，不喜欢什么？有原因吗？\n如果你中了彩票，会拿去做什么？\n你最欣赏谁？为什么？\n你是如何压住怒火的？它造成过什么麻烦吗？\n你现在最想去哪儿？去做什么？\n如果可能，你最想住在哪里？理由呢？\n你人生中最后悔的事是什么？\n希望改变自己什么地方？\n你生命中现存最早的记忆是什么？\n对于斥巨资打造奢侈婚礼的现象，你怎么看？\n你初恋时是多大？你还对ta还有感情吗？\n你与你的前任是否有过同房？怎么分手了？\n你最亲密的人是谁？表达一下对他感谢。\n如果对象讨厌你的兄弟或闺密，你怎么认为？愿意减少来往么？\n如果有机会和前任复合你愿意吗？\n有了对象之后，最想一起做的事是什么？\n你介意另一半翻你的手机吗？为什么？";
}
