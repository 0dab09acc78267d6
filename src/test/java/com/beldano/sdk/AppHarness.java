package com.beldano.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.server.StandInServer;
import com.beldano.sdk.util.ResourceUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import cn.xy505.lmqb003.MainActivity;

/** Test helper: the stand-in server, the host game, and what the user sees and does. */
public final class AppHarness {
    public static StandInServer server;

    private AppHarness() {
    }

    /** A fresh server state and the host game started as a shell starts it. */
    public static MainActivity launch() {
        server = StandInServer.start();
        server.reset();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A new user's start: privacy agreed, the permission declined, up to the login type picker. */
    public static MainActivity startToLoginScreen() {
        MainActivity game = launch();
        click(awaitScreen(app.dialog.PrivacyDialog.class), "tv_agree");
        answerPermissions(game, false);
        awaitScreen(app.dialog.LoginDialog.class);
        return game;
    }

    /** Clicks row {@code position} of the dialog's list (a RecyclerView found by id). */
    public static void clickRow(Dialog dialog, String listId, int position) {
        android.support.v7.widget.RecyclerView list = view(dialog, listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the login type picker: ticks the agreement, picks account login and logs in. */
    public static void loginWithAccount(String account, String password) {
        BaseDialog picker = awaitScreen(app.dialog.LoginDialog.class);
        click(picker, "iv_select");
        clickRow(picker, "recyclerView", 0);
        BaseDialog form = awaitScreen(app.dialog.AccountLoginDialog.class);
        if (!view(form, "iv_select").isSelected()) {
            click(form, "iv_select");
        }
        type(form, "et_account", account);
        type(form, "et_pw", password);
        click(form, "tv_login");
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; latest dialog: " + latestName()
                        + "; latest toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static String latestName() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof BaseDialog ? ((BaseDialog) d).className : String.valueOf(d);
    }

    /** The showing screen of that dialog class, or null. */
    public static BaseDialog showing(Class<?> dialogClass) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d.isShowing() && d instanceof BaseDialog && dialogClass.getName().equals(((BaseDialog) d).className)) {
                return (BaseDialog) d;
            }
        }
        return null;
    }

    /** Waits for that screen and returns it. */
    public static BaseDialog awaitScreen(Class<?> dialogClass) {
        idleUntil(() -> showing(dialogClass) != null);
        return showing(dialogClass);
    }

    public static <V extends View> V view(Dialog dialog, String idName) {
        V v = dialog.findViewById(ResourceUtil.getId(dialog.getContext(), idName));
        if (v == null) {
            throw new AssertionError("no view " + idName);
        }
        return v;
    }

    /** A user's click, a second after what came before (the SDK drops clicks closer than 500 ms). */
    public static void click(Dialog dialog, String idName) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        view(dialog, idName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Dialog dialog, String idName, String text) {
        ((TextView) view(dialog, idName)).setText(text);
    }

