/*
 * Holds server endpoint addresses as public string constants, each formed by appending one path,
 * sometimes with a query, to BASE_URL or BASE_URL_HTTPS. Both operands of every concatenation are
 * constants, so each field is a compile-time constant that the Java compiler copies into any class
 * that reads it. An edit here therefore reaches those classes only when they are recompiled. The
 * class keeps no state and has no methods. Most paths are a single segment, but MATRIMONIAL_LIST
 * and TO_BENREN go through api.php/, and AGREEMENT_ID_8 carries a query that UrlUtils can split
 * apart.
 */
package com.belbetro.moshengren.utils;

/**
 * Has only static constants, so callers read the fields directly instead of creating an instance.
 */
public class ApiUrls {
    /**
     * Ends in a slash, so every path below is appended without a leading slash; without it each
     * path would run straight into the host part, since nothing else inserts a separator.
     */
    public static final String BASE_URL = "https://api.chatapp.example/";
    /**
     * Holds the same literal as BASE_URL, so the three constants built from it (GET_IMAGE_CODE,
     * AGREEMENT, AGREEMENT_ID_8) resolve to the same scheme and host as the rest; editing only one
     * of the two bases would split them.
     */
    public static final String BASE_URL_HTTPS = "https://api.chatapp.example/";

    //  ----用户登录向接口
    public static final String WX_LOGIN = ApiUrls.BASE_URL + "wx_login";//微信登录
    public static final String LOGIN = ApiUrls.BASE_URL + "login";//登录
    public static final String CLIENT_ID = ApiUrls.BASE_URL + "client_id";
    public static final String REGISTER = ApiUrls.BASE_URL + "register";//注册
    public static final String FORGET = ApiUrls.BASE_URL + "forget";//忘记密码
    public static final String PHONE_MSG = ApiUrls.BASE_URL + "phone_msg";//获取验证码
    public static final String CUSTOM_MSG = ApiUrls.BASE_URL + "custom_msg";
    public static final String EDIT_USER = ApiUrls.BASE_URL + "edit_user";//修改编辑用户资料
    public static final String MATTER = ApiUrls.BASE_URL + "matter";
    public static final String LOGIN_OUT = ApiUrls.BASE_URL + "login_out";//退出登录
    public static final String GET_USER = ApiUrls.BASE_URL + "get_user";//获取用户信息
    /**
     * Paths mix snake_case (login_out), camelCase (delUser) and a leading capital (YQCode); each
     * literal becomes part of the request path exactly as written, so renaming a constant must
     * leave its string untouched.
     */
    public static final String DEL_USER = ApiUrls.BASE_URL + "delUser";
    public static final String SING_PRIZE = ApiUrls.BASE_URL + "singPrize";//抽取红包
    public static final String PROMPT_TEXT = ApiUrls.BASE_URL + "promptText";
    public static final String UPDATE_IMG = ApiUrls.BASE_URL + "updateimg";//上传修改头像
    public static final String YQ_CODE = ApiUrls.BASE_URL + "YQCode";
    public static final String GET_CONTACT = ApiUrls.BASE_URL + "getContact";//上传通讯录
    public static final String BIND_WX = ApiUrls.BASE_URL + "bindWX";//账号绑定微信

//  ------  注册登录end
    // -------服务方相关接口start
    public static final String ADD_SERVE = ApiUrls.BASE_URL + "addServe";//添加技能
    public static final String EXCHANGE = ApiUrls.BASE_URL + "exchange";
    public static final String SERVE_LIST = ApiUrls.BASE_URL + "serveList";//获取技能列表
    public static final String MY_SERVE = ApiUrls.BASE_URL + "myServe";//获取我的技能
    public static final String SERVICE_ORDER_LIST = ApiUrls.BASE_URL + "serviceOrderList";//获取服务提供者订单列表
    /**
     * ServiceDel and VoiceConfirm begin with a capital letter, unlike their neighbours; keep that
     * case when editing, because the literal is sent as is.
     */
    public static final String SERVICE_DEL = ApiUrls.BASE_URL + "ServiceDel";//删除我的技能
    public static final String REQUEST_VOICE = ApiUrls.BASE_URL + "requestVoice";//提交审核
    public static final String VOICE_CONFIRM = ApiUrls.BASE_URL + "VoiceConfirm";//是否提交审核
    public static final String START_SERVICE = ApiUrls.BASE_URL + "startService";//开始服务功能
    public static final String CANCEL_SERVICE = ApiUrls.BASE_URL + "cancelService";//取消服务功能
    public static final String END_SERVICE = ApiUrls.BASE_URL + "endService";//结束服务功能
    public static final String PROFIT = ApiUrls.BASE_URL + "profit";//服务总收益
    public static final String DEL_VOICE = ApiUrls.BASE_URL + "del_voice";//删除录音


