package app.dialog;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.server.StandInServer;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.function.Consumer;

import app.login.AntiAddictionManager;
import app.login.LoginManager;
import cn.xy505.lmqb003.MainActivity;

/**
 * The version check after login (SdkRequests.checkVersion): VersionUpdateDialog, its in-app download
 * (DownloadManager from the stand-in server) and install (InstallApkUtil), the forced update, the retry
 * (RegainVersionDialog), and the popups that wait while the update dialog shows.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {
    private static final String NOTICE = "[{\"type\":\"COMMON\",\"freq\":\"EVERY_TIME\",\"title\":\"开服公告\",\"content\":\"欢迎\"}]";

    private MainActivity game;

    @Before
    public void endEarlierGame() {
        endPreviousGame();
    }

    /** A new version on the server, with its APK to download; the settings changed further by the test. */
    private void newVersion(JSONObject s, int updateType) {
        s.put("version", JSON.parseObject("{\"version_code\":100,\"version_name\":\"2.0\",\"update_info\":\"新版本：修复问题\",\"notice_mode\":0}"));
        s.getJSONObject("version").put("update_type", updateType);
        s.getJSONObject("version").put("update_url", "http://127.0.0.1:" + server.port + "/download/game.v2.apk");
    }

    /** A player logs in (certified adult unless said otherwise); the version check follows the login. */
    private void login(Consumer<JSONObject> settings, boolean certified) {
        game = launchWith(settings);
        passPrivacy(game);
        awaitScreen(LoginDialog.class);
        StandInServer.User u = new StandInServer.User();
        u.account = "player01";
        u.password = MD5Util.md5Encode("secret1");
        if (certified) {
            u.realName = "张三";
            u.idCard = "11010519491231002X";
        }
        server.users.put(u.account, u);
        loginWithAccount(u.account, "secret1");
        idleUntil(() -> LoginManager.loggedIn && server.requests.contains("game_version"));
    }

    /** The game's new APK: the one this build packs (a real package the installer can read). */
    private static byte[] apk() throws Exception {
        Properties config = new Properties();
        try (InputStream in = VersionUpdateTest.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        return Files.readAllBytes(Paths.get(config.getProperty("android_resource_apk")));
    }

    /** The game logs the player out; the player logs in again from the saved account and the version is checked. */
    private void logInAgain() {
        AwSDK.getInstance().logout();
        BaseDialog fast = awaitScreen(FastLoginDialog.class);
        if (!view(fast, "iv_select").isSelected()) {
            click(fast, "iv_select");
        }
        server.requests.clear();
        click(fast, "tv_login");
        idleUntil(() -> LoginManager.loggedIn && server.requests.contains("game_version"));
    }


    private static boolean backKeyCloses(BaseDialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        return !dialog.isShowing();
    }

    @Test
    public void optionalUpdateCanWaitAndTheEnterGamePopupsFollow() {
        login(s -> {
            newVersion(s, 1);
            s.put("notices", JSON.parseArray(NOTICE));
        }, true);
        BaseDialog update = awaitScreen(VersionUpdateDialog.class);
        assertEquals(ResourceUtil.getString("aw_find_new_version") + "：v2.0", ((TextView) view(update, "tv_title")).getText().toString());
        assertEquals("新版本：修复问题", ((TextView) view(update, "tv_msg")).getText().toString());
        AwSDK.getInstance().enterGameMain();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(showing(FloatConfig.class)); // the notices wait for the update dialog

        click(update, "tv_cancel");
        assertFalse(update.isShowing());
        awaitScreen(FloatConfig.class);
    }

    @Test
    public void forcedUpdateDownloadsAndInstalls() throws Exception {
        login(s -> newVersion(s, 2), true);
        server.files.put("game.v2.apk", apk());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BaseDialog update = awaitScreen(VersionUpdateDialog.class);
        assertEquals(View.GONE, view(update, "tv_cancel").getVisibility());
        assertFalse(backKeyCloses(update));

        click(update, "tv_update");
        answerPermissions(game, true);
        // downloaded from the server; Android first asks the player to allow installs from the game
        idleUntil(() -> ResourceUtil.getString("aw_go_install").equals(((TextView) view(update, "tv_update")).getText().toString()));
        assertTrue(server.requests.contains("download/game.v2.apk"));
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, nextStarted(game, i -> i.getAction() != null && i.getAction().startsWith("android.settings")).getAction());

        shadowOf(game.getPackageManager()).setCanRequestPackageInstalls(true);
        click(update, "tv_update");
        answerPermissions(game, true);
        Intent install = nextStarted(game, i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.beldano.sdk.aw.fileprovider", install.getData().getAuthority());
        assertTrue(update.isShowing());
    }

    @Test
    public void failedCheckOffersRetryOrSkip() {
        login(s -> {
            s.put("version", null);
            s.put("notices", JSON.parseArray(NOTICE));
        }, true);
        BaseDialog regain = awaitScreen(RegainVersionDialog.class);
        assertFalse(backKeyCloses(regain));

        newVersion(server.settings, 1);
        click(regain, "tv_regain");
        BaseDialog update = awaitScreen(VersionUpdateDialog.class);
        click(update, "tv_cancel");

        // skipping a failed check lets the game go on too
        server.settings.put("version", null);
        new RegainVersionDialog().showVersionCheck();
        AwSDK.getInstance().enterGameMain();
        click(awaitScreen(RegainVersionDialog.class), "tv_cancel");
        awaitScreen(FloatConfig.class);
    }

    @Test
    public void expireNoticeWaitsForTheUpdateDialog() {
        login(s -> newVersion(s, 1), false);
        BaseDialog update = awaitScreen(VersionUpdateDialog.class);
        AntiAddictionManager.fetchUserInfo(); // the anti-addiction timer's check: not certified
        idleUntil(() -> ExpireNoticeDialog.expirePending);
        assertNull(showing(ExpireNoticeDialog.class));

        click(update, "tv_cancel");
        awaitScreen(ExpireNoticeDialog.class);
    }

    @Test
    public void remindedAgainOnlyAfterTheQuietDays() {
        login(s -> {
            newVersion(s, 1);
            s.getJSONObject("version").put("notice_mode", 3);
            s.put("notices", JSON.parseArray(NOTICE));
        }, true);
        click(awaitScreen(VersionUpdateDialog.class), "tv_cancel");

        // the next login the same day: no reminder, the game goes on
        logInAgain();
        idleUntil(() -> FloatConfig.ready);
        assertNull(showing(VersionUpdateDialog.class));
        AwSDK.getInstance().enterGameMain();
        awaitScreen(FloatConfig.class);

        // once the three quiet days are over (the reminder's time is moved back), the reminder comes again
        MMKVUtils.resetShowVersionDialogTime(System.currentTimeMillis() / 1000 - 3 * 86400 - 1);
        logInAgain();
        awaitScreen(VersionUpdateDialog.class);
    }
}
