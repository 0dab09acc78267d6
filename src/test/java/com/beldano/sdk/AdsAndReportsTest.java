/*
 * Checks the SDK's side reports against the server and the channel tools' logs: reward video
 * loading and playing, role and ad reports gated by the remote config, buffered event uploads,
 * crash events, and attribution reports for each manifest channel type. Every test launches the
 * game with a modified config, passes the privacy screen, and usually logs a player in before
 * acting. Results are read in three places: the strings the ad listener records in ad, the
 * server's received events filtered by report_type or by event_id inside upload batches, and the
 * Robolectric log lines each channel tool writes under its own tag. Channel settings must be
 * written into the manifest meta-data before the launch so the start-up reads them.
 */
package com.beldano.sdk;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.callback.AwAdListener;
import com.fenvoria.entity.RoleInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import app.dialog.CoinPayDialog;
import app.dialog.LoginDialog;
import app.dialog.PayDialog;
import app.dialog.RegisterDialog;
import app.login.RewardVideoManager;
import cn.xy505.lmqb003.MainActivity;

/** Reward video, role and ad reports, the event upload, crash events and the channels' attribution reports. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndReportsTest {
    /**
     * Filled by the ad listener set in the setup, one entry per callback, such as "loadFailed:"
     * plus its message; tests compare the whole list to check both order and count.
     */
    private final List<String> ad = new ArrayList<>();
    private MainActivity game;

    @Before
    public void endEarlierGame() {
        endPreviousGame();
        RewardVideoManager.sdkStarted = false; // a new process has not started the ad SDK
        AwSDK.getInstance().setAwAdListener(new AwAdListener() {
            @Override
            public void initSuccess() {
                ad.add("initSuccess");
            }

            @Override
            public void initFailed(String msg) {
                ad.add("initFailed:" + msg);
            }

            @Override
            public void loadSuccess() {
                ad.add("loadSuccess");
            }

            @Override
            public void loadFailed(String msg) {
                ad.add("loadFailed:" + msg);
            }

            @Override
            public void onVideoStart() {
                ad.add("start");
            }

            @Override
            public void onVideoClosed() {
                ad.add("closed");
            }

            @Override
            public void onVideoError(String msg) {
                ad.add("error:" + msg);
            }

            @Override
            public void onRewardVerify() {
                ad.add("reward");
            }
        });
    }

    private void started(Consumer<JSONObject> config) {
        // The lambda edits only the config object inside the launch settings.
        game = launchWith(s -> config.accept(s.getJSONObject("config")));
        passPrivacy(game);
        awaitScreen(LoginDialog.class);
    }

    private void loggedIn(Consumer<JSONObject> config) {
        started(config);
        loginPlayer(game, "player01");
    }

    /** The channel reports (role, ad) that reached the server. */
    private static List<JSONObject> reports(String type) {
        List<JSONObject> found = new ArrayList<>();
        // Reads the server's events while holding the server's monitor, the same lock uploaded
        // takes.
        synchronized (server) {
            for (JSONObject body : server.events) {
                // Channel reports are the events whose body carries a report_type; only their data
                // objects are returned.
                if (type.equals(body.getString("report_type"))) {
                    found.add(body.getJSONObject("data"));
                }
            }
        }
        return found;
    }

    /** The buffered events that the data center received (the main thread's clock goes on: a save met by an upload is retried 1.5 s later). */
    private static List<JSONObject> uploaded(String eventId) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<JSONObject> found = new ArrayList<>();
        synchronized (server) {
            for (JSONObject batch : server.events) {
                JSONArray events = batch.getJSONArray("events");
                // Bodies without an events array, such as channel reports, are skipped by the null
                // check.
                for (int i = 0; events != null && i < events.size(); i++) {
                    if (eventId.equals(events.getJSONObject(i).getString("event_id"))) {
                        found.add(events.getJSONObject(i));
                    }
                }
            }
        }
        return found;
    }

    @Test
    public void rewardVideoLoadsPlaysRewardsAndIsReported() {
        loggedIn(c -> {
            c.put("channel_ad", JSONObject.parseObject("{\"reward\":\"ad-901\"}"));
            c.put("is_client_ad_report", 1);
        });
        // Loading first asks for a permission, and granting it lets the ad SDK start and the video
        // load.
        AwSDK.getInstance().loadAd(game, "reward", "3", "shop");
        answerPermissions(game, true);
        idleUntil(() -> ad.contains("loadSuccess"));
        assertEquals("initSuccess", ad.get(0));
        AwSDK.getInstance().showAd(game, "reward", "3", "shop");
        idleUntil(() -> ad.contains("closed"));
        // The whole play sequence arrives in this order, with init and load only once.
        assertEquals(List.of("initSuccess", "loadSuccess", "start", "reward", "closed"), ad);
        idleUntil(() -> !reports("ad").isEmpty());
        // The ad report takes the ad id from the channel_ad mapping for the reward type.
        assertEquals("ad-901", reports("ad").get(0).getString("ad_id"));
        assertEquals("pangle", reports("ad").get(0).getString("ad_platform"));
        AwSDK.getInstance().showAd(game, "reward", "", "shop");
        // A show with an empty third argument is still reported, giving two ad reports.
        idleUntil(() -> reports("ad").size() == 2);

        ad.clear();
        // An ad type with no channel_ad entry fails to load with an empty message.
        AwSDK.getInstance().showAd(game, "no-such-ad", "3", "shop");
        AwSDK.getInstance().loadAd(game, "reward", "3", "shop");
        idleUntil(() -> ad.contains("loadSuccess"));
        game.finish(); // the game page is closing: the video cannot play
        AwSDK.getInstance().showAd(game, "reward", "3", "shop");
        idleUntil(() -> ad.size() == 3);
        // Showing after the game page has finished ends in a video error with an empty message
        // instead of playing.
        assertEquals(List.of("loadFailed:", "loadSuccess", "error:"), ad);
    }

    @Test
    public void rewardVideoWithoutThePhonePermissionFailsToInit() {
        loggedIn(c -> c.put("channel_ad", JSONObject.parseObject("{\"reward\":\"ad-901\"}")));
        // Showing before any load triggers the start, and denying the permission stops it with an
        // init failure.
        AwSDK.getInstance().showAd(game, "reward", "3", "shop");
        answerPermissions(game, false);
        assertEquals(List.of("initFailed:用户没有授权"), ad);
    }

    @Test
    public void roleAndAdReportsReachTheServerWhenTheConfigTurnsThemOn() {
        loggedIn(c -> {
            c.put("is_role_report", 1);
            c.put("is_client_ad_report", 1);
        });
        game.userAdapter.setRole(game, new RoleInfo("upLv", "s1", "r9", "剑客", "12", 1700000000L), true);
        AdReportData banner = new AdReportData();
        banner.ad_id = "banner-7";
        banner.action_type = "click";
        AwSDK.getInstance().adReport(banner);
        idleUntil(() -> !reports("role").isEmpty() && !reports("ad").isEmpty());
        JSONObject role = reports("role").get(0);
        // A role given as upLv is reported with reportType levelup, carrying the role id and
        // level.
        assertEquals("levelup", role.getString("reportType"));
        assertEquals("r9", role.getString("roleId"));
        assertEquals("12", role.getString("level"));
        assertEquals("banner-7", reports("ad").get(0).getString("ad_id"));
    }

    @Test
    public void reportsStayOffUnlessTheConfigTurnsThemOn() {
        loggedIn(c -> {
        });
        game.userAdapter.setRole(game, new RoleInfo("create", "s1", "r9", "剑客", "1", 1700000000L), true);
        AwSDK.getInstance().adReport(new AdReportData());
        // Waiting on the startup upload gives the role and ad calls time to have sent anything.
        idleUntil(() -> !uploaded("sys.startup").isEmpty()); // the event upload goes on meanwhile
        assertTrue(reports("role").isEmpty());
        assertTrue(reports("ad").isEmpty());
    }

    @Test
    public void bufferedEventsAreUploadedToTheConfigsEventUrl() {
        loggedIn(c -> {
        });
        // Both the startup event and the refused-permission event arrive in uploaded batches.
        idleUntil(() -> !uploaded("sys.startup").isEmpty() && !uploaded("app_authorization_request_refuse").isEmpty());
        // The uploads go to the event/v3 path.
        assertTrue(server.requests.contains("event/v3"));
    }

    @Test
    public void anUncaughtCrashBecomesAnEvent() throws Exception {
        Throwable[] seen = {null};
        // Set before the launch so that the crash path in the SDK finds it in place; the last
        // assertion checks it still receives the exception.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen[0] = e); // the host's own handler
        loggedIn(c -> {
        });
        com.beldano.sdk.util.ClickUtils.isFastClick(); // a click just before the crash
        // Allows every permission check but refuses System.exit, so a crash handler that ends the
        // process cannot stop the test run.
        SecurityManager noExit = new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("the test JVM stays");
            }
        };
        System.setSecurityManager(noExit);
        try {
            Thread crash = new Thread(() -> {
                throw new IllegalStateException("boom in the game");
            });
            crash.start();
            // Joining waits until the uncaught exception has passed through the handlers before
            // the security manager is removed.
            crash.join();
        } finally {
            // Removed in finally so later tests run with no security manager even if the thread
            // fails.
            System.setSecurityManager(null);
        }
        idleUntil(() -> !uploaded("sys.exception").isEmpty());
        JSONObject props = uploaded("sys.exception").get(0).getJSONObject("properties");
        assertEquals("system", props.getString("type"));
        // The crash becomes a sys.exception event of type system whose content includes the thrown
        // message.
        assertTrue(props.getString("content").contains("boom in the game"));
        assertNotNull(seen[0]);
    }

    // ---- channel attribution: the manifest's channel settings, the config's ad_back_type ----

    private void channel(String type, String appId, String actionSetId) {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric's shadow package manager exposes the app's own meta-data, so these keys act
        // as the manifest's channel settings for the next launch.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("AW_SDK_CHANNEL_TYPE", type);
        meta.putString("AW_CHANNEL_APP_ID", appId);
        meta.putString("AW_USER_ACTION_SET_ID", actionSetId);
        ChannelManage.IS_SDK_REPORT = true; // a new process reports until the config says otherwise
    }

    /** A new player registers from the account form and is logged in. */
    private void registers() {
        // Opens the account form and goes to registration from there.
        BaseDialog form = openAccountLogin();
        click(form, "tv_register");
        BaseDialog register = awaitScreen(RegisterDialog.class);
        type(register, "et_account", "newbie01");
        type(register, "et_pw", "secret1");
        click(register, "tv_register");
        // Done once the game's user adapter holds the new account.
        idleUntil(() -> "newbie01".equals(game.userAdapter.account));
    }

    private static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        // Collects the messages the channel tool logged under this tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    private static boolean logged(String tag, String start) {
        for (String line : logs(tag)) {
            // Matches by prefix, so the tail of a log line may vary.
            if (line.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    private void centerReported(String... reportTypes) {
        for (String type : reportTypes) {
            // Each type is waited on in turn until an uploaded ad_report event carries it in its
            // properties.
            idleUntil(() -> uploaded("ad_report").stream().anyMatch(e -> type.equals(e.getJSONObject("properties").getString("report_type"))));
        }
    }

    @Test
    public void toutiaoChannelReportsRegisterAndLoginToAppLog() {
        // Must run before started, since the launch reads these settings.
        channel("toutiao", "360001", "0");
        started(c -> c.put("ad_back_type", "SDK"));
        registers();
        // The captured lines are passed as the failure message so a miss shows what was logged.
        assertTrue(logs("AppLog").toString(), logged("AppLog", "init appId=360001 channel=1"));
        assertTrue(logs("AppLog").toString(), logged("AppLog", "event register appId=360001 user=newbie01 method=LOGIN_USER success=true"));
        // Registration also logs the new player in, so both events appear.
        assertTrue(logs("AppLog").toString(), logged("AppLog", "event log_in appId=360001 user=newbie01 method=LOGIN_USER success=true"));
        // Alongside the tool's logs, register and login reach the data center as ad_report events.
        centerReported("register", "login");
    }

    @Test
    public void tencentChannelReportsActivationRegisterAndLoginToGdt() {
        channel("tencent", "gdt-secret", "1100001");
        started(c -> {
            c.put("ad_back_type", "SDK");
            c.getJSONObject("report").put("activate", 0); // every first start counts as activated
        });
        // Advances the clock a second so the start-up activation action is logged before
        // registration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        registers();
        assertTrue(logs("GDTAction").toString(), logged("GDTAction", "init userActionSetId=1100001 channel=1"));
        assertTrue(logs("GDTAction").toString(), logged("GDTAction", "action START_APP set=1100001"));
        assertTrue(logs("GDTAction").toString(), logged("GDTAction", "action REGISTER set=1100001 user=newbie01 method=LOGIN_USER"));
        assertTrue(logs("GDTAction").toString(), logged("GDTAction", "action LOGIN set=1100001 user=newbie01 method=LOGIN_USER"));
        centerReported("register", "login");
    }

    @Test
    public void tencentChannelReportsAPurchaseInFen() {
        channel("tencent", "gdt-secret", "1100001");
        started(c -> c.put("ad_back_type", "SDK"));
        // The 100 coins let the purchase be paid in platform coins.
        loginPlayer(game, "player01").coins = 100;
        PayData gem = new PayData();
        gem.orderNum = "cp-1";
        gem.amount = "6";
        gem.amount_unit = "CNY";
        gem.goodsId = "gem";
        gem.goodsName = "钻石";
        gem.site_uid = "player01";
        // Lets the last tap age past one second before the pay call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AwSDK.getInstance().pay(gem);
        BaseDialog cashier = awaitScreen(PayDialog.class);
        click(cashier, "rl_awcoin");
        click(cashier, "bt_gopay");
        click(awaitScreen(CoinPayDialog.class), "bt_gopay");
        idleUntil(() -> logged("GDTAction", "action PURCHASE"));
        assertTrue(logs("GDTAction").toString(), logs("GDTAction").stream().anyMatch(
                l -> l.startsWith("action PURCHASE set=1100001 user=player01") && l.endsWith("channel=PAY_PC currency=CNY value=600 success=true")));
        centerReported("pay");
    }

    @Test
    public void kuaishouChannelReportsActivationAndRegisterToTurbo() {
        channel("kuaishou", "ks-77", "game");
        started(c -> c.put("ad_back_type", "SDK"));
        // Advances a second so the activation event is logged before registering.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        registers();
        assertTrue(logs("TurboAgent").toString(), logged("TurboAgent", "init appId=ks-77 appName=game channel=1"));
        assertTrue(logs("TurboAgent").toString(), logged("TurboAgent", "event app_active appId=ks-77"));
        assertTrue(logs("TurboAgent").toString(), logged("TurboAgent", "event register appId=ks-77"));
        centerReported("register", "login");
    }

    @Test
    public void baiduChannelReportsRegisterAndLoginAfterPrivacyConsent() {
        channel("baidu", "12345", "bd-secret");
        started(c -> c.put("ad_back_type", "SDK"));
        registers();
        // This tool is set up with the action set id only; the second setting does not appear in
        // the logged lines.
        assertTrue(logs("BaiduAction").toString(), logged("BaiduAction", "init userActionSetId=12345"));
        // The events carry the user id as awsdk_userId in a JSON body.
        assertTrue(logs("BaiduAction").toString(), logged("BaiduAction", "action REGISTER set=12345 {\"awsdk_userId\":\"newbie01\"}"));
        assertTrue(logs("BaiduAction").toString(), logged("BaiduAction", "action LOGIN set=12345 {\"awsdk_userId\":\"newbie01\"}"));
        centerReported("register", "login");
    }
}
