/*
 * Draws the float ball as a FrameLayout, with a glow layer under an icon layer, added to the
 * activity content by its Builder. Static fields hold the ball's settings (sleep, edge offset,
 * scale, custom icon URLs), and refresh applies them to the size, docking and glow. A touch moves
 * the ball by its margins once it passes the touch slop, docks it to the nearer side on release,
 * and counts as a click if it never moved. Each release and refresh starts the sleep timer, which
 * tucks the ball half off the edge; the next touch cancels the timer and wakes the ball.
 */
package app.floatball;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.aw.bumptech.glide.Glide;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

/**
 * 悬浮球：挂在游戏界面上的可拖动图标，松手后停靠左右边缘，可休眠（缩进一半）、可发光
 */
public class FloatBall extends FrameLayout {
    //停靠后是否休眠
    public static volatile boolean isSleep;
    //停靠时离屏幕边缘的距离(dp)
    public static volatile int floatOffset;
    //图标缩放比例(%)
    public static volatile int iconScale = 100;
    //服务端下发的图标：停靠左边、拖动中、停靠右边
    public static volatile boolean customIcon;
    /**
     * The left and right URLs are used while docked on that side, and the middle URL while
     * dragging, but only when customIcon is set.
     */
    public static volatile String iconLeftUrl = "";
    public static volatile String iconMiddleUrl = "";
    public static volatile String iconRightUrl = "";

    //图标基准尺寸(dp)
    private static final int BALL_SIZE = 50;
    //停靠后多久休眠(ms)
    private static final long SLEEP_DELAY = 3000;

    private final Activity activity;
    private final ImageView ivGlow;
    private final ImageView ivIcon;
    /**
     * The platform's touch slop in pixels marks the line between a tap and a drag.
     */
    private final int touchSlop;
    /**
     * A new ball starts docked on the left.
     */
    private boolean atLeft = true;
    private boolean dragging;
    private float downRawX;
    private float downRawY;
    private int downLeft;
    private int downTop;
    /**
     * One Runnable instance is used so removeCallbacks cancels exactly the pending sleep.
     */
    private final Runnable sleepTask = this::sleep;

