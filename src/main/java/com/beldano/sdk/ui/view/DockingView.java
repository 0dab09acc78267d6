/*
 * Posts to the main thread, adds a hint label to the float ball's parent, then waits until the
 * ball is visible and measured before placing the label just below it. It acts only when
 * FloatBallHelper holds a ball and FloatBall.isSleep is true, and the static shown flag allows one
 * hint per process. The label removes itself from the parent SHOW_TIME milliseconds after it
 * appears.
 */
package com.beldano.sdk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.floatball.FloatBall;

import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

/**
 * 悬浮球停靠提示：悬浮球开启休眠（停靠边缘后缩进一半）时，悬浮球第一次出现在其下方显示提示文字，
 * 3 秒后移除；每次启动只提示一次
 */
public class DockingView extends TextView {

    public static final long SHOW_TIME = 3000;

    /**
     * Set as soon as the label is added, not when it appears, so later calls return early even
     * while the first label is still waiting for layout.
     */
    private static boolean shown;

    private final FloatBall ball;
    private final ViewTreeObserver.OnGlobalLayoutListener ballListener = this::onBallLayout;

    private DockingView(Context context, FloatBall ball) {
        super(context);
        this.ball = ball;
        setText(ResourceUtil.getString("aw_dock_hint"));
        setTextSize(12);
        setTextColor(Color.WHITE);
        setBackgroundResource(ResourceUtil.getDrawableId(context, "aw_bg_dock_hint"));
        int padding = DensityUtil.dp2px(6);
        setPadding(padding, padding, padding, padding);
        setVisibility(GONE);
    }

    public static void showDockHint() {
        MainLooper.getInstance().post(() -> {
            FloatBall ball = FloatBallHelper.get().floatBall;
            if (shown || ball == null || !FloatBall.isSleep) {
                return;
            }
            shown = true;
            DockingView view = new DockingView(ball.getContext(), ball);
            ((ViewGroup) ball.getParent()).addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
            // 悬浮球登录后才显示，等它显示并布局后再提示
            ball.getViewTreeObserver().addOnGlobalLayoutListener(view.ballListener);
        });
    }

    private void onBallLayout() {
        // Global layout fires on every layout pass; until the ball is visible and has a width, the
        // listener stays registered and keeps waiting.
        if (ball.getVisibility() != View.VISIBLE || ball.getWidth() == 0) {
            return;
        }
        ball.getViewTreeObserver().removeOnGlobalLayoutListener(ballListener);
        ViewGroup parent = (ViewGroup) getParent();
        ViewGroup.MarginLayoutParams ballLp = ball.getLayoutParams();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        // The label is placed by margins, the same way the ball is, directly under the ball's
        // bottom edge.
        lp.topMargin = ballLp.topMargin + ball.getHeight();
        // 停靠右边时右对齐，文字不出屏幕
        if (ballLp.leftMargin > parent.getWidth() / 2) {
            lp.gravity = Gravity.TOP | Gravity.END;
            // Example: a parent 1080 px wide with ball leftMargin 1000 and width 60 gives
            // rightMargin 20, so the label's right edge lines up with the ball's.
            lp.rightMargin = parent.getWidth() - ballLp.leftMargin - ball.getWidth();
        } else {
            lp.leftMargin = ballLp.leftMargin;
        }
        setLayoutParams(lp);
        setVisibility(VISIBLE);
        MainLooper.getInstance().postDelayed(() -> parent.removeView(this), SHOW_TIME);
    }
}
