/*
 * Checks the GIFT branch of switching account from the real-name notice, with exp_limit,
 * change_type GIFT and gift_code VIP888 injected into the config at startup. The user has only an
 * account, so the notice appears after login. Its switch button opens the gift dialog showing the
 * config's code. That dialog's switch button then logs out to the quick-login screen and closes
 * the notice.
 */
package app.login;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import app.dialog.ExpireNoticeDialog;
import app.dialog.FastLoginDialog;
import app.dialog.RetainGiftDialog;

import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.xy505.lmqb003.MainActivity;

/** An uncertified user who switches account from the real-name notice is first offered the config's gift (change_type GIFT). */
@RunWith(RobolectricTestRunner.class)
public class RealNameSwitchAccountTest {

    @Test
    public void switchingAccountOffersTheGiftThenLogsOut() {
        StandInServer.User u = new StandInServer.User();
        u.account = "player01";
        MainActivity game = startLoggedIn(s -> {
            JSONObject auth = s.getJSONObject("config").getJSONObject("name_auth");
            auth.put("exp_limit", 30);
            auth.put("change_type", "GIFT");
            auth.put("gift_code", "VIP888");
        }, u);

        click(awaitScreen(ExpireNoticeDialog.class), "tv_switch_account");
        BaseDialog gift = awaitScreen(RetainGiftDialog.class);
        assertEquals("VIP888", ((TextView) view(gift, "tv_gift_code")).getText().toString());
        click(gift, "tv_switch_account");
        idleUntil(() -> game.loginButton.getVisibility() == View.VISIBLE);
        awaitScreen(FastLoginDialog.class);
        assertNull(showing(ExpireNoticeDialog.class));
    }
}
