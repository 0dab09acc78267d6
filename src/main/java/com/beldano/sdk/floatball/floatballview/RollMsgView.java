/*
 * Shows a single-line banner that cycles through the static msgList, one message per ROLL_TIME
 * milliseconds, each sliding up over 300 ms from one own height below. All display state is
 * static, so every instance shares msgIndex and msgShown, and start() resumes where the last run
 * stopped. showNext reposts itself through rollTask until the list runs out, then marks the round
 * shown and hides. A click ends the round early and records the close through MMKVUtils.
 */
package com.beldano.sdk.floatball.floatballview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

/**
 * 滚动消息（广播）条：msgList 的消息从 msgIndex 起逐条向上滚动显示，每条 ROLL_TIME；
 * 一轮显示完后 msgShown 置为 true，不再显示，直到重新拉取（fetchRollMsg(true)）时重置。
 * 点击消息条关闭本轮，关闭满 3 次后不再显示（MMKVUtils.notShowRollMsg）
 */
public class RollMsgView extends TextView {

    /**
     * 配置 broadcast.is_open：是否开启滚动消息
     */
    public static volatile boolean isOpen;
    /**
     * 配置 broadcast.height：消息条高度(dp)，0 为自适应
     */
    public static volatile int msgHeight;
    public static volatile List<String> msgList;
    /**
     * 本轮消息已显示完
     */
    public static volatile boolean msgShown;
    /**
     * 下一条要显示的消息
     */
    public static volatile int msgIndex;

    public static final long ROLL_TIME = 5000;

    /**
     * Kept as one field so removeCallbacks matches the exact Runnable that postDelayed queued; a
     * new method reference each time would never be removed.
     */
    private final Runnable rollTask = this::showNext;

    public RollMsgView(Context context) {
        super(context);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(12);
        setTextColor(0xFFFFFFFF);
        setBackgroundResource(ResourceUtil.getDrawableId(context, "aw_bg_roll_msg"));
        int padding = DensityUtil.dp2px(8);
        setPadding(padding, 0, padding, 0);
        if (msgHeight > 0) {
            setHeight(DensityUtil.dp2px(msgHeight));
        }
        setOnClickListener(v -> close());
        setVisibility(GONE);
    }

    /**
     * 有可显示的消息时开始滚动
     *
     * @return 是否在显示
     */
    public boolean start() {
        // Clears any pending step first, so calling start twice does not run two rolling chains at
        // once.
        removeCallbacks(rollTask);
        if (!isOpen || msgShown || msgList == null || msgList.isEmpty() || MMKVUtils.notShowRollMsg()) {
            setVisibility(GONE);
            return false;
        }
        setVisibility(VISIBLE);
        showNext();
        return true;
    }

    public void stop() {
        removeCallbacks(rollTask);
        setVisibility(GONE);
    }

    private void showNext() {
        List<String> list = msgList;
        // Example with three messages from index 0: they appear at 0 s, 5 s and 10 s; at 15 s
        // msgIndex is 3, equal to the size, so the round ends and the view hides.
        if (list == null || msgIndex >= list.size()) {
            msgShown = true;
            stop();
            return;
        }
        setText(list.get(msgIndex));
        msgIndex++;
        TranslateAnimation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(300);
        startAnimation(in);
        postDelayed(rollTask, ROLL_TIME);
    }

    /**
     * 用户关闭本轮消息
     */
    private void close() {
        MMKVUtils.saveClickRollCloseNum();
        msgShown = true;
        stop();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(rollTask);
        super.onDetachedFromWindow();
    }
}
