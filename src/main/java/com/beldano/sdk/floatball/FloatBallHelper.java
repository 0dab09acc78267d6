/*
 * Singleton that manages the game's floating ball and the full-window web dialog the ball opens.
 * init builds the ball, hidden, inside AwSDK.parentLayout. A click on the ball records the click
 * and opens the dialog with FLOAT_URL. showWebDialog either reuses the existing dialog and WebView
 * or builds new ones through showDialog(url, activity). loadUrl then appends token, gravity,
 * version and ban parameters. Dismissing the dialog shows the ball again and at most one pending
 * notice or ranking dialog. Static flags and URLs hold server-driven settings read by these
 * methods. WebView reloads and closes are posted to the main looper.
 */
package com.beldano.sdk.floatball;

import app.floatball.FloatBall;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SystemBarUtil;
import com.beldano.sdk.util.WebViewConfigUtil;

import java.util.ArrayList;
import java.util.List;

import app.dialog.MiniGameDialog;
import app.dialog.FloatConfig;
import app.dialog.RankingDialog;
import app.dialog.DialogFlags;

import app.login.JsBridge;
import app.login.LoginManager;
import app.login.WebViewHelper;

import app.broadcast.BroadcastManager;

public class FloatBallHelper {

    //非全屏时弹窗的固定尺寸(dp)
    public static volatile int fixedValue = 465;
    private volatile static FloatBallHelper mInstance;
    /**
     * When true, showFloatBall returns without showing the ball.
     */
    public static volatile boolean isClose;
    //游戏关闭时，true：不显示悬浮球
    public static volatile boolean isGameClose;
    /**
     * Home page the ball opens. loadUrl compares against it to decide on a plain reload, and
     * getUrl falls back to it when quitting.
     */
    public static volatile String FLOAT_URL;
    public static volatile String NAME_AUTH_FLOAT_URL;

    /**
     * Stays null until init runs with isShowFloat true and a live activity.
     */
    public FloatBall floatBall;


    /**
     * Set by computeScreenSize in pixels and read by setLayoutFull.
     */
    private int mScreenHeight;

    private int mScreenWidth;

    /**
     * Taken from the dialog layout in showDialog and set back to null by finishFloatBall, which
     * forces a rebuild on the next open.
     */
    public WebView webView;
    /**
     * Non-null from the first showDialog build until finishFloatBall drops it. Its state decides
     * between the reuse path and the rebuild path.
     */
    private BaseDialog webDialog;

    //服务端下发的菜单url
    public static volatile List<SdkConfigBean.DataBean.LinkBean> MENU_URL_LIST = new ArrayList<>();

    //服务端控制是否显示悬浮球
    public static volatile boolean isShowFloat;
    /**
     * Enables the full-screen button in the dialog. Without it setLayoutFull does nothing.
     */
    public static volatile boolean isFullScreen;
    public static volatile String RANKING_URL;
    private static boolean isFirstLoad = true;


    /**
     * These three views are looked up right after the dialog is built and are null before that.
     */
    private ImageView ivFullScreen;
    private ImageView ivRefresh;
    private RelativeLayout rlStatusBar;
    /**
     * Set to "left" in landscape or "bottom" in portrait by showDialog, then sent as the gravity
     * parameter by loadUrl.
     */
    public static volatile String gravityUrlParam;
    public static volatile boolean isCheckShowBanner;

    private FloatBallHelper() {
    }

    /**
     * Lazily creates the shared instance on first use; later calls return the stored one.
     */
    public static FloatBallHelper get() {
        if (mInstance == null) {
            synchronized (FloatBallHelper.class) {
                mInstance = new FloatBallHelper();
            }
        }
        return mInstance;
    }