    // -------服务方相关接口end
    // -------应约方相关接口start
    public static final String ADD_SERVICE_ORDER = ApiUrls.BASE_URL + "addServiceOrder";//下单
    public static final String ORDER = ApiUrls.BASE_URL + "order";//预约
    public static final String USER_ORDER = ApiUrls.BASE_URL + "user_order";//订单详情
    public static final String PAY = ApiUrls.BASE_URL + "pay";
    public static final String EVALUATE = ApiUrls.BASE_URL + "evaluate";

    // -------应约方相关接口end
    public static final String MATCHING_OVER = ApiUrls.BASE_URL + "matching_over";//匹配结束

    //--msg-向接口
    public static final String NOTIFY = ApiUrls.BASE_URL + "notify";//系统消息未读条数
    public static final String COMM_LIST = ApiUrls.BASE_URL + "comm_list";//列表消息
    public static final String USER_GIFT = ApiUrls.BASE_URL + "user_gift";//互送记录

    //消息开关
    public static final String IS_MSG = ApiUrls.BASE_URL + "isMsg";//是否接收消息推送
    //消息开关 end
//  ----- # 友币
    public static final String FX_LIST = ApiUrls.BASE_URL + "FxList";
    /**
     * FxList, FxReply and FxDel start with a capital F while fxAddReply and fxRate do not; each
     * constant keeps its own casing, so they cannot be generated from one shared prefix.
     */
    public static final String FX_REPLY = ApiUrls.BASE_URL + "FxReply";//我的回复消息列表
    public static final String USER_MOOD = ApiUrls.BASE_URL + "user_mood";//对象留言列表
    public static final String LIKE_LIST = ApiUrls.BASE_URL + "likeList";//点赞和喜欢消息列表
    public static final String USER_CRITIC = ApiUrls.BASE_URL + "user_critic";//我的留言列表
    public static final String FX_ADD_REPLY = ApiUrls.BASE_URL + "fxAddReply";//回复留言提交
    public static final String FX_DEL = ApiUrls.BASE_URL + "FxDel";//点赞和喜欢列表删除
    public static final String FX_RATE = ApiUrls.BASE_URL + "fxRate";//提交评分
    public static final String TREE_HOLE = ApiUrls.BASE_URL + "TreeHole";//树洞提交
    public static final String ARTICLE_DETAILS = ApiUrls.BASE_URL + "article_details";//留言详情
    public static final String COMMENT_ADD = ApiUrls.BASE_URL + "comment_add";//树洞回复
    public static final String CRITIC_ADD = ApiUrls.BASE_URL + "critic_add";//留言回复
    public static final String ADD_PRAISE = ApiUrls.BASE_URL + "add_praise";//点赞
    public static final String LIST_PRAISE = ApiUrls.BASE_URL + "list_praise";
    public static final String APP_PRAISE = ApiUrls.BASE_URL + "appPraise";
    public static final String ADD_LIKE = ApiUrls.BASE_URL + "addLike";//点赞关注

//  ------------------广场

    public static final String ARTICLE_ADD = ApiUrls.BASE_URL + "article_add";//广场发布
    /**
     * article_add, article_list and article_del share a prefix, while comment_list below is a
     * separate single-segment path rather than a sub-path under article.
     */
    public static final String ARTICLE_LIST = ApiUrls.BASE_URL + "article_list";//广场列表
    public static final String ARTICLE_DEL = ApiUrls.BASE_URL + "article_del";
    public static final String COMMENT_LIST = ApiUrls.BASE_URL + "comment_list";//广场留言列表

    // ---------易友监督

    public static final String WALL_LIST = ApiUrls.BASE_URL + "wallList";//群组列表
    public static final String ADD_WALL = ApiUrls.BASE_URL + "addWall";
    public static final String GIVE_RECORD = ApiUrls.BASE_URL + "give_record";//送礼记录
    public static final String GIVE_USER = ApiUrls.BASE_URL + "give_user";//获取被送礼的帅哥
    public static final String GIFT_LIST = ApiUrls.BASE_URL + "gift_list";//获取礼物列表
    public static final String DEL_WALL = ApiUrls.BASE_URL + "delWall";//删除具体群组
    public static final String SHIELD_LIST = ApiUrls.BASE_URL + "shield_list";
    public static final String SHIELD_ADD = ApiUrls.BASE_URL + "shield_add";//设置屏蔽类型
    public static final String SHIELD_DEL = ApiUrls.BASE_URL + "shield_del";//删除屏蔽类型
    public static final String NOTICE = ApiUrls.BASE_URL + "notice";//读取通知是否有过届踢人消息

    public static final String REWARD = ApiUrls.BASE_URL + "reward";
    public static final String REPORT = ApiUrls.BASE_URL + "report";//举报处理
    public static final String VIP_LIST = ApiUrls.BASE_URL + "vip_list";//充值VIP付费列表

