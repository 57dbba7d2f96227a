/*
 * Shows one post with its comments and lets the user praise the post, comment on it or reply to a
 * comment. onCreate reads the post from the intent, builds the list and its header, then asks for
 * the first comment page and the post detail. Results come back through ApiRequest callbacks and
 * EventBus subscribers keyed by string tags; these replace xingQing and redraw the header through
 * bindData. page, isLoading and commentList are shared by refresh, load-more and after-comment
 * reloads, where page 1 replaces the list and higher pages append. hintText switches the input
 * between new comment and reply, and sendComment reads the shown hint to pick the request.
 */
package com.belbetro.moshengren.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.adapter.CommentAdapter;
import com.belbetro.moshengren.entity.PingLun;
import com.belbetro.moshengren.entity.TieZi;
import com.belbetro.moshengren.entity.XingQing;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.image.ImagePagerActivity;
import com.belbetro.moshengren.utils.AudioPlayer;
import com.belbetro.moshengren.utils.AppUtils;
import com.belbetro.moshengren.utils.DateUtils2;
import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.ClipboardUtils;
import com.belbetro.moshengren.utils.FullyLinearLayoutManager;
import com.belbetro.moshengren.utils.KeyboardResizeHelper;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.MatchState;
import com.belbetro.moshengren.utils.TextHelper;
import com.belbetro.moshengren.utils.Type;
import com.belbetro.moshengren.utils.UserApi;
import com.belbetro.moshengren.view.XCRoundRectImageView;
import com.belbetro.moshengren.xiala.SwipeRefreshLayout;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_xinqingdetials)
public class Detial_XingQing_Activity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.text1)
    private TextView encouragementText;
    @ViewInject(R.id.text2)
    private TextView commentCountText;
    @ViewInject(R.id.iv_prise)
    private ImageView praiseIcon;
    @ViewInject(R.id.ll_button)
    private LinearLayout bottomLayout;
    @ViewInject(R.id.home_bottom)
    private View bottomSpace;
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    @ViewInject(R.id.chat_board_inputlayout)
    private LinearLayout inputLayout;
    @ViewInject(R.id.btn_send)
    private Button sendButton;
    @ViewInject(R.id.ll_anniu)
    private LinearLayout buttonLayout;
    @ViewInject(R.id.ll_jianoanshezhi)
    private LinearLayout settingsLayout;
    @ViewInject(R.id.chatBoardEdit)
    private EmojiconEditText chatEditText;


    /**
     * Built in initRecyclerView over commentList; initHeader needs it, so initRecyclerView must
     * run first.
     */
    private CommentAdapter commentAdapter;
    /**
     * The post on screen; replaced by the intent extra, then by each detail and praise event.
     */
    XingQing xingQing;
    private LinearLayout expandLayout;
    private EmojiconTextView contentText;
    private ImageView expandIcon;
    private TextView expandText;
    Dialog loadingDialog;

    /**
     * Comment page to request next; reset to 1 by refresh and after a comment, raised by load-more
     * and lowered again when a load-more fails.
     */
    int page = 1;
    /**
     * Hint to show while the keyboard is up; the default value means a new comment and any other
     * value means a reply.
     */
    String hintText = "说点什么吧";
    /**
     * True when the content laid out to more than 5 lines, so the expand toggle is offered.
     */
    private boolean isCollapsed = false;
    /**
     * User's expand choice, flipped by each tap on expandLayout; only matters when isCollapsed is
     * true.
     */
    private boolean isExpanded = false;
    /**
     * True until the content's first layout has been measured; bindData fills the static header
     * views only while it is true.
     */
    private boolean isFirstLayout = true;
    /**
     * Set when a load-more is scheduled and cleared by every comment_list response, so a second
     * idle scroll at the bottom cannot queue another page.
     */
    boolean isLoading = false;
    String articleId;
    String replyToId;

    /**
     * After each edit, keeps focus on the input and moves the cursor to the end of the full text,
     * so the index stays in range.
     */
    TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        public void afterTextChanged(Editable s) {
            Detial_XingQing_Activity.this.chatEditText.requestFocus();
            Detial_XingQing_Activity.this.chatEditText.setSelection(s.length());
        }
    };


    /**
     * Blocks repeat taps on the like icon until the addLike response arrives.
     */
    boolean isLiking=false;
    private List<PingLun> commentList = new ArrayList<>();
    @Event(R.id.iv_prise)
    private void onPraiseClick(View view) {
        if(xingQing.getPraise_state()==1){
            UserApi.addPraise(Detial_XingQing_Activity.this,xingQing);
        }
    }

    private void initRecyclerView() {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, 
                                                android.R.color.holo_green_light, 
                                                android.R.color.holo_orange_light, 
                                                android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Pull-to-refresh reloads from page 1 with mode 1, so onCommentsLoaded clears the list
            // before adding the new page.
            public void onRefresh() {
                Detial_XingQing_Activity.this.page = 1;
                Detial_XingQing_Activity.this.loadComments(Detial_XingQing_Activity.this, 1);
            }
        });

        LinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        this.commentAdapter = new CommentAdapter(this, this.commentList);
        recyclerView.setAdapter(this.commentAdapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(true);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Last visible adapter position, updated on every scroll and read when scrolling
            // stops.
            int lastVisibleItem;
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                super.onScrollStateChanged(recyclerView, scrollState);
                // 0 is the idle scroll state, so paging is checked once per fling and not on every
                // scrolled pixel.
                if (scrollState == 0) {
                    try {
                        // Reached the footer: load the next page unless a refresh is running
                        if (this.lastVisibleItem + 1 >= Detial_XingQing_Activity.this.commentAdapter.getItemCount()) {
                            // During a refresh no page is requested; the footer position is
                            // reported as removed instead.
                            if (Detial_XingQing_Activity.this.swipeRefreshLayout.isRefreshing()) {
                                CommentAdapter adapter = Detial_XingQing_Activity.this.commentAdapter;
                                adapter.notifyItemRemoved(adapter.getItemCount());
                            } else if (!Detial_XingQing_Activity.this.isLoading) {
                                Detial_XingQing_Activity.this.isLoading = true;
                                (new Handler()).postDelayed(new Runnable() {
                                    public void run() {
                                        Detial_XingQing_Activity.this.page++;
                                        Detial_XingQing_Activity.this.loadComments(Detial_XingQing_Activity.this, 2);
                                    }
                                }, 1000L);
                            }
                        }
                    } catch (Exception e) {
                    }
                }

            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                this.lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });
        this.sendButton.setOnClickListener(this);
        this.chatEditText.setOnClickListener(this);
        chatEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        this.chatEditText.addTextChangedListener(this.textWatcher);
    }

    private void sendComment() {
        // Blank or spaces-only text is rejected with a short toast.
        if (this.chatEditText != null && !TextUtils.isEmpty(this.chatEditText.getText().toString().trim())) {
            // The hint was copied from hintText by the layout listener, so the default hint sends
            // a top-level comment on articleId and any reply hint sends a reply to replyToId,
            // addressed with the post owner's uid.
            if (this.chatEditText.getHint().toString().equals("说点什么吧")) {
                UserApi.addComment(Detial_XingQing_Activity.this, articleId, this.chatEditText.getText().toString());
            } else {
                UserApi.addCritic(Detial_XingQing_Activity.this, replyToId, xingQing.getUid(), this.chatEditText.getText().toString());
            }
        } else {
            Toast.makeText(this, "内容不能为空", 0).show();
        }
    }

    /**
     * Shows one thumbnail and makes it open the pager at its own index over the full list; e.g.
     * the second of three images opens at index 1 of all three URLs.
     */
    private void loadImage(ImageView imageView, final ArrayList<String> imageUrls, final int index) {
        imageView.setVisibility(View.VISIBLE);
        // Stored image paths are relative, so the server prefix is added before loading.
        ImageLoader.getInstance().displayImage("https://api.moodapp.example/" + imageUrls.get(index), imageView, Application.getInstance().imageOptions);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Detial_XingQing_Activity.this, ImagePagerActivity.class);
                intent.putExtra("image_urls", imageUrls);
                intent.putExtra("image_index", index);
                Detial_XingQing_Activity.this.startActivity(intent);
            }
        });
    }

    private void setupExpandToggle() {
        // Runs once after the next layout: the listener removes itself first, and each bindData
        // call adds a fresh one.
        this.contentText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Detial_XingQing_Activity.this.contentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Line count is only known after layout, so the first pass decides whether the
                // content is long; e.g. 8 lines sets isCollapsed and clips to 5, while 3 lines
                // hides the toggle.
                if (Detial_XingQing_Activity.this.isFirstLayout) {
                    Detial_XingQing_Activity.this.isFirstLayout = false;
                    if (Detial_XingQing_Activity.this.contentText.getLineCount() > 5) {
                        Detial_XingQing_Activity.this.isCollapsed = true;
                        Detial_XingQing_Activity.this.expandLayout.setVisibility(View.VISIBLE);
                        Detial_XingQing_Activity.this.expandIcon.setImageResource(R.mipmap.mood_arrow);
                        Detial_XingQing_Activity.this.expandText.setText("展开");
                        Detial_XingQing_Activity.this.contentText.setMaxLines(5);
                    } else {
                        Detial_XingQing_Activity.this.isCollapsed = false;
                        Detial_XingQing_Activity.this.expandLayout.setVisibility(View.GONE);
                        Detial_XingQing_Activity.this.expandIcon.setImageResource(R.mipmap.mood_arrow0);
                        Detial_XingQing_Activity.this.expandText.setText("收起");
                        Detial_XingQing_Activity.this.contentText.setMaxLines(Integer.MAX_VALUE);
                    }
                }

                // Every pass then applies the user's choice: expanded shows all lines with the
                // collapse label, otherwise 5 lines with the expand label.
                if (Detial_XingQing_Activity.this.isCollapsed) {
                    if (Detial_XingQing_Activity.this.isExpanded) {
                        Detial_XingQing_Activity.this.expandLayout.setVisibility(View.VISIBLE);
                        Detial_XingQing_Activity.this.expandIcon.setImageResource(R.mipmap.mood_arrow0);
                        Detial_XingQing_Activity.this.contentText.setMaxLines(Integer.MAX_VALUE);
                        Detial_XingQing_Activity.this.expandText.setText("收起");
                    } else {
                        Detial_XingQing_Activity.this.expandLayout.setVisibility(View.VISIBLE);
                        Detial_XingQing_Activity.this.expandIcon.setImageResource(R.mipmap.mood_arrow);
                        Detial_XingQing_Activity.this.contentText.setMaxLines(5);
                        Detial_XingQing_Activity.this.expandText.setText("展开");
                    }
                } else {
                    Detial_XingQing_Activity.this.expandLayout.setVisibility(View.GONE);
                    Detial_XingQing_Activity.this.contentText.setMaxLines(50);
                }

            }
        });
    }

    @Subscriber(
            tag = "TAG_TYPE_TIEZHIGUANXIN"
    )
    private void onTieZiLikeEvent(TieZi event) {
        String likeStatus = event.getLikeStatus();
        // A null or "0" status draws the unfilled icon; any other value draws the filled one.
        if (likeStatus == null || likeStatus.equals("0")) {
            this.likeIcon.setImageResource(R.mipmap.ziliao_icon_guanxin);
        }
        else
        {
            this.likeIcon.setImageResource(R.mipmap.ziliao_icon_guanxin_pre);
        }

    }


    @Subscriber(
            tag = "TAG_XINGQING_DIANZANZQCHENGGONG"
    )
    private void onPraiseEvent(XingQing event) {

        // Shows the event's praise count plus one; e.g. praise "4" shows 5. Integer.valueOf throws
        // NumberFormatException if praise is not a number.
        xingQing=event;
        int num=Integer.valueOf(xingQing.getPraise()).intValue();
        int s=num+1;

        encouragementText.setText("抱抱 "+s);
        this.praiseIcon.setImageResource(R.mipmap.tiezi_icon_like_pre);
    }
    @Subscriber(
            tag = "TAG_XINGQING_PINGLUN"
    )
    private void onCommentSuccess(String event) {

        AppUtils.showToast(this,"评论成功");
        // Clears the input and hides the keyboard, then reloads comments from page 1 in mode 3 and
        // asks for the post detail again.
        this.chatEditText.setText("");
        Type.ScreenUtils.hideKeyboard(this.chatEditText);
        page=1;
        loadComments(this,3);
        UserApi.loadArticleDetail(this,articleId);

    }
    @Subscriber(
            tag = "TAG_XINGQING_PINGLUN_DETIAL"
    )
    private void onCommentDetailEvent(XingQing event) {

        // Takes the post from the event and redraws the header; clearing the input also drops any
        // text typed for a reply.
        xingQing=event;
        chatEditText.setText("");
        bindData();

        // After 500 ms shows the settings bar and closes the loading dialog opened in onCreate; a
        // failing dismiss is caught and ignored.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                settingsLayout.setVisibility(View.VISIBLE);
                try{loadingDialog.dismiss();}catch (Exception e){};
            }
        },500);
    }
    @Subscriber(
            tag = "TAG_XINGQING_PINGLUN_HUIFU"
    )
    private void onReplyEvent(PingLun event) {
            // Switches the input to reply mode: the layout listener copies hintText into the hint
            // once the keyboard opens, which makes sendComment send a reply to this comment.
            replyToId= event.getRid();
            hintText="回复："+event.getName();
            inputMode=2;
            Type.ScreenUtils.showKeyboard(this.chatEditText);

    }

     /**
      * 1 means a new comment and 2 means a reply; bindData shows the like icon only for other
      * values.
      */
     int inputMode=1;

    public EmojiconTextView nameText;
    public ImageView genderIcon;
    public ImageView likeIcon;
    public TextView timeText;
    public TextView replyCountText;
    public LinearLayout imageLayout;
    public LinearLayout contentLayout;
    public XCRoundRectImageView headerImage;
    public LinearLayout voiceLayout;

    /**
     * Stops the refresh spinner; page 1 clears the list first so refreshed data replaces old rows,
     * and later pages are appended. A null or empty page leaves the list as it is.
     */
    private void onCommentsLoaded(List<PingLun> comments) {
        this.swipeRefreshLayout.setRefreshing(false);
        if (this.page == 1) {
            this.commentList.clear();
            this.commentAdapter.notifyDataSetChanged();
        }

        if (comments != null && comments.size() > 0) {
            this.commentList.addAll(comments);
            this.commentAdapter.notifyDataSetChanged();
            
        }

    }
    private void bindData() {

        
        // Nothing is drawn while no post has been received.
        if ( xingQing!= null) {

            
            // Name, time, avatar, text, voice and images are filled only before the first layout
            // pass; later rebinds only refresh the toggle, like icon and counters.
            if(isFirstLayout){
                nameText.setText(xingQing.getName());
                timeText.setText(DateUtils2.formatMonthDayTime(xingQing.getCtime()));


                // Known sex values pick an icon; any other value hides the icon.
                switch (xingQing.getSex()){
                    case "男":
                        genderIcon.setImageResource( R.mipmap.common_male);
                        break;
                    case "女":
                        genderIcon.setImageResource( R.mipmap.common_female);
                        break;
                    default:
                        genderIcon.setVisibility(View.GONE);
                        break;
                }
                ImageLoader.getInstance().displayImage("https://api.moodapp.example/" + xingQing.getHead_img(), headerImage, Application.getInstance().imageOptions);
                headerImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        String status=xingQing.getHide();
                        // The profile opens only when hide is null or "0".
                        if(status==null||status.equals("0")){
                            startActivity((new Intent(Detial_XingQing_Activity.this, Detial_Self_Activity.class)).putExtra("uid",xingQing.getUid()));

                        }

                    }
                });

                String content = xingQing.getTitle();
                if (content != null && !content.equals("")) {
                    this.contentText.setVisibility(View.VISIBLE);
                    this.contentText.setText(content);
                } else {
                    this.contentText.setVisibility(View.GONE);
                }
                final String voiceUrl = xingQing.getVoice();

                // The voice row shows only for a non-empty voice path; tapping plays it from the
                // server prefix, with the two header icons passed for play state and animation.
                if (voiceUrl != null && !voiceUrl.equals("")) {
                    this.voiceLayout.setVisibility(View.VISIBLE);
                    String voiceTimeText = DateUtils2.appendQuote(TextHelper.trimNull(xingQing.getVoice_time()));
                    this.voiceDurationText.setText(voiceTimeText);
                    this.voiceLayout.setVisibility(View.VISIBLE);
                    this.voiceLayout.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            AudioPlayer.play(Detial_XingQing_Activity.this, "https://api.moodapp.example/" + voiceUrl, Detial_XingQing_Activity.this.voicePlayIcon, Detial_XingQing_Activity.this.voiceAnimIcon);
                        }
                    });
                } else {
                    this.voiceLayout.setVisibility(View.GONE);
                }

                String[] images = xingQing.getImgs();
                LogUtils.logDebug("klsdjasklda","images="+images);

                // The image row needs a non-empty first path; all three slots start INVISIBLE so
                // unused ones keep their place in the row.
                if (images != null&&images.length>0&&images[0]!=null&&!images[0].equals("")) {
                    this.image1.setVisibility(View.INVISIBLE);
                    this.image2.setVisibility(View.INVISIBLE);
                    this.image3.setVisibility(View.INVISIBLE);
                    this.imageLayout.setVisibility(View.VISIBLE);
                    List<String> imagesList = Arrays.asList(images);
                    ArrayList<String> imageUrls = new ArrayList<>();
                    imageUrls.addAll(imagesList);

                    // Each size from 1 to 3 loads that many slots, each bound to its own index in
                    // the list.
                    switch (imageUrls.size()) {
                        case 1:
                            loadImage(this.image1, imageUrls, 0);
                            break;

                        case 2:
                            loadImage(this.image2, imageUrls, 1);
                            loadImage(this.image1, imageUrls, 0);
                            break;

                        case 3:

                            loadImage(this.image3, imageUrls, 2);
                            
                            loadImage(this.image2, imageUrls, 1);
                            loadImage(this.image1, imageUrls, 0);
                            break;
                    }
                } else {
                    this.imageLayout.setVisibility(View.GONE);
                }

            }

            setupExpandToggle();

            // The owner of the post never sees the like icon.
            boolean b=getUserInfo().getUid().equals(xingQing.getUid());

            if(b){
                likeIcon.setVisibility(View.GONE);

            }
            else
            {
                if(inputMode==2||inputMode==1) {
                    likeIcon.setVisibility(View.GONE);
                }
                else
                {
                    likeIcon.setVisibility(View.VISIBLE);
                    String like = xingQing.getiLike();
                    if (like == null || like.equals("0")) {
                        likeIcon.setImageResource(R.mipmap.ziliao_icon_guanxin);
                        // Only the unliked icon gets a click handler; the liked state gets an
                        // empty one, so tapping it sends nothing.
                        setupLikeClick(likeIcon,xingQing);
                    } else {
                        likeIcon.setImageResource(R.mipmap.ziliao_icon_guanxin_pre);
                        likeIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                    }
                }
            }

            String replyNum = xingQing.getReply_num();

            // The reply count shows only for a value that is neither empty nor "0"; INVISIBLE
            // keeps its space in the layout.
            if (replyNum != null && !replyNum.equals("") && !replyNum.equals("0")) {
                this.replyCountText.setVisibility(View.VISIBLE);
                this.replyCountText.setText("共" + replyNum + "条评论");
            } else {
                this.replyCountText.setVisibility(View.INVISIBLE);
            }

            // Replaces the avatar listener set above with onClick, which applies the same hide
            // check.
            headerImage.setOnClickListener(this);
            expandLayout.setOnClickListener(this);
            commentCountText.setText("评论 " + xingQing.getReply_num());
            encouragementText.setText("抱抱 " + xingQing.getPraise());
            // 0 draws the praised icon and 1 the unpraised one; other values keep the current
            // icon.
            switch (xingQing.getPraise_state())
            {
                case 0:
                    praiseIcon .setImageResource(R.mipmap.tiezi_icon_like_pre);
                    break;

                case 1:

                    praiseIcon.setImageResource(R.mipmap.tiezi_icon_like);

                    break;

                default:
                    break;
            }

        }
    }


    private void initHeader() {
        // The header is inflated without a parent and handed to the adapter as its header view.
        View headerView = LayoutInflater.from(this).inflate(R.layout.items_recyclerview_xingqing_detial,null);
        expandLayout= (LinearLayout)headerView.findViewById(R.id.ll_kaishou);
        expandIcon= (ImageView)headerView.findViewById(R.id.iv_kaishou);
        expandText= (TextView)headerView.findViewById(R.id.tv_kaishou);
        expandLayout.setVisibility(View.GONE);

        contentText = (EmojiconTextView) headerView.findViewById(R.id.tv_content);
        contentLayout=headerView.findViewById(R.id.ll_content);
        headerImage = (XCRoundRectImageView) headerView.findViewById(R.id.iv_header);
        nameText = (EmojiconTextView) headerView.findViewById(R.id.tv_name);
        genderIcon = (ImageView) headerView.findViewById(R.id.iv_sex);
        likeIcon = (ImageView) headerView.findViewById(R.id.iv_guanxin);
        timeText = (TextView) headerView.findViewById(R.id.tv_shijian);
        replyCountText = (TextView) headerView.findViewById(R.id.tv_pinglun);
        voiceLayout = (LinearLayout) headerView.findViewById(R.id.ll_huzhu_voice);
        voiceDurationText = (TextView) headerView.findViewById(R.id.tv_mtime);
        voiceAnimIcon = (ImageView) headerView.findViewById(R.id.iv_donghua);
        voicePlayIcon = (ImageView) headerView.findViewById(R.id.iv_play);
        imageLayout = (LinearLayout) headerView.findViewById(R.id.ll_tupian);
        image1 = (ImageView) headerView.findViewById(R.id.iv_img1);
        image2 = (ImageView) headerView.findViewById(R.id.iv_img2);
        image3 = (ImageView) headerView.findViewById(R.id.iv_img3);
        
        // Three square thumbnails per row with 10dp gaps
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        // E.g. a 1080 px wide screen at density 3: 10 dp is 30 px, so each thumbnail is (1080 -
        // 120) / 3 = 320 px square.
        int itemw = (screenWidth - ClipboardUtils.dpToPx(this, 10.0F) * 4) / 3;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemw, itemw);
        // The first two thumbnails get a 10 dp right margin; the third has none.
        layoutParams.setMargins(0, 0, ClipboardUtils.dpToPx(this, 10.0F), 0);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(itemw, itemw);
        this.image1.setLayoutParams(layoutParams);
        this.image2.setLayoutParams(layoutParams);
        this.image3.setLayoutParams(layoutParams2);
        commentAdapter.setHeaderView(headerView);
    }
    public ImageView image1;
    public ImageView image2;
    public ImageView image3;
    public TextView voiceDurationText;
    public ImageView voiceAnimIcon;
    public ImageView voicePlayIcon;

    private boolean isTouchOutsideInput(View view, MotionEvent event) {
        if (null != view && view instanceof EditText) {
            int[] leftTop = {0,0};
            this.inputLayout.getLocationInWindow(leftTop);
            // leftTop[1] is the input bar's top edge in the window.
            int top = leftTop[1] - 10;
            return event.getY() < (float)top;
        } else {
            return false;
        }
    }

    @Event(R.id.iv_avatar)
    private void onUserClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("uid",xingQing.getUid());
        navigateWithBundle(Detial_Self_Activity.class,bundle);
    }

    private void setupLikeClick(ImageView guanxinImageView,XingQing xingqing) {

        final XingQing    xingQing=xingqing;
        guanxinImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The flag is set before the request and cleared first in the callback, so a
                // response of any result code unlocks the icon.
                if(!isLiking) {
                    isLiking = true;

                    RequestParams params = new RequestParams();
                    params.add("ucode", Detial_XingQing_Activity.this.getUserCode());
                    params.add("uid", xingQing.getUid());
                    params.add("status", "1");

                    new ApiRequest(Detial_XingQing_Activity.this, "https://api.moodapp.example/addLike", params, Boolean.valueOf(false), null, null, Boolean.valueOf(true), Boolean.valueOf(false), new ApiRequest.ResultCallback() {
                        public void onResult(Message msg) {

                            Detial_XingQing_Activity.this.isLiking=false;
                            switch (msg.what) {
                                case 0:
                                    Bundle bundle = msg.getData();
                                    String tishi = bundle.getString("msg");
                                    String likeFlag = bundle.getString("data");
                                    // Any data other than "1" is stored as "0".
                                    xingQing.setiLike(likeFlag!=null&&likeFlag.equals("1")?"1":"0");
                                    MatchState.updateLikeState(likeFlag!=null&&likeFlag.equals("1")?"1":"0");
                                    TieZi tiezi = new TieZi();
                                    tiezi.setUid(xingQing.getUid());
                                    tiezi.setLikeStatus(xingQing.getiLike());
                                    // Posts the new like status under the tag onTieZiLikeEvent
                                    // subscribes to, which redraws the icon.
                                    EventBus.getDefault().post(tiezi, "TAG_TYPE_TIEZHIGUANXIN");

                                    AppUtils.showToast(Detial_XingQing_Activity.this, tishi);
                                    break;

                                case 10006:

                                    Detial_XingQing_Activity.this.isLiking=false;
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * loadMoreData tells the caller apart: 1 for the first load or refresh, 2 for load-more and 3
     * after posting a comment.
     */
    public void loadComments(Activity activity, final int loadMoreData){
        RequestParams publicRequest = new RequestParams();
        publicRequest.add("ucode",getUserCode());
        publicRequest.add( "page",this.page+"");
        publicRequest.add("a_id",articleId);
        new ApiRequest(activity, "https://api.moodapp.example/comment_list", publicRequest, false,null,null,true,false,new ApiRequest.ResultCallback(){
            public void onResult(Message msg) {
                Detial_XingQing_Activity.this.isLoading = false;
                if(msg.what==0){
                    Bundle bundle = msg.getData();
                    String dataJson = bundle.getString("data");
                    if(!TextUtils.isEmpty(dataJson)){
                        // The data string is parsed as a JSON array of comments.
                        java.lang.reflect.Type type=new TypeToken<List<PingLun>>(){}.getType();
                        List<PingLun>  comments = new Gson().fromJson(dataJson,type);
                        if(comments!=null){

                            // A full page of 10 sets footer state 1; a shorter page sets 0 when no
                            // comments were held before this response, else 2. The size check
                            // happens before onCommentsLoaded changes the list, so after a refresh
                            // it sees the old rows.
                            if(comments!=null&&comments.size()==10){

                                commentAdapter.setFooterState(1);

                            }else if(Detial_XingQing_Activity.this.commentList.size()==0){

                                commentAdapter.setFooterState(0);

                            }else{

                                commentAdapter.setFooterState(2);

                            }

                            Detial_XingQing_Activity.this.onCommentsLoaded(comments);
                        }
                    }
                } else if (loadMoreData == 2 && Detial_XingQing_Activity.this.page > 1) {
                    Detial_XingQing_Activity.this.page--;
                }
            }
        });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press above the input bar hides the keyboard; the event is always passed on, so the
        // touched view still gets it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isTouchOutsideInput(getCurrentFocus(), ev)) {
            Type.ScreenUtils.hideKeyboard(this.chatEditText);

        }
        return super.dispatchTouchEvent(ev);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_kaishou:
        // Flips the expand choice and redraws; the toggle listener added by bindData applies the
        // new line limit.
        if(isExpanded==false)
        {
            isExpanded=true;

        }else{
            isExpanded=false;
        }
        bindData();

                break;

            case R.id.iv_header:

                String status=xingQing.getHide();
                if(status==null||status.equals("0")){
                    Bundle bundle = new Bundle();
                    bundle.putString("uid",xingQing.getUid());
                    navigateWithBundle(Detial_Self_Activity.class,bundle);
                }

                break;

            case R.id.chatBoardEdit:

                // Tapping the input returns it to new-comment mode on the post's own id.
                hintText="说点什么吧";
                inputMode=1;
                articleId=xingQing.getA_id();
                Type.ScreenUtils.showKeyboard(this.chatEditText);

                break;

            case R.id.btn_send:

                sendComment();

                break;


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // emojiTitle and rightImage are used here without being assigned in this class.
        emojiTitle.setText("详情");
        rightImage.setImageResource(R.mipmap.pdate_more_black);
        rightImage.setVisibility(View.VISIBLE);

        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // The report screen gets the post owner's uid as "data".
                bundle.putString("data",xingQing.getUid());
                navigateWithBundle(Detial_Report_Activity.class,bundle);
            }
        });

        KeyboardResizeHelper.assistActivity(this);

        // Without the extra, xingQing and articleId stay null, and the requests below run with no
        // post id.
        if (this.getIntent().hasExtra("xingqing")) {
            xingQing = (XingQing) this.getIntent().getSerializableExtra("xingqing");
            LogUtils.logDebug("xingqingxingqing", "xingqing111111=" + xingQing.toString());

            articleId=xingQing.getA_id();
        }

        adjustViewPadding(bottomLayout, 1);

        // Must run before initHeader, which attaches the header to the adapter made here.
        initRecyclerView();
        initHeader();
        // Stays open until onCommentDetailEvent dismisses it.
        loadingDialog =DialogHelper.showLoadingDialog(Detial_XingQing_Activity.this,null,false);

        loadComments(this,1);
        UserApi.loadArticleDetail(Detial_XingQing_Activity.this,articleId);


        chatEditText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                Detial_XingQing_Activity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = Detial_XingQing_Activity.this.getWindow().getDecorView().getRootView().getHeight();
                // Height hidden under the decor's visible frame; the keyboard counts as open when
                // this is over a third of the root height, e.g. 900 of 2400 px.
                int heightDifference = screenHeight - r.bottom;
                boolean keyboardVisible = heightDifference > screenHeight / 3;
                // Setting a hint lays it out again and may ask for another layout pass, so it is set
                // only on a change.
                if (keyboardVisible) {
                    if (!TextUtils.equals(chatEditText.getHint(), hintText)) chatEditText.setHint(hintText);
                    Detial_XingQing_Activity.this.buttonLayout.setVisibility(View.GONE);
                    Detial_XingQing_Activity.this.sendButton.setVisibility(View.VISIBLE);
                } else {
                    if (!TextUtils.equals(chatEditText.getHint(), "说点什么吧")) chatEditText.setHint("说点什么吧");
                    Detial_XingQing_Activity.this.sendButton.setVisibility(View.GONE);
                    Detial_XingQing_Activity.this.buttonLayout.setVisibility(View.VISIBLE);
                }

                int h = ClipboardUtils.getKeyboardHeight(Detial_XingQing_Activity.this);
                LinearLayout.LayoutParams layoutParams;
                // The spacer takes the keyboard height only when it matches the measured gap
                // exactly; otherwise it collapses to 0.
                if (h != 0 && h == heightDifference) {
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                }

                // New layout params ask for another layout pass, so they are set only on a change.
                if (Detial_XingQing_Activity.this.bottomSpace.getLayoutParams().height != layoutParams.height) {
                    Detial_XingQing_Activity.this.bottomSpace.setLayoutParams(layoutParams);
                }
            }
        });
    }

    protected void onPause() {
        super.onPause();
        // Pauses playback started from the voice row when the screen leaves the foreground.
        AudioPlayer.pause();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Stops playback for good once the activity is destroyed.
        AudioPlayer.stop();
    }
}
