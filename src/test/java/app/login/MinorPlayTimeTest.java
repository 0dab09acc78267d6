package app.login;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import app.dialog.HintToast;

import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.server.StandInServer;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.xy505.lmqb003.MainActivity;

/**
 * A certified minor under the NORMAL strategy gets the workday play limit: each real-name recheck (the
 * web menu's isCertification) counts the play time since the last one once, and at the limit the
 * anti-addiction hint shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MinorPlayTimeTest {

    /** {@code seconds} of play pass (the SDK reads the wall clock: its login time moves back), then the menu rechecks. */
    private static int playThenRecheck(JsBridge menu, int seconds) {
        LoginManager.loginTimestamp -= seconds;
        int before = MMKVUtils.getUserInfo().online_time;
        menu.isCertification();
        idleUntil(() -> MMKVUtils.getUserInfo().online_time != before);
        shadowOf(Looper.getMainLooper()).idle();
        return MMKVUtils.getUserInfo().online_time;
    }

    @Test
    public void playTimeIsCountedOnceAndTheLimitShowsTheHint() {
        StandInServer.User u = new StandInServer.User();
        u.account = "player01";
        u.realName = "李四";
        u.idCard = "110101201203072310";
        MainActivity game = startLoggedIn(s -> {
            JSONObject auth = s.getJSONObject("config").getJSONObject("name_auth");
            auth.put("name_auth_strategy", "NORMAL");
            auth.put("workday_limit", 200);
        }, u);
        JsBridge menu = new JsBridge(game);

        assertEquals(100, playThenRecheck(menu, 100), 1);
        assertNull(showing(HintToast.class));
        assertEquals(140, playThenRecheck(menu, 40), 1);
        assertNull(showing(HintToast.class));
        assertEquals(175, playThenRecheck(menu, 35), 2);
        BaseDialog hint = awaitScreen(HintToast.class);
        assertEquals(ResourceUtil.getString("aw_indulge_hint"), ((TextView) view(hint, "tv_msg")).getText().toString());
    }
}