    // -------排麦
    public static final String JOIN_QUEUE = ApiUrls.BASE_URL + "joinQueue";//排队接口
    /**
     * joinQueue, queueRecord and offQueue are three distinct paths; TimelyQueue further down
     * differs from them by its capital T, which must be kept.
     */
    public static final String QUEUE_RECORD = ApiUrls.BASE_URL + "queueRecord";//排队记录
    public static final String OFF_QUEUE = ApiUrls.BASE_URL + "offQueue";//退出排麦
    public static final String GAMES = ApiUrls.BASE_URL + "games";//获取游戏
    public static final String ADD_WORD = ApiUrls.BASE_URL + "addWord";//添加词条
    public static final String TIMELY_QUEUE = ApiUrls.BASE_URL + "TimelyQueue";//即时排麦
// -------排麦end

//----------- 录音------

    public static final String INFO_TAG = ApiUrls.BASE_URL + "infoTag";//词条类型
    /**
     * addTag and addUserVoice are separate paths from ADD_WORD and VOICE_ADD elsewhere in this
     * class; similar names here do not mean the same endpoint.
     */
    public static final String ADD_TAG = ApiUrls.BASE_URL + "addTag";//添加标签
    public static final String ADD_USER_VOICE = ApiUrls.BASE_URL + "addUserVoice";//录音提交
    public static final String RESOURCES_FIELD = ApiUrls.BASE_URL + "resourcesfield";//标签数据库
    //----------录音end----

    // ------勋章表
    public static final String SYSTEM_TAG = ApiUrls.BASE_URL + "systemTag";

    // 更新地理位置接口
    public static final String UP_LOCATION = ApiUrls.BASE_URL + "upLocation";


    // 同城列表
    public static final String MATRIMONIAL_LIST = ApiUrls.BASE_URL + "api.php/Matrimonial/get_list";
    public static final String BINDING = ApiUrls.BASE_URL + "binding";
    /**
     * This one is also under api.php, like MATRIMONIAL_LIST.
     */
    public static final String TO_BENREN = ApiUrls.BASE_URL + "api.php/Resources/to_benren";
    //推广接口
    public static final String SPREAD_INFO = ApiUrls.BASE_URL + "SpreadInfo";
    /**
     * These entries are single bare segments appended to BASE_URL, like the login group at the
     * top.
     */
    public static final String PK_DEL = ApiUrls.BASE_URL + "pk_del";
    public static final String GET_UNIONID = ApiUrls.BASE_URL + "get_unionid";
    public static final String FOLLOW_ADD = ApiUrls.BASE_URL + "follow_add";
    public static final String FEEDBACK = ApiUrls.BASE_URL + "feedback";//反馈

    public static final String VOICE_ADD = ApiUrls.BASE_URL + "voice_add";//录制voice
    public static final String SEARCH = ApiUrls.BASE_URL + "search";
    /**
     * forget_msg is its own path and is distinct from FORGET above; the two constants are not
     * interchangeable.
     */
    public static final String FORGET_MSG = ApiUrls.BASE_URL + "forget_msg";
    public static final String APP_NEW = ApiUrls.BASE_URL + "app_new";//检查版本
    /**
     * Built on BASE_URL_HTTPS rather than BASE_URL; as the two literals are equal the resulting
     * string is the same, but it follows BASE_URL_HTTPS if only that base is edited.
     */
    public static final String GET_IMAGE_CODE = ApiUrls.BASE_URL_HTTPS + "get_image_code";//获取图形验证码

    public static final String AGREEMENT = ApiUrls.BASE_URL_HTTPS + "agreement";
    /**
     * Carries a fixed query; UrlUtils.parseParams on this constant returns the single pair id to
     * "8", and UrlUtils.getPath returns exactly the AGREEMENT string, since the split happens at
     * the '?'.
     */
    public static final String AGREEMENT_ID_8 = ApiUrls.BASE_URL_HTTPS + "agreement?id=8";
    public static final String ADD_CARD = ApiUrls.BASE_URL + "addCard";//验证身份证
    public static final String CHANNEL_USER = ApiUrls.BASE_URL + "channelUser";//过滤渠道号
    public static final String SIGN = ApiUrls.BASE_URL + "sign";//签名列表
    public static final String STATUS = ApiUrls.BASE_URL + "status";//状态
    public static final String ADD_FX = ApiUrls.BASE_URL + "addFx";

    /**
     * get_Sign mixes an underscore with a capital S; SIGN, GET_SIGN and SIGN_ADD are three
     * different paths.
     */
    public static final String GET_SIGN = ApiUrls.BASE_URL + "get_Sign";//得到签名
    public static final String SIGN_ADD = ApiUrls.BASE_URL + "sign_add";//添加签名
    public static final String VISITOR_LIST = ApiUrls.BASE_URL + "visitorList";

    // --------相册
    public static final String ALBUM_ADD = ApiUrls.BASE_URL + "album_add";//添加相册
    /**
     * album_add, album_list and album_edit all append to BASE_URL, like most entries.
     */
    public static final String ALBUM_LIST = ApiUrls.BASE_URL + "album_list";
    public static final String ALBUM_EDIT = ApiUrls.BASE_URL + "album_edit";//编辑相册

}
