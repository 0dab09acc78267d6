/*
 * Keeps a single scrolling message bar (RollMsgView) on the game's content layout and does every
 * view change on the main looper. sendRollUpdate creates the bar, or re-creates it when it is
 * missing or sits in another parent, and then starts it. clearRollUpdate stops and detaches the
 * bar. refresh queues the removal before the rebuild, so the rebuild starts from no bar.
 */
package app.broadcast;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.MainLooper;

/**
 * 滚动消息（广播）条：悬浮球显示过之后，RollMsgView 挂在游戏界面顶部滚动显示消息
 */
public class BroadcastManager {
    //悬浮球已显示（进入游戏），之后才显示滚动消息
    public static volatile boolean floatBallShowing;
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * object.
     */
    private static volatile BroadcastManager instance;
    private RollMsgView rollMsgView;

    private BroadcastManager() {
    }

    public static BroadcastManager getInstance() {
        if (instance == null) {
            synchronized (BroadcastManager.class) {
                if (instance == null) {
                    instance = new BroadcastManager();
                }
            }
        }
        return instance;
    }

    /**
     * 有新消息或悬浮球出现时开始滚动
     *
     * @param force true：正在滚动也从当前消息重新开始；false：正在滚动时不打断（新消息在下一条时接上）
     */
    public void sendRollUpdate(boolean force) {
        MainLooper.getInstance().post(() -> {
            // A request made before the float ball is showing, or while there is no live activity
            // or parent layout, is dropped rather than queued, so a later call is needed to show
            // the bar.
            if (!floatBallShowing || ContextUtil.isDestroy(AwSDK.mActivity) || AwSDK.parentLayout == null) {
                return;
            }
            ViewGroup parent = AwSDK.parentLayout;
            // After the activity changes, parentLayout is a new view and the old bar's parent no
            // longer matches, so the old bar is detached and a fresh one is added at the top, full
            // width.
            if (rollMsgView == null || rollMsgView.getParent() != parent) {
                removeView();
                rollMsgView = new RollMsgView(AwSDK.mActivity);
                parent.addView(rollMsgView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            } else if (!force && rollMsgView.isShown()) {
                return;
            }
            // Reached for a newly built bar, for a forced restart, or for an existing bar that is
            // not currently shown.
            rollMsgView.start();
        });
    }

    /**
     * 没有消息或退出登录时移除消息条
     */
    public void clearRollUpdate() {
        MainLooper.getInstance().post(this::removeView);
    }

    /**
     * 配置（高度、开关）变了，消息条按新配置重建
     */
    public void refresh() {
        clearRollUpdate();
        sendRollUpdate(false);
    }

    private void removeView() {
        if (rollMsgView == null) {
            return;
        }
        // The bar is stopped before it is detached so its scrolling does not go on off-screen.
        rollMsgView.stop();
        if (rollMsgView.getParent() != null) {
            ((ViewGroup) rollMsgView.getParent()).removeView(rollMsgView);
        }
        // Clearing the reference makes the next sendRollUpdate build a new bar.
        rollMsgView = null;
    }
}
