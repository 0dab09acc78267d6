/*
 * Checks the order of pop-ups when a logged-in player enters the game's main screen. Each test
 * launches a fresh game, logs in a certified visitor through inGame and waits for
 * FloatConfig.ready. Entry is then triggered through AwSDK.enterGameMain or through
 * UserAdapter.setRole with a login role. The cases cover notices before ranking banners before the
 * bind-phone prompt, a banner opening its page in the float-ball web view, the mini game first
 * once per role, a once-a-day notice, and rankings still following a notice after a logout cut the
 * first one short.
 */
package app.dialog;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.server.StandInServer;
import com.beldano.sdk.util.MD5Util;
import com.fenvoria.entity.RoleInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.Consumer;

import cn.xy505.lmqb003.MainActivity;

/**
 * Entering the game's main screen (AwSDK.enterGameMain, UserAdapter.setRole("login")): after the version
 * check, FloatConfig shows the mini game, or the notices, then the ranking banners, then the bind-phone prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterGameTest {
    /**
     * Set by inGame, which every test calls first.
     */
    private MainActivity game;

    @Before
    public void endEarlierGame() {
        // Clears state left by an earlier test in the same process before the next launch.
        endPreviousGame();
    }

    /** A certified visitor without a phone logged in with its account; the version check has found no update. */
    private void inGame(Consumer<JSONObject> settings) {
        game = launchWith(settings);
        passPrivacy(game);
        awaitScreen(LoginDialog.class);
        StandInServer.User u = new StandInServer.User();
        u.account = "yk1001";
        u.type = "LOGIN_VISITOR";
        u.password = MD5Util.md5Encode("secret1");
        u.realName = "张三";
        // Real name and ID are filled in so the visitor counts as certified.
        u.idCard = "11010519491231002X";
        server.users.put(u.account, u);
        loginWithAccount(u.account, "secret1");
        // Waits for both the logged-in account and FloatConfig.ready, which the entry steps in
        // each test rely on.
        idleUntil(() -> u.account.equals(game.userAdapter.account) && FloatConfig.ready);
    }

    /** The game logs the player out; the player logs in again from the saved account. */
    private void logInAgain() {
        AwSDK.getInstance().logout();
        BaseDialog fast = awaitScreen(FastLoginDialog.class);
        // Clicks the selection box only when it is not selected yet, because a click toggles it.
        if (!view(fast, "iv_select").isSelected()) {
            click(fast, "iv_select");
        }
        click(fast, "tv_login");
        // Login again is done once the game hides its login button and FloatConfig is ready once
        // more.
        idleUntil(() -> game.loginButton.getVisibility() == View.GONE && FloatConfig.ready);
    }

    private void enterAsRole(String serverId, String roleId) {
        game.userAdapter.setRole(game, new RoleInfo("login", serverId, roleId, "勇者", "1", System.currentTimeMillis() / 1000), true);
        // The idle lets the pop-ups that setRole posts to the main looper start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noticeThenRankingThenBindPhonePrompt() {
        inGame(s -> {
            // Only the COMMON notice's title and text are expected on the notice screen, and its
            // bold tag is rendered rather than shown as text.
            s.put("notices", JSON.parseArray("[{\"type\":\"VIDEO\"},{\"type\":\"COMMON\",\"freq\":\"EVERY_TIME\",\"title\":\"开服公告\",\"content\":\"<b>欢迎来到新服</b>\"}]"));
            s.put("rankings", JSON.parseArray("[{\"banner_id\":\"b1\",\"img_normal\":\"https://h5.test/rank.png\",\"jump_url\":\"https://h5.test/rank\"}]"));
            s.getJSONObject("config").getJSONObject("bind_phone").put("is_pop", 1);
        });
        AwSDK.getInstance().enterGameMain();
        BaseDialog notice = awaitScreen(FloatConfig.class);
        assertEquals("开服公告", ((TextView) view(notice, "tv_title")).getText().toString());
        assertEquals("欢迎来到新服", ((TextView) view(notice, "tv_msg")).getText().toString());
        // Rankings wait until the notice is closed.
        assertNull(showing(RankingDialog.class));

        click(notice, "tv_exit");
        BaseDialog ranking = awaitScreen(RankingDialog.class);
        // The bind-phone prompt waits until the ranking dialog is closed.
        assertNull(showing(BindPhoneDialog.class));

        click(ranking, "iv_close");
        awaitScreen(BindPhoneDialog.class);
    }

    @Test
    public void rankingBannerOpensItsPage() {
        inGame(s -> s.put("rankings", JSON.parseArray("[{\"banner_id\":\"b1\",\"img_normal\":\"https://h5.test/rank.png\",\"jump_url\":\"https://h5.test/rank\"}]")));
        enterAsRole("s1", "r1");
        click(awaitScreen(RankingDialog.class), "iv_rank");
        awaitScreen(FloatBallHelper.class);
        // The banner's page URL gets the login token appended as a query parameter.
        assertTrue(shadowOf(FloatBallHelper.get().webView).getLastLoadedUrl().startsWith("https://h5.test/rank?token="));
        assertNull(showing(RankingDialog.class));
    }

    @Test
    public void miniGameComesFirstOncePerRole() {
        inGame(s -> {
            s.getJSONObject("config").put("is_minigame", 1);
            s.getJSONObject("config").put("h5_menu", JSON.parseArray("[{\"key\":\"minigame\",\"url\":\"https://h5.test/minigame\"}]"));
            s.put("notices", JSON.parseArray("[{\"type\":\"COMMON\",\"freq\":\"EVERY_TIME\",\"title\":\"开服公告\",\"content\":\"欢迎\"}]"));
        });
        enterAsRole("s1", "r1");
        BaseDialog mini = awaitScreen(MiniGameDialog.class);
        WebView page = view(mini, "webView");
        // The mini-game URL carries the role's server and role ids and at=1.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("&server_id=s1&role_id=r1&at=1"));
        assertEquals(View.INVISIBLE, page.getVisibility()); // the game accepts first, then the page shows
        // Three seconds of main-looper time pass before the page is expected to show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, page.getVisibility());
        // While the mini game is up, the notices stay away.
        assertNull(showing(FloatConfig.class));

        // the same role enters again: no mini game, the notices come
        enterAsRole("s1", "r1");
        awaitScreen(FloatConfig.class);
    }

    @Test
    public void onceADayActivityNoticeShowsOnceADay() {
        inGame(s -> s.put("notices", JSON.parseArray("[{\"type\":\"ACT\",\"freq\":\"ONCE_PER_DAY\",\"pic\":\"https://h5.test/act.png\","
                + "\"jump_link\":\"https://h5.test/act\"}]")));
        AwSDK.getInstance().enterGameMain();
        // On an ACT notice the banner image uses the iv_rank id, the same as on the ranking
        // dialog.
        click(awaitScreen(FloatConfig.class), "iv_rank");
        awaitScreen(FloatBallHelper.class); // the banner opens its page
        assertTrue(shadowOf(FloatBallHelper.get().webView).getLastLoadedUrl().startsWith("https://h5.test/act?token="));

        // the same day the player logs in again and enters the game: the banner stays away
        logInAgain();
        server.requests.clear();
        AwSDK.getInstance().enterGameMain();
        // noticeList being set shows that the notices were fetched, so the check below means the
        // daily banner was left out, not that it is late.
        idleUntil(() -> FloatConfig.noticeList != null); // the notices have come
        assertNull(showing(FloatConfig.class));
    }

    @Test
    public void rankingsStillComeAfterALogoutDuringANotice() {
        inGame(s -> {
            s.put("notices", JSON.parseArray("[{\"type\":\"COMMON\",\"freq\":\"EVERY_TIME\",\"title\":\"开服公告\",\"content\":\"欢迎\"}]"));
            s.put("rankings", JSON.parseArray("[{\"banner_id\":\"b1\",\"img_normal\":\"https://h5.test/rank.png\"}]"));
        });
        AwSDK.getInstance().enterGameMain();
        awaitScreen(FloatConfig.class);
        logInAgain(); // the notice is closed by the logout
        // After the new login, entering again shows the notice again, and closing it must still
        // lead on to the rankings.
        AwSDK.getInstance().enterGameMain();
        click(awaitScreen(FloatConfig.class), "tv_exit");
        awaitScreen(RankingDialog.class);
    }
}
