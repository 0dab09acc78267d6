package app.broadcast;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.floatballview.RollMsgView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.dialog.LoginDialog;
import app.login.JsBridge;
import cn.xy505.lmqb003.MainActivity;

/**
 * Roll messages: switched on by the config (broadcast.is_open), fetched after login (SdkRequests.fetchRollMsg,
 * server settings roll_messages) and rolled by RollMsgView at the top of the game, which BroadcastManager puts
 * there once the float ball shows; the menu page asks for them again (JsBridge.queryRollMsg).
 * One test: the roll-message service starts once per process, at the first login.
 */
@RunWith(RobolectricTestRunner.class)
public class RollMsgTest {

    private static RollMsgView bar() {
        ViewGroup game = AwSDK.parentLayout;
        for (int i = 0; i < game.getChildCount(); i++) {
            if (game.getChildAt(i) instanceof RollMsgView) {
                return (RollMsgView) game.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void messagesRollAfterLoginAndComeBackWhenThePageAsks() {
        MainActivity game = launchWith(s -> {
            s.getJSONObject("config").getJSONObject("broadcast").put("is_open", 1);
            s.put("roll_messages", JSON.parseArray("[\"欢迎来到新服\",\"今晚八点开启活动\"]"));
        });
        passPrivacy(game);
        awaitScreen(LoginDialog.class);
        loginPlayer(game, "player01");
        idleUntil(() -> bar() != null && bar().getVisibility() == View.VISIBLE);
        assertTrue(server.requests.contains("Broadcast/info"));
        assertEquals("欢迎来到新服", bar().getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RollMsgView.ROLL_TIME));
        assertEquals("今晚八点开启活动", bar().getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RollMsgView.ROLL_TIME));
        assertEquals(View.GONE, bar().getVisibility()); // one round, then quiet

        // the menu page asks for the messages again: a new round, which the player closes with a tap
        View ball = FloatBallHelper.get().floatBall;
        ball.performClick();
        JsBridge bridge = (JsBridge) shadowOf(FloatBallHelper.get().webView).getJavascriptInterface("awsdk");
        server.requests.clear();
        bridge.queryRollMsg();
        idleUntil(() -> server.requests.contains("Broadcast/info") && bar().getVisibility() == View.VISIBLE);
        assertEquals("欢迎来到新服", bar().getText().toString());
        bar().performClick();
        assertEquals(View.GONE, bar().getVisibility());
    }
}
