/*
 * Collects the string keys and a few int codes that other classes share, so senders and readers
 * refer to one literal. As interface fields, all of them are implicitly public static final. Their
 * String and int values are compile-time constants that Java inlines into each class that uses
 * them, so changing a value requires those classes to be recompiled. Matching on them is exact and
 * case-sensitive, so each value must keep its current spelling to match whatever compares against
 * it.
 */
package com.belbetro.moshengren.utils;

public interface TagConstants {
    /**
     * Renaming a Java field here changes nothing at run time, while editing a string value changes
     * the key itself.
     */
    String tagTypeVoicePost = "TAG_TYPE_FABUTIZHIYUYIN";
    String tagTypeLikePost = "TAG_TYPE_TIEZHIDIANZAN";
    String tagTypeFollowPost = "TAG_TYPE_TIEZHIGUANXIN";
    String tagTypeHuzhuFilter = "TAG_TYPE_HUZHUSHAIXUAN";
    String tagTypeHuzhuRefresh = "TAG_TYPE_HUZHUSHUAXIN";
    String tagPkDeleteQuestion = "TAG_PK_SHANCHUWENDA";
    String tagDeletePkTopic = "TAG_SHANCHUWODEPKHUATI";
    String tagZhRefresh = "TAG_ZH_SHUAXIN";
    String tagDeleteMessage = "TAG_SHANCHUXIAOXI";
    String tagDeleteBlackHistory = "TAG_LAHEIXIAOHUISHUJU";
    String tagDeleteSheng = "TAG_SHANCHUSHENGYING";
    String tagPipeiOneToOne = "TAG_PIPEIYIDASHANGXIAN";
    String tagMusicPlayPause = "TAG_MUSIC_PLAY_PUSE";
    String tagMusicPlayPauseMy = "TAG_MUSIC_PLAY_PUSE_MY";
    String tagMusicPlayPauseBoth = "TAG_MUSIC_PLAY_PUSE_Public";
    String tagPipeiStatusChange = "TAG_PIPEIZHUANGTAIGAIBIAN";
    /**
     * This value and a few others are lower case, unlike most tags, and case counts in string
     * comparison.
     */
    String tagPayCancel = "tag_pay_cancle";
    /**
     * typeFirst, typeSecond and typeThird are declared apart but form the sequence 0, 1, 2.
     */
    int typeFirst = 0;

    /**
     * All three paths begin with a slash, but only picFolderPath ends with one. Joining a file
     * name onto appFolderPath or photoCachePath by concatenation needs an added separator, or the
     * name merges into the last folder name.
     */
    String appFolderPath = "/Moshengren";
    String picFolderPath = "/Moshengren/pic/";
    String photoCachePath = "/Moshengren/cache/photos";
    String userDetailKey = "user_detail";
    int typeSecond = 1;
    String unionIdKey = "unionid";
    int typeThird = 2;
    String tagLocationChange = "TAG_LOCATION_CHANGE";
    String dataKey = "data";
    String tagFindVoicePlayer = "TAG_FIND_VOICEPLAYER";
    String tagNetworkBreak = "TAG_DUANWANGL";


    String tagBindService = "TAG_BIND_SERVICE";
    String tagUnbindService = "TAG_UNBIND_SERVICE";
    String tagServiceConnect = "tag_sevice_connect";


    /**
     * The msgType values form a separate family from the TAG_ strings, and all six share the
     * MSG_TYPE_ prefix.
     */
    String msgTypeQuantityNotification = "MSG_TYPE_SHULIANG_NOTIFICATION";
    String msgTypeHuzhuNotification = "MSG_TYPE_HUZHU_NOTIFICATION";
    String msgTypeLikeNotification = "MSG_TYPE_DIANZAN_NOTIFICATION";
    String msgTypeFollowNotification = "MSG_TYPE_GUANXIN_NOTIFICATION";
    String msgTypeTzsdNotification = "MSG_TYPE_TZSD_NOTIFICATION";
    String msgTypeOrderHandling = "MSG_TYPE_DINGDANCHULI";


    String tagTypePayment = "TAG_TYPE_ZHIFU";

    String baseShare = "base_share";
    String upTimeKey = "up_time";
    String userShareKey = "user_share_moshengren";

    String baseUnionId = "base_unionid";
    String tagHomeShowHide = "TAG_SHOUYExianshiyincang";
    String tagShowNumber = "TAG_XIANSHINUMBER";
    String tagShowMessageNumber = "TAG_XIANSHI_XIAOXI_NUMBER";
    /**
     * currentUsername and currentPassword hold key names, not the credentials themselves.
     */
    String currentUsername = "current_username";
    String currentPassword = "current_pwd";
    String tagAvatarSelect = "TAG_TOUXIANGXUANZE";