    /**
     * Returns early if the server disables the ball or the host activity is gone. In either case
     * floatBall stays null.
     */
    public void init() {
        if (!isShowFloat) {
            LogTool.e("服务端控制，不显示悬浮球！");
            return;
        }
        Activity activity = AwSDK.mActivity;
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        //计算屏幕尺寸
        computeScreenSize(activity);
        ViewGroup viewGroup = AwSDK.parentLayout;
        // The click listener stores a timestamp and an event before opening the dialog on the home
        // page.
        floatBall = new FloatBall.Builder(activity, viewGroup)
                .setOnClickListener(view -> {
                    //保存时间戳
                    MMKVUtils.setClickFloat();
                    MMKVUtils.saveEventData("app_click_float_ball");//统计
                    showWebDialog(FLOAT_URL, true);
                })
                .build();
        //设置初始状态 隐藏
        floatBall.setVisibility(View.GONE);

        // Inflates the dialog layout now so the first showDialog can reuse it instead of
        // inflating.
        initDialogLayout(activity);//初始化弹框布局

    }

    //竖屏 Orientation 加载 aw_floating_view_vertical_bottom 布局；横屏 加载 aw_floating_view_horizontal

    private View dialogLayout;

    public void initDialogLayout(Activity activity) {
        // Landscape uses the horizontal layout and portrait the bottom sheet layout. The choice
        // matches the gravity and animation picked in showDialog.
        String layoutStr = Constants.IS_LANDSCAPE ? "aw_floating_view_horizontal" : "aw_floating_view_vertical_bottom";
        int dialogLayoutId = ResourceUtil.getLayoutId(activity, layoutStr);
        dialogLayout = LayoutInflater.from(activity)
                .inflate(dialogLayoutId, null);
    }

    /**
     * Showing the ball needs all of these: the server flag, a non-empty token, a logged-in state,
     * and no close flag set. A dialog that is showing or marked hidden also keeps the ball hidden.
     */
    public void showFloatBall() {
        if (!isShowFloat) {
            LogTool.e("服务端控制，不显示悬浮球！");
            return;
        }
        if (Kits.Empty.check(MMKVUtils.getToken())) {
            return;
        }
        if (!LoginManager.loggedIn) {
            return;
        }
        if (isClose || isGameClose) {
            return;
        }
        BroadcastManager.floatBallShowing = true;
        BroadcastManager.getInstance().sendRollUpdate(false);
        FloatBallHelper helper = FloatBallHelper.get();

        //检测弹窗状态
        if (helper.webDialog != null) {
            // While the dialog is visible or merely hidden, the ball must stay hidden. showDialog
            // hides it, and this prevents it from reappearing.
            if (helper.webDialog.isShowing() || helper.webDialog.isHidden) {
                return;
            }
        }
        // init may still leave floatBall null, for example when the server flag is off, hence the
        // second null check.
        if (floatBall == null) {
            init();
        }
        if (floatBall != null) {
            floatBall.setVisibility(View.VISIBLE);
            floatBall.refresh();
        }
        if (!DialogFlags.showBanner) {
            return;
        }

        //只检查一次
        if (isCheckShowBanner) {
            return;
        }
        isCheckShowBanner = true;
    }