    /** The user answers the system permission request. */
    public static void answerPermissions(Activity activity, boolean grant) {
        idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** launch() with the service's settings changed first (config login types, keys ...). */
    public static MainActivity launchWith(java.util.function.Consumer<com.alibaba.fastjson.JSONObject> settings) {
        server = StandInServer.start();
        server.reset();
        settings.accept(server.settings);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A new user's start up to whatever login screen the config asks for: privacy agreed, permission declined. */
    public static void passPrivacy(MainActivity game) {
        click(awaitScreen(app.dialog.PrivacyDialog.class), "tv_agree");
        answerPermissions(game, false);
    }

    /**
     * As if the game an earlier test of this JVM started had ended with its process: the session logged out, the
     * activity destroyed (AwSDK.onDestroy), the store gone, and the start-up state of the SDK and of the shell back.
     */
    public static void endPreviousGame() {
        if (AwSDK.mActivity == null) {
            return;
        }
        if (app.login.LoginManager.loggedIn) {
            app.login.LoginManager.logoutWithReason(0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AwSDK.getInstance().onDestroy(AwSDK.mActivity);
        shadowOf(Looper.getMainLooper()).idle();
        AwSDK.mApplication = null;
        app.dialog.SplashAdDialog.splashFinished = false;
        app.dialog.SplashAdDialog.adLoaded = false;
        app.dialog.SplashAdDialog.adSkipped = false;
        try {
            java.lang.reflect.Field sp = com.tencent.mmkv.MMKV.class.getDeclaredField("sp");
            sp.setAccessible(true);
            synchronized (app.login.EventCache.class) { ((android.content.SharedPreferences) sp.get(com.tencent.mmkv.MMKV.defaultMMKV())).edit().clear().commit(); }
            java.lang.reflect.Field lastClick = com.beldano.sdk.util.ClickUtils.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0L);
            java.lang.reflect.Field shell = cn.fenvoria.sdkadapter.lmqb003.UserAdapter.class.getDeclaredField("instance");
            shell.setAccessible(true);
            shell.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** From the login type picker: a certified adult's new account on the server logs in; waits for the game's callback. */
    public static StandInServer.User loginPlayer(MainActivity game, String account) {
        StandInServer.User u = new StandInServer.User();
        u.account = account;
        u.password = com.beldano.sdk.util.MD5Util.md5Encode("secret1");
        u.realName = "张三";
        u.idCard = "11010519491231002X";
        server.users.put(account, u);
        loginWithAccount(account, "secret1");
        idleUntil(() -> account.equals(game.userAdapter.account) && game.loginButton.getVisibility() == View.GONE);
        return u;
    }

    /** launchWith(settings) to the login type picker, then the test's account logs in with password "secret1"; waits for the game's callback. */
    public static MainActivity startLoggedIn(java.util.function.Consumer<com.alibaba.fastjson.JSONObject> settings, StandInServer.User user) {
        MainActivity game = launchWith(settings);
        passPrivacy(game);
        awaitScreen(app.dialog.LoginDialog.class);
        user.password = com.beldano.sdk.util.MD5Util.md5Encode("secret1");
        server.users.put(user.account, user);
        loginWithAccount(user.account, "secret1");
        idleUntil(() -> user.account.equals(game.userAdapter.account));
        return game;
    }

    /** From the login type picker: ticks the agreement and opens the account login form. */
    public static BaseDialog openAccountLogin() {
        BaseDialog picker = awaitScreen(app.dialog.LoginDialog.class);
        click(picker, "iv_select");
        clickRow(picker, "recyclerView", 0);
        return awaitScreen(app.dialog.AccountLoginDialog.class);
    }

    /** A tap on a button the SDK guards with ClickUtils, which counts wall-clock time: waits its 500 ms out first. */
    public static void clickAgain(Dialog dialog, String idName) {
        try {
            Thread.sleep(550);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        click(dialog, idName);
    }

    /** The phone has that app (WeChat com.tencent.mm, Alipay com.eg.android.AlipayGphone ...) installed. */
    public static void installApp(String packageName) {
        android.content.pm.PackageInfo app = new android.content.pm.PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new android.content.pm.ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    /** The H5 cashier page's part: it reads the SDK's saved H5 order (window.awsdk.getPayData) and the pay service takes it. */
    public static StandInServer.Order h5CashierOrder() {
        com.beldano.sdk.bean.PayData pd = com.beldano.sdk.util.fastjson.FastJsonUtils.toObj(app.login.JsBridge.getPayData(), com.beldano.sdk.bean.PayData.class);
        StandInServer.Order o = new StandInServer.Order();
        o.orderNo = "H5-" + pd.orderNum;
        o.gameOrderNo = pd.orderNum;
        o.account = pd.site_uid;
        o.channel = "431";
        o.itemId = pd.goodsId;
        o.amount = Double.parseDouble(pd.amount);
        server.orders.put(o.orderNo, o);
        return o;
    }

    /** The H5 page hands its result back (setPayDataResult), closes (payActivityClose), and the game comes back to the front. */
    public static void h5CashierHandsBack(MainActivity game, StandInServer.Order order, boolean keepGame) {
        com.beldano.sdk.bean.PayData pd = com.beldano.sdk.util.fastjson.FastJsonUtils.toObj(app.login.JsBridge.getPayData(), com.beldano.sdk.bean.PayData.class);
        pd.setSdkOrderNum(order.orderNo);
        app.login.JsBridge page = new app.login.JsBridge(game);
        page.setPayDataResult(com.beldano.sdk.util.fastjson.FastJsonUtils.toJson(pd));
        page.payActivityClose(keepGame);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);
    }

    /** The next activity the game starts that matches (earlier starts, as the permission request, are passed). */
    public static Intent nextStarted(Activity game, java.util.function.Predicate<Intent> wanted) {
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(game).getNextStartedActivity()) != null; ) {
                if (wanted.test(i)) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The game's pay listeners write what they hear: "success:", "fail:", "cancel:" with the order, and "finish". */
    public static void recordPays(List<String> results) {
        com.beldano.sdk.AwSDK.getInstance().setPayListener(new com.beldano.sdk.callback.PayListener() {
            @Override
            public void onSuccess(String orderId, String sdkOrderId, String payType) {
                results.add("success:" + orderId);
            }

            @Override
            public void onFail(String orderId, String sdkOrderId, String payType, String msg) {
                results.add("fail:" + orderId);
            }

            @Override
            public void onCancel(String orderId) {
                results.add("cancel:" + orderId);
            }
        });
        com.beldano.sdk.AwSDK.getInstance().setPayFinishListener(() -> results.add("finish"));
    }
}
