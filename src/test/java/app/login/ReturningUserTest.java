package app.login;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import app.dialog.AlreadyLoginDialog;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.server.StandInServer;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.xy505.lmqb003.MainActivity;

/** A returning user: the token saved by the last session logs in again and the game is welcomed back. */
@RunWith(RobolectricTestRunner.class)
public class ReturningUserTest {

    @Test
    public void savedTokenWelcomesBack() {
        MainActivity game = launch();
        StandInServer.User u = savedSession("player01", "tok-last-session");
        u.realName = "张三";
        u.idCard = "11010519491231002X";
        passPrivacy(game);
        BaseDialog welcome = awaitScreen(AlreadyLoginDialog.class);
        assertEquals("player01", ((TextView) view(welcome, "tv_account")).getText().toString());
        idleUntil(() -> "player01".equals(game.userAdapter.account));
        assertTrue(server.requests.contains("User/v24/refresh"));
        assertFalse(server.tokens.containsKey("tok-last-session"));
        assertEquals(game.userAdapter.token, MMKVUtils.getToken());
        assertFalse(server.requests.contains("game_version"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(welcome.isShowing());
        idleUntil(() -> server.requests.contains("game_version")); // the adult's anti-addiction check passed
    }

    /** What the last session left: the account on the server and, on the device, the saved account with its token. */
    static StandInServer.User savedSession(String account, String token) {
        StandInServer.User u = new StandInServer.User();
        u.account = account;
        server.users.put(account, u);
        server.tokens.put(token, account);
        LoginResultBean.DataBean saved = new LoginResultBean.DataBean();
        saved.account = account;
        saved.show_account = account;
        saved.token = token;
        MMKVUtils.saveUserInfo(saved);
        return u;
    }
}