    public void hideFloatBall() {
        if (floatBall != null) {
            floatBall.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the dialog as if it was not triggered by the ball.
     */
    public void showWebDialog(String url) {
        showWebDialog(url, false);
    }

    //重新加载当前页面
    public void webViewReLoad() {
        // Posted to the main looper because WebView calls must run on the UI thread. The token
        // parameter is replaced with the current stored token, so a renewed login reaches the
        // page. For example, token=old becomes token=new in the reloaded URL.
        MainLooper.getInstance().post(() -> {
            if (webView != null) {
                loadRefreshAnim();
                String url = webView.getUrl();
                url = Kits.changeParamForKey(url, "token", MMKVUtils.getToken());
                LogTool.e( "ReLoad url:" + url);
                webView.loadUrl(url);
            }

        });
    }

    //重新加载当前页面，跳转到金币支付页面
    public void webViewCoinReLoad() {
        MainLooper.getInstance().post(() -> {
            if (webView != null) {
                loadRefreshAnim();
                String url = webView.getUrl();
                url = Kits.changeParamForKey(url, "token", MMKVUtils.getToken());
                // Same as webViewReLoad, but adds redirect=platformCoin to open the coin payment
                // page. The "&" is appended directly to the token-updated URL.
                url += "&redirect=platformCoin";//跳转金币支付页面
                LogTool.e( "ReLoad url:" + url);
                webView.loadUrl(url);
            }

        });
    }

    public void showWebDialog(String url, boolean isFloatBall) {
        Activity activity = AwSDK.mActivity;
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        MMKVUtils.isShowBannerDialog();

        // Reuse path. The mini-game entry is refreshed, the dialog is shown if it is closed, and
        // the new URL is loaded into the existing WebView.
        if (webDialog != null && webView != null && dialogLayout != null) {
            showMiniGameView();
            if (!webDialog.isShowing()) {
                showDialog();
            }
            loadUrl(url);
            return;
        }
        // Clearing these stale references makes showDialog inflate a fresh layout and look up the
        // WebView inside it.
        webView = null;
        dialogLayout = null;
        showDialog(url, activity);
        // Must follow showDialog, because showMiniGameView reads views from webDialog.
        showMiniGameView();//显示小游戏入口

    }

    private void showDialog(String url, Activity activity) {
        // Landscape slides in from the start edge; portrait slides up from the bottom.
        int gravity = Constants.IS_LANDSCAPE ? Gravity.START : Gravity.BOTTOM;
        String animStr = Constants.IS_LANDSCAPE ? "dialog_anim_horizontal" : "dialog_anim_bottom";
        gravityUrlParam = Constants.IS_LANDSCAPE ? "left" : "bottom";
        int windowAnimStyle = ResourceUtil.getStyleId(activity, animStr);
        //计算屏幕尺寸（init 未运行时全屏按钮也要用到）
        computeScreenSize(activity);
        //加载弹窗布局

        if (dialogLayout == null) {
            initDialogLayout(activity);
        }
        int refreshId = ResourceUtil.getId(activity, "iv_refresh");
        int fullScreenId = ResourceUtil.getId(activity, "iv_full_screen");
        // The window fills the screen and closes on an outside touch. Tapping float_layout closes
        // the dialog, and refresh taps are throttled by isFastClick. The full-screen button
        // toggles its selected state and resizes the WebView. The mini-game icon opens the
        // "minigame" menu URL.
        webDialog = new BaseDialog.Builder(activity, dialogLayout, getClass().getName()).setWindowAnimations(windowAnimStyle).height(ViewGroup.LayoutParams.MATCH_PARENT)
                .width(ViewGroup.LayoutParams.MATCH_PARENT)
                .gravity(gravity)
                .cancelTouchOut(true)
                .addViewOnclick(ResourceUtil.getId(activity, "float_layout"), view -> {
                    closeDialog();
                }).addViewOnclick(refreshId, view -> {
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    webViewReLoad();
                }).addViewOnclick(fullScreenId, view -> {
                    ivFullScreen.setSelected(!ivFullScreen.isSelected());
                    setLayoutFull(ivFullScreen.isSelected());

                }).addViewOnclick(ResourceUtil.getId(AwSDK.mActivity, "iv_mini_game"), view -> {
                    MiniGameDialog.showMiniGame(getUrl("minigame", false), FloatConfig.sessionId,FloatConfig.sessionToken,false);
                })

                .build();

        // The dialog is shown before its views are looked up and the URL is loaded.
        showDialog();

        ivRefresh = webDialog.findViewById(refreshId);
        rlStatusBar = webDialog.findViewById(ResourceUtil.getId(activity, "rl_status_bar"));
        ivFullScreen = webDialog.findViewById(fullScreenId);
        ivFullScreen.setSelected(false);
        // The full-screen button starts unselected and is visible only when isFullScreen is
        // enabled.
        ivFullScreen.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
        webView = webDialog.findViewById(ResourceUtil.getId(activity, "web_game_view"));
        WebViewConfigUtil.setWebViewConfig(webView);
        WebViewHelper.setup(webView);
        // Page scripts reach JsBridge through the name awsdk.
        webView.addJavascriptInterface(new JsBridge(activity), "awsdk");

        // On dismiss, the ball is shown again, followed by at most one follow-up dialog. A pending
        // notice wins when the notice list is non-empty and blocked is true. Otherwise the first
        // ranking entry not yet shown is displayed.
        webDialog.setOnDismissListener(dialog -> {
            //弹窗关闭后显示悬浮球
            showFloatBall();
            //显示公告
            if (!Kits.Empty.check(FloatConfig.noticeList) && FloatConfig.blocked) {
                FloatConfig.showNoticeAt(FloatConfig.noticeIndex);
                return;
            }
            //显示排行 ；如果有公告则排行推迟到公告后展示
            List<RankingBean.DataBean> rankingList = RankingDialog.rankingList;
            if (Kits.Empty.check(rankingList)) return;
            for (int i = 0; i < rankingList.size(); i++) {
                RankingBean.DataBean ranking = RankingDialog.rankingList.get(i);
                if (ranking != null) {
                    //未显示过则显示
                    if (!ranking.isShow) {
                        RankingDialog.showRankingAt(i);
                        return;
                    }
                }

            }
        });
        loadUrl(url);
    }

    /**
     * Landscape changes the WebView width and portrait its height. For example, with a screen
     * height of 2400 px and an 80 px status bar, full mode gives 2320 px. Otherwise the size is
     * dip2px(465), about 1395 px at density 3.
     */
    private void setLayoutFull(boolean isFull) {
        if (!isFullScreen) {
            return;
        }
        WebView view = webView;
        ViewGroup.LayoutParams para;
        para = view.getLayoutParams();

        if (Constants.IS_LANDSCAPE) {
            para.width = isFull ? (mScreenWidth - rlStatusBar.getWidth()) : DensityUtil.dip2px(fixedValue);
        } else {
            para.height = isFull ? (mScreenHeight - rlStatusBar.getHeight()) : DensityUtil.dip2px(fixedValue);
        }
        view.setLayoutParams(para);

    }

    /**
     * Loaded once on first refresh and reused for every later refresh animation.
     */
    private Animation refreshAnim;

    //加载刷新动画
    private void loadRefreshAnim() {
        if (ivRefresh != null) {
            // Posting to the view runs the animation on the UI thread even when called from
            // elsewhere.
            ivRefresh.post(() -> {
                if (refreshAnim == null) {
                    Activity activity = AwSDK.mActivity;
                    int animId = ResourceUtil.getAnimId(activity, "aw_anim_refresh");
                    refreshAnim = AnimationUtils.loadAnimation(activity, animId);
                }
                ivRefresh.startAnimation(refreshAnim);
            });
        }
    }

    //isLastLoadFloatUrl ：默认是false，每次切到floatUrl时 置为true
    public static boolean isLastLoadFloatUrl;

    private void loadUrl(String url) {
        if (webView == null) {
            LogTool.e("webView is null !!!");
            return;
        }
        if (Kits.Empty.check(url)) {
            LogTool.e("url is empty !!!");
            return;
        }
        isFirstLoad = false;
        // Exact string comparison, so a FLOAT_URL with different parameters counts as another
        // page.
        boolean isFloatUrl = url.equals(FLOAT_URL);
        // The float home page loaded twice in a row is only reloaded, and only when the WebView
        // still shows this URL (with the parameters appended below).
        if (isFloatUrl && isLastLoadFloatUrl) {
            String floatUrl = webView.getUrl();
            if (!Kits.Empty.check(floatUrl)) {
                //悬浮球首页url一致，刷新页面
                if (floatUrl.startsWith(url.contains("?") ? url : url + "?")) {
                    LogTool.e( "上次加载的是悬浮球，reload：" + floatUrl);
                    webView.reload();
                    return;
                }
            }
        }
        // Reached only when no reload happened, so a new page load always updates this flag.
        isLastLoadFloatUrl = isFloatUrl;
        String mark = "?";
        if (!url.contains(mark)) {
            url = url + mark;
        }
        // "a/home" becomes "a/home?token=T&gravity=bottom&standard=1&version_name=3.4.8&banned=0".
        // A URL already holding "x=1" gets "&token=" instead.
        String tokenPrefix = url.contains("=") ? "&token=" : "token=";
        String gravity = "&gravity=" + gravityUrlParam;
        //增加当前版本号
        String version = "&standard=1&version_name=3.4.8";
        String banned = (Constants.IS_BAN_USER) ? "&banned=1" : "&banned=0";
        url += (tokenPrefix + MMKVUtils.getToken() + gravity + version + banned);
        webView.loadUrl(url);
        LogTool.e( "url:" + url);
        Activity activity = AwSDK.mActivity;
        // Hides the system navigation bar on both the activity and the dialog window after
        // loading.
        SystemBarUtil.hideBottomUIMenu(activity);
        SystemBarUtil.hideBottomUIMenu(webDialog);
    }


    /**
     * Scans every menu entry and skips those with an empty key; the last entry whose key matches
     * wins. With no match, it returns FLOAT_URL when quitting and an empty string otherwise. key
     * must be non-null.
     */
    public static String getUrl(String key, boolean isQuitGame) {
        String url = isQuitGame ? FLOAT_URL : "";
        if (!Kits.Empty.check(MENU_URL_LIST)) {
            for (SdkConfigBean.DataBean.LinkBean l : MENU_URL_LIST) {
                String compareKey = l.key;
                if (Kits.Empty.check(compareKey)) continue;
                if (key.equals(compareKey)) {
                    url = l.url;
                }
            }
        }
        return url;
    }

    public void closeDialog() {

        // Loading an empty URL and clearing history keeps the next open from showing or going back
        // to the old page. Dismissing also runs the dismiss listener set in showDialog.
        MainLooper.getInstance().post(() -> {
            if (webView != null) {
                webView.loadUrl("");
                webView.clearHistory();
            }
            if (webDialog != null) {
                webDialog.dismiss();//销毁
            }
            showFloatBall();
        });
    }

    /**
     * Runs on the caller's thread. It hides the ball and stops roll updates, but keeps the WebView
     * so a later open can reuse it.
     */
    public void closeAllFloat() {
        if (webView != null) {
            webView.loadUrl("");
        }
        if (webDialog != null) {
            webDialog.dismiss();//销毁
        }
        hideFloatBall();
        BroadcastManager.getInstance().clearRollUpdate();
    }

    //关闭所有悬浮窗并销毁WebView，下次打开时重建
    public void finishFloatBall() {
        // Destroying the WebView and dropping the dialog sends the next showWebDialog down the
        // rebuild path.
        MainLooper.getInstance().post(() -> {
            closeAllFloat();
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            webDialog = null;
        });
    }

    /**
     * Returns null before init has built the ball.
     */
    public ViewGroup.MarginLayoutParams getLayoutParams() {
        if (floatBall != null) {
            return floatBall.getLayoutParams();
        }
        return null;
    }

    /**
     * The ball is hidden whenever the dialog is shown.
     */
    private void showDialog() {
        if (webDialog != null) {
            webDialog.show();
        }
        hideFloatBall();
    }

    //显示隐藏小游戏view
    private void showMiniGameView() {
        // Needs webDialog to be built. The entry shows only when mini games are available and
        // auto-show is off.
        int mMiniGameId = ResourceUtil.getId(AwSDK.mActivity, "iv_mini_game");
        ImageView mMiniGameView = webDialog.findViewById(mMiniGameId);

        boolean miniGameAvailable = FloatConfig.isMiniGameAvailable();
        if (miniGameAvailable && !MMKVUtils.isAutoShowMiniGame(false)) {
            mMiniGameView.setVisibility(View.VISIBLE);
        } else {
            mMiniGameView.setVisibility(View.GONE);
        }
    }

    public void computeScreenSize(Activity act) {
        Application application = AwSDK.mApplication;
        // Uses AwSDK.mApplication when set and otherwise the activity's application. getSize
        // reports the area available to the app, which may exclude system bars.
        WindowManager windowManager = (WindowManager) (application == null ? act.getApplication() : application).getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        mScreenWidth = point.x;
        mScreenHeight = point.y;
    }
}
