/*
 * Robolectric tests of the SDK's share features: share links, invite binding, WeChat shares,
 * mini-program launch, WeChat binding and Douyin picture shares. Each test ends the previous game,
 * clears the WeChat app id, and either stops at the login type picker (started) or also logs
 * ACCOUNT in (loggedIn), then calls an AwSDK share method. The pages the SDK opens are taken in
 * order from the game's started-activity queue through opened(). A WeChat or Douyin reply is
 * played by building the entry activity from that same intent. What the SDK sent to WeChat is read
 * from the latest log line under the "WeChat" tag, and server-side effects from server.users and
 * server.requests.
 */
package com.beldano.sdk;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;

import com.beldano.sdk.douyinapi.AwDYEntryActivity;
import com.beldano.sdk.douyinapi.DouYinApiHolder;
import com.beldano.sdk.server.StandInServer;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.wxapi.WXEntryActivity;
import com.sun.net.httpserver.HttpServer;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import app.dialog.LoginDialog;
import cn.xy505.lmqb003.MainActivity;

/** Share jobs: invite link, invite binding, WeChat shares and binding, Douyin share. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    /**
     * The account most tests log in; its server record is checked for inviteExtra and wxOpenId.
     */
    private static final String ACCOUNT = "sharer01";
    /**
     * Set by started() and read by opened() and the tests, so started or loggedIn must run first.
     */
    private MainActivity game;

    @Before
    public void endEarlierGame() {
        // Clearing the static app id makes each WeChat test fetch it from the server, which is why
        // the first URL share expects the Appid/v1/index request.
        endPreviousGame();
        Constants.WX_APP_ID = ""; // a new process has not fetched the WeChat app id yet
    }

    /** A new user's start up to the login type picker. */
    private void started() {
        started(settings -> {
        });
    }

    /**
     * The settings are applied to the server before launch; the permission is declined on the way
     * to the picker.
     */
    private void started(Consumer<JSONObject> settings) {
        game = launchWith(settings);
        passPrivacy(game);
        awaitScreen(LoginDialog.class);
    }

    private void loggedIn() {
        loggedIn(settings -> {
        });
    }

    private void loggedIn(Consumer<JSONObject> settings) {
        started(settings);
        loginPlayer(game, ACCOUNT);
        // After this, opened() returns the first page the test's own share call starts.
        shadowOf(game).clearNextStartedActivities(); // the start's permission request
    }

    /** The next page the SDK opens from the game. */
    private Intent opened() {
        // getNextStartedActivity removes the intent from the queue, so each call returns the next
        // page the SDK opened.
        idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        return shadowOf(game).getNextStartedActivity();
    }

    /** The WeChat app's answer to the last request: the entry activity it starts. */
    private void weChatAnswers() {
        Intent answer = opened();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // setup() runs the entry activity's lifecycle with the SDK's own request intent, standing
        // in for WeChat's reply.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        // A condition that is already true makes idleUntil idle the main looper exactly once,
        // which lets the work the entry posted run.
        idleUntil(() -> true);
    }

    private String lastWeChatRequest() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("WeChat");
        // Returns "" when nothing was logged under the tag, which the no-app-id test relies on.
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void shareLinkCopiesTheTextAndOpensTheChosenApp() {
        loggedIn();
        // Expected results: the weibo app is opened, the text is on the clipboard, and the extra
        // "room=7" is stored on the server as this user's inviteExtra.
        AwSDK.getInstance().shareText(game, "weibo", "快来一起玩", "room=7");
        assertEquals("com.sina.weibo", opened().getComponent().getPackageName());
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("快来一起玩", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("room=7", server.users.get(ACCOUNT).inviteExtra);
    }

    @Test
    public void inviteBindingAfterLoginHandsTheInvitersExtraToTheGame() {
        started();
        StandInServer.User inviter = new StandInServer.User();
        inviter.account = "friend01";
        inviter.inviteId = "INV-friend01";
        inviter.inviteExtra = "room=3";
        server.users.put(inviter.account, inviter);
        // an invite package carries the inviter's id (assets/awConfig.txt "inviteId")
        Constants.INVITE_ID = "INV-friend01";
        List<String> extras = new ArrayList<>();
        // The callback is set before login, so an extra handed over during login is captured.
        AwSDK.getInstance().setShareExtraInfoCallBack(extras::add);
        loginPlayer(game, ACCOUNT);
        idleUntil(() -> extras.contains("room=3"));
    }

    @Test
    public void weChatShareUrlFetchesTheAppIdThenSharesTheLink() {
        loggedIn();
        AwSDK.getInstance().weChatShareUrl(game, "新区开服", "来和我一起玩", "https://game.example/invite?u=1", 1);
        weChatAnswers();
        assertTrue(server.requests.contains("Appid/v1/index"));
        // The fetched id is kept in Constants.WX_APP_ID, and the log line records scene 1 and the
        // link, title and description as they were passed.
        assertEquals("wx_standin_app", Constants.WX_APP_ID);
        assertEquals("share to scene 1: webpage https://game.example/invite?u=1 title=新区开服 description=来和我一起玩",
                lastWeChatRequest());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAWeChatAppIdTextSharesOpenWeChatAndOtherSharesSaySo() {
        // The server sends an empty WeChat app id: a text share still opens the WeChat package,
        // but the URL share only shows the "failed to get WeChat AppId" toast and sends nothing,
        // so the log stays "".
        loggedIn(settings -> settings.put("weixin_appid", ""));
        AwSDK.getInstance().shareText(game, "weixin", "快来一起玩", "");
        assertEquals("com.tencent.mm", opened().getComponent().getPackageName());
        AwSDK.getInstance().weChatShareUrl(game, "新区开服", "来和我一起玩", "https://game.example/invite?u=1", 0);
        idleUntil(() -> "获取微信AppId失败，暂时无法使用微信功能".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", lastWeChatRequest());
    }

    @Test
    public void weChatSharePictureFromBitmapOrImageUrl() throws Exception {
        loggedIn();
        AwSDK.getInstance().weChatSharePicture(game, Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888), null, 0);
        weChatAnswers();
        // The logged size comes from the bitmap passed in, 3 by 2 pixels.
        assertTrue(lastWeChatRequest(), lastWeChatRequest().startsWith("share to scene 0: image 3x2"));

        // the game's picture on its own web server
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 5 by 4 PNG is encoded once in memory; the handler sends exactly png.size()
        // bytes.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(5, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        images.createContext("/share.png", ex -> {
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        images.start();
        try {
            AwSDK.getInstance().weChatSharePicture(game, null, "http://127.0.0.1:" + images.getAddress().getPort() + "/share.png", 2);
            weChatAnswers();
        } finally {
            // Stopped in finally so the port is freed even when the WeChat answer times out.
            images.stop(0);
        }
        // 5x4 shows that the SDK downloaded and decoded the served image, not the earlier bitmap.
        assertTrue(lastWeChatRequest(), lastWeChatRequest().startsWith("share to scene 2: image 5x4"));
    }

    @Test
    public void startMiniProgram() {
        loggedIn();
        AwSDK.getInstance().startMiniProgram("gh_standin", "pages/gift?id=2", 0);
        weChatAnswers();
        // The log repeats the user name, path and type exactly as passed to startMiniProgram.
        assertEquals("mini program gh_standin path=pages/gift?id=2 type=0", lastWeChatRequest());
    }

    @Test
    public void bindWeChatHandsTheWeChatUserToTheGame() {
        loggedIn();
        List<String> bound = new ArrayList<>();
        AwSDK.getInstance().bindWeChat(bound::add);
        weChatAnswers();
        idleUntil(() -> bound.size() == 1);
        // The expected open id is built as "wx_" + app id + "_" + this device's ANDROID_ID, so the
        // test reads the ANDROID_ID the same way.
        String androidId = Settings.Secure.getString(game.getContentResolver(), Settings.Secure.ANDROID_ID);
        assertEquals("wx_" + Constants.WX_APP_ID + "_" + androidId, bound.get(0));
        // The id handed to the game must also be stored on the server record of ACCOUNT, and a
        // "bound" toast is shown.
        assertEquals(bound.get(0), server.users.get(ACCOUNT).wxOpenId);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindWeChatRefusedWhenThatWeChatBelongsToAnotherAccount() {
        loggedIn();
        String androidId = Settings.Secure.getString(game.getContentResolver(), Settings.Secure.ANDROID_ID);
        StandInServer.User other = new StandInServer.User();
        other.account = "other01";
        // This is the open id binding would produce with app id "wx_standin_app": "wx_" +
        // "wx_standin_app" + "_" + ANDROID_ID, already held by other01.
        other.wxOpenId = "wx_wx_standin_app_" + androidId;
        server.users.put(other.account, other);
        List<String> bound = new ArrayList<>();
        AwSDK.getInstance().bindWeChat(bound::add);
        weChatAnswers();
        // The "this WeChat is bound to another account" toast ends the flow, and the game's
        // callback must not be called.
        idleUntil(() -> "该微信已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(bound.isEmpty());
    }

    private ArrayList<String> pictures(String... names) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            // Each file gets its own new temp directory; names starting with "missing" give a path
            // with no file behind it, and the others get three bytes.
            File f = new File(Files.createTempDirectory("dy").toFile(), name);
            if (!name.startsWith("missing")) {
                Files.write(f.toPath(), new byte[]{1, 2, 3});
            }
            paths.add(f.getPath());
        }
        return paths;
    }

    @Test
    public void douyinShareShowsTheResultAndReturnsToTheGame() throws Exception {
        loggedIn();
        AwSDK.getInstance().shareDY(pictures("a.png", "b.png"), 1);
        Intent answer = opened();
        // Douyin may answer a restarted process, before the SDK has an api again
        DouYinApiHolder.api = null;
        AwDYEntryActivity entry = Robolectric.buildActivity(AwDYEntryActivity.class, answer).setup().get();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        // After a success, the entry finishes and starts MainActivity to bring the game back to
        // the front.
        assertEquals(MainActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void douyinShareOfAMissingPictureFailsAndStaysOut() throws Exception {
        loggedIn();
        ArrayList<String> paths = pictures("missing.png");
        AwSDK.getInstance().shareDY(paths, 0);
        AwDYEntryActivity entry = Robolectric.buildActivity(AwDYEntryActivity.class, opened()).setup().get();
        // The failure toast names the missing path, and no activity is started, so the game is not
        // brought back.
        assertEquals("发送失败：" + paths.get(0), ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        assertNull(shadowOf(entry).getNextStartedActivity());
    }
}