    private FloatBall(Activity activity) {
        super(activity);
        this.activity = activity;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        ivGlow = new ImageView(activity);
        ivGlow.setImageResource(ResourceUtil.getDrawableId(activity, "aw_float_ball_glow"));
        // The glow is added first so it is drawn under the icon; both fill the ball.
        addView(ivGlow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ivIcon = new ImageView(activity);
        ivIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(ivIcon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static class Builder {
        private final Activity activity;
        private final ViewGroup parent;
        private OnClickListener clickListener;

        public Builder(Activity activity, ViewGroup parent) {
            this.activity = activity;
            this.parent = parent;
        }

        public Builder setOnClickListener(OnClickListener listener) {
            clickListener = listener;
            return this;
        }

        /**
         * 加到界面内容层左侧三分之一高处
         */
        public FloatBall build() {
            FloatBall ball = new FloatBall(activity);
            ball.setOnClickListener(clickListener);
            // A null parent falls back to the activity's content view.
            ViewGroup group = parent != null ? parent : activity.findViewById(android.R.id.content);
            // The size is computed in floats, for example iconScale 75 gives 50 * 75 / 100 =
            // 37.5dp, which is then converted to pixels.
            int size = DensityUtil.dip2px(BALL_SIZE * iconScale / 100f);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.START);
            // The start height is a third of the screen, for example 1920px gives a topMargin of
            // 640; dock clamps it later.
            lp.topMargin = activity.getResources().getDisplayMetrics().heightPixels / 3;
            group.addView(ball, lp);
            // refresh must come after addView, because dock reads getParent() to size against the
            // parent.
            ball.refresh();
            return ball;
        }
    }

    /**
     * Narrowing the type is valid for a ball added by the Builder, which always adds it with
     * FrameLayout.LayoutParams.
     */
    @Override
    public ViewGroup.MarginLayoutParams getLayoutParams() {
        return (ViewGroup.MarginLayoutParams) super.getLayoutParams();
    }

    /**
     * 按当前配置重新设置大小、停靠位置、图标和发光
     */
    public void refresh() {
        ViewGroup.MarginLayoutParams lp = getLayoutParams();
        // Height follows width, so the ball stays square for any scale.
        lp.width = DensityUtil.dip2px(BALL_SIZE * iconScale / 100f);
        lp.height = lp.width;
        dock(lp);
        refreshEffects();
        scheduleSleep();
    }

    /**
     * 发光效果：没点过悬浮球，或设置了显示时闪烁
     */
    public void refreshEffects() {
        if (MMKVUtils.isShowFloatEffects()) {
            ivGlow.setVisibility(VISIBLE);
            AlphaAnimation glow = new AlphaAnimation(1f, 0.2f);
            glow.setDuration(800);
            glow.setRepeatMode(Animation.REVERSE);
            glow.setRepeatCount(Animation.INFINITE);
            ivGlow.startAnimation(glow);
        } else {
            ivGlow.clearAnimation();
            ivGlow.setVisibility(GONE);
        }
    }

    //停靠到靠近的一边，上下不出屏幕
    private void dock(ViewGroup.MarginLayoutParams lp) {
        View parent = (View) getParent();
        // Before the first layout the parent's width is 0, so the display size stands in for it.
        int parentWidth = parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
        int parentHeight = parent.getHeight() > 0 ? parent.getHeight() : getResources().getDisplayMetrics().heightPixels;
        int offset = DensityUtil.dip2px(floatOffset);
        // Right docking example: parent 1080px, ball 150px, offset 30px gives a leftMargin of 1080
        // - 150 - 30 = 900.
        lp.leftMargin = atLeft ? offset : parentWidth - lp.width - offset;
        // The top is clamped to the range 0..parentHeight - height, for example 2000 in a 1920px
        // parent with a 150px ball becomes 1770.
        lp.topMargin = Math.max(0, Math.min(lp.topMargin, parentHeight - lp.height));
        setLayoutParams(lp);
        if (atLeft) {
            showIcon(iconLeftUrl, "aw_float_ball_left");
        } else {
            showIcon(iconRightUrl, "aw_float_ball_right");
        }
    }

    private void showIcon(String url, String defaultIcon) {
        if (customIcon) {
            // Glide loads the URL asynchronously into the icon view.
            Glide.with(activity).load(url).into(ivIcon);
        } else {
            ivIcon.setImageResource(ResourceUtil.getDrawableId(activity, defaultIcon));
        }
    }

    private void scheduleSleep() {
        // The old timer is removed before a new one is posted, so at most one is pending; when
        // isSleep is false nothing is posted and the ball stays awake.
        removeCallbacks(sleepTask);
        if (isSleep) {
            postDelayed(sleepTask, SLEEP_DELAY);
        }
    }

    //休眠：缩进屏幕边缘一半并变淡
    private void sleep() {
        // Translation moves the ball half its width outward, for example -75px for a 150px ball on
        // the left, and leaves the margins unchanged so waking restores the docked spot.
        setTranslationX(atLeft ? -getWidth() / 2f : getWidth() / 2f);
        setAlpha(0.6f);
    }

    private void wake() {
        setTranslationX(0f);
        setAlpha(1f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewGroup.MarginLayoutParams lp = getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels any pending sleep, shows the ball fully, and records the
                // start point and margins; returning true keeps the later events of this gesture
                // coming here.
                removeCallbacks(sleepTask);
                wake();
                dragging = false;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downLeft = lp.leftMargin;
                downTop = lp.topMargin;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Movement inside the slop is ignored, for example a move of (3, 4) has a length
                // of 5 and stays a possible tap when the slop is 8.
                if (!dragging && Math.hypot(dx, dy) < touchSlop) {
                    return true;
                }
                if (!dragging) {
                    dragging = true;
                    showIcon(iconMiddleUrl, "aw_float_ball_middle");
                }
                // Each position is the down margins plus the total delta, not a sum of steps, so
                // rounding does not build up.
                lp.leftMargin = downLeft + (int) dx;
                lp.topMargin = downTop + (int) dy;
                setLayoutParams(lp);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // The ball docks by its centre, for example leftMargin 400 and width 150 in a
                    // 1080px parent gives 475 < 540, so it docks left.
                    atLeft = lp.leftMargin + lp.width / 2 < ((View) getParent()).getWidth() / 2;
                    dock(lp);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                // Every release starts the sleep timer again, whether the gesture was a drag or a
                // tap.
                scheduleSleep();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
