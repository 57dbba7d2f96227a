/*
 * A draggable floating player panel: a spinning round avatar plus play, next, like and reply
 * buttons, inflated from a layout. One onTouch handler is attached to the panel and to each child,
 * so pressing anywhere drags the whole panel inside its parent, clamped to the parent's bounds.
 * Releasing snaps the panel to the nearer side edge, and a release that barely moved also counts
 * as a tap on the view that received it. setdata fills the avatar through static fields, so it
 * acts on whichever instance was constructed last.
 */
package com.belbetro.moshengren.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.entity.TieZi;
import com.belbetro.moshengren.utils.AppUtils;

import org.simple.eventbus.EventBus;

public class DragFloatActionButton extends LinearLayout implements View.OnTouchListener {
    /**
     * Raw screen coordinates of the previous touch event; each MOVE delta is measured from here.
     */
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Parent size, refreshed on every ACTION_DOWN, used to clamp drags and to pick the snap side.
     */
    private int parentWidth;
    private int parentHeight;
    /**
     * Raw coordinates at ACTION_DOWN, compared with the release point to tell a tap from a drag.
     */
    private int downX;
    private int downY;
    private ObjectAnimator rotationAnimator;
    /**
     * Static so setdata can reach them without an instance; each constructor call overwrites them,
     * and they stay null until one runs.
     */
    public static XCRoundRectImageView headImage;
    public static ImageView playButton;
    public static ImageView nextButton;
    public ImageView likeButton ;
    public ImageView replyButton ;
    public LinearLayout buttonLayout ;
    public ProgressBar progressBar ;
    static TieZi tieZi ;
    public DragFloatActionButton(Context context) {
        this(context, null);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.xuanfubofangqi, this);
        headImage = (XCRoundRectImageView)view.findViewById(R.id.iv_header_img);
        playButton = (ImageView)view. findViewById(R.id.iv_play);
        nextButton = (ImageView) view.findViewById(R.id.iv_next);
        likeButton = (ImageView) view.findViewById(R.id.iv_dianzan);
        replyButton = (ImageView)view. findViewById(R.id.iv_huifu);
        buttonLayout = (LinearLayout)view.findViewById(R.id.ll_anniu);
        progressBar = (ProgressBar) view.findViewById(R.id.pb);
        // All six views share this listener, and because it works in raw coordinates the drag math
        // is the same whichever view is pressed.
        setOnTouchListener(this);
        headImage.setOnTouchListener(this);
        playButton.setOnTouchListener(this);
        nextButton.setOnTouchListener(this);
        likeButton.setOnTouchListener(this);
        replyButton.setOnTouchListener(this);
        // Spins the avatar one full turn every 5 seconds at constant speed, restarting from 0
        // forever.
        ObjectAnimator animator = ObjectAnimator.ofFloat(headImage, "rotation", 0f, 360f);
        animator.setDuration(5000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();
        rotationAnimator = animator;

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cancels the animator, so re-attaching starts it again; the isStarted check
        // leaves the spin begun in the constructor running.
        if (rotationAnimator != null && !rotationAnimator.isStarted()) {
            rotationAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private boolean isAtLeftEdge() {
        return getX() == 0;
    }

    private boolean isAtRightEdge() {
        return getX() == parentWidth - getWidth();
    }

    private void snapToEdge(int rawX) {
        // Both hold only when the panel is exactly as wide as its parent (parentWidth - getWidth()
        // is 0), so there is no side to snap to.
        if(isAtLeftEdge() && isAtRightEdge()) {
            return;
        }

        // Compares the raw release X with half the parent width. Example: parentWidth 1080, width
        // 200, getX() 500, release at 700: xBy(1080 - 200 - 500) moves it 380 to x 880, the right
        // edge.
        if(rawX >= parentWidth / 2) {
            animate().setInterpolator(new DecelerateInterpolator())
                    .setDuration(500)
                    .xBy(parentWidth - getWidth() - getX())
                    .start();
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(this,"x",getX(),0);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(500);
            animator.start();
        }
    }

    /**
     * Keeps the post statically and loads its head image URL into the shared avatar view; a
     * constructed instance is needed so headImage is set.
     */
    public static void setdata(TieZi tieZi) {
        DragFloatActionButton.tieZi = tieZi;
        ImageLoader.getInstance().displayImage("https://api.service.example/" +tieZi.getHead_img(),headImage, Application.getInstance().displayOptions);

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int x = (int) event.getRawX();
        final int y = (int) event.getRawY();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                // Stops the parent from intercepting the later MOVE events, so a scrolling
                // container does not take over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastTouchX = x;
                lastTouchY = y;
                downX = x;
                downY = y;
                if(getParent() != null) {
                    ViewGroup group = (ViewGroup) getParent();
                    parentWidth = group.getWidth(); //父布局的宽
                    parentHeight = group.getHeight(); //父布局的高
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves by the change since the last event and clamps so the panel stays fully
                // inside the parent. Example: getX() 10 and dx -30 give left -20, which is clamped
                // to 0.
                int dx = x - lastTouchX;
                int dy = y - lastTouchY;
                float left = getX() + dx; //设置view的左边位置
                float top = getY() + dy; //设置view的顶坐标

                //left, top 分别是悬浮框距离父控件的左, 上
                if (left <= 0) {
                    left = 0;
                }

                if (top <= 0) {
                    top = 0;
                }

                if (left >= parentWidth - getWidth()) {
                    left = parentWidth - getWidth();
                }

                if (top >= parentHeight - getHeight()) {
                    top = parentHeight - getHeight();
                }

                setX(left);
                setY(top);
                lastTouchX = x;
                lastTouchY = y;
                break;

            case MotionEvent.ACTION_UP:
                setPressed(false);
                // Runs only when the release stays within touch slop of the press, so a drag does
                // not trigger a button.
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(x - downX) <= slop && Math.abs(y - downY) <= slop) {
                // Branches on the view that received the release; the panel itself matches no
                // case, so a tap on it does nothing.
                switch (view.getId()) {
                    case R.id.iv_header_img:
                        // A tap on the avatar shows or hides the button row and the progress bar
                        // together.
                        if (buttonLayout.isShown()){
                            buttonLayout.setVisibility(GONE);
                            progressBar.setVisibility(GONE);
                        }else {
                            buttonLayout.setVisibility(VISIBLE);
                            progressBar.setVisibility(VISIBLE);
                        }

                        break;
                    case R.id.iv_play:
                        AppUtils.showToast(getContext(),"播放");
                        break;
                    case R.id.iv_dianzan:
                        AppUtils.showToast(getContext(),"点赞");

                        break;
                    case R.id.iv_next:
                        // Next is posted on the default EventBus as the string "suc" under this
                        // tag, for its subscribers to handle.
                        EventBus.getDefault().post("suc","TAG_FIND_VOICEPLAYER");
                        break;
                    case R.id.iv_huifu:
                        AppUtils.showToast(getContext(),"回复");

                        break;
                }
                }
                // Snapping runs on every release, tap or drag; control then falls into default,
                // which only breaks.
                snapToEdge(x);

            default:
                break;
        }

        // Returns this layout's own onTouchEvent result for every event, whichever view received
        // it.
        return super.onTouchEvent(event);
    }
}