    String tagHomeCheckinSuccess = "TAG_HOME_QIANDAOCHENGGONG";
    String tagTimeLimit = "TAG_TIMELIMIT";
    String tagDetailPostSuccess = "TAG_XINGQING_FABUCHENGGONG";
    /**
     * tagDetailPostSuccessAlt differs from tagDetailPostSuccess only by a trailing 1, so the two
     * are distinct keys; tagConditionFilterAlt relates to tagConditionFilter in the same way.
     */
    String tagDetailPostSuccessAlt = "TAG_XINGQING_FABUCHENGGONG1";
    String tagFindPublicPostImage = "TAG_FIND_PUBLIC_TIEZHI_TUPIAN";
    String tagSpreadCalcHeight = "TAG_KUOLIE_JISUANGAODU";
    String tagSpreadRefresh = "TAG_KUOLIE_SHUAXIN";
    String tagDetailDialog = "TAG_XIANGQINGTANCHUANG";
    String tagDetailLikeSuccess = "TAG_XINGQING_DIANZANZQCHENGGONG";
    String tagDetailComment = "TAG_XINGQING_PINGLUN";
    String tagDetailCommentReply = "TAG_XINGQING_PINGLUN_HUIFU";
    String tagDetailCommentDetail = "TAG_XINGQING_PINGLUN_DETIAL";

    String tagZhSelectPicture = "TAG_ZH_XUANZHETUPIAN";
    String tagCancelBlacklist = "TAG_QUXAIOHEIMINGDAN";
    String tagConditionFilterOpen = "TAG_TIAOJIAN_SHAIXUAN_OPEN";
    String tagConditionFilter = "TAG_TIAOJIAN_SHAIXUAN";
    String tagConditionFilterAlt = "TAG_TIAOJIAN_SHAIXUAN1";
    String tagVoiceMatchStatus = "TAG_YUYINPIPEI_ZHUANGTAI";
    String tagVoiceMatchData = "TAG_YUYINPIPEI_SHUJU";
    String tagVoiceMatchDisconnect = "TAG_YUYINPIPEI_GUADUAN";
    String tagZhqDelete = "TAG_ZHQ_DELETE";
    String tagExit = "TAG_EXIT";
    String rechargeRefresh = "recharege_refresh";
    String tagFxzqRefresh = "TAG_FXZQ_SHUAXIN";

    String tagCallVoiceFromLy = "TAG_CALLVOICEFROMLY";


    String tagAlbumImgSelect = "TAG_XIANGCEC_IMG_SELECT";
    String tagAlbumClickAdd = "TAG_XIANGCE_CLICK_JIAHAO";
    String tagAlbumImgUpdate = "TAG_XIANGCE_IMG_UPDATE";
    String tagUnregister = "TAG_UNREGIESRT";
    String tagModifyNickname = "TAG_XIUGAINICHEN";
    String tagModifyOccupation = "TAG_XIUGAIZHIYE";
    String tagHomeCheckinExchange = "TAG_HOME_QIANDAODUIHUAN";
    String tagBuyMagicBean = "TAG_GOUMAIMOLIDOU";
    String tagHomeMessageCount = "TAG_HOME_XIAOXISHULIANG";
    String tagShudongPublish = "TAG_SHUDONG_FABU";
    String tagGiftDetail = "TAG_LIWU_DETIAL";
    String tagGiftChat = "TAG_LIWU_CHAT";


    String tagUnionIdLoading = "TAG_UNIONID_LODING";
    String tagUnionIdAuthorize = "TAG_UNIONID_SHOUQUAN";
    //全局数据设置
    String tagDataSettingChange = "TAG_SHUJUSHEZHIGAIBIAN";


    /**
     * The three new-match tags share the TAG_TYPE_NEW_PIPEI prefix, so a prefix test instead of an
     * equality test would match all of them.
     */
    String tagTypeNewPipei = "TAG_TYPE_NEW_PIPEI";
    String tagTypeNewPipeiStatus = "TAG_TYPE_NEW_PIPEI_STATUS";
    String tagTypeNewPipeiExit = "TAG_TYPE_NEW_PIPEI_TUICHU";
    String tagRefreshResourceZhq = "TAG_REFRESH_RESOURCE_ZHQ";
    String tagBindSocket = "TAG_BIND_SOCKET";
    String tagLoginRefresh = "TAG_LOGINFRESH";
    //送游戏
    String tagSendGame = "TAG_SEND_YOUXI";
    String tagSendBianSheng = "TAG_SEND_BIANSHENG";
    // 刷新资源 tag 状态
    String tagRefreshSource = "tag_refresh_source";
    String tagGuanxiBind = "TAG_GUANXI_BANGDING";
    /**
     * A tag added here needs a value not already used above, since two fields with equal strings
     * cannot be told apart by value.
     */
    String tagLianDianEffect = "TAG_LIANDIANXIAOGUO";
}
