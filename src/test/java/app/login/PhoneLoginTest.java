/*
 * Walks through phone login when the config lists LOGIN_PHONE before LOGIN_USER, so the phone
 * screen is the one shown first. The server's lastCode reads the SMS code it issued, which lets
 * the test type a wrong code and then the right one. Main-looper time is advanced to run out the
 * resend countdown.
 */
package app.login;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import app.dialog.PhoneLoginDialog;

import com.alibaba.fastjson.JSON;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.xy505.lmqb003.MainActivity;

/** Phone login offered by the config: SMS code with its countdown, a wrong code refused, the right one logs in. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    @Test
    public void smsCodeLogsIn() {
        MainActivity game = launchWith(s -> s.getJSONObject("config").put("login_type1", JSON.parseArray("[\"LOGIN_PHONE\",\"LOGIN_USER\"]")));
        passPrivacy(game);
        BaseDialog phone = awaitScreen(PhoneLoginDialog.class);
        click(phone, "iv_select");
        type(phone, "et_phone", "13800138000");
        click(phone, "tv_next");
        idleUntil(() -> server.lastCode("13800138000") != null && view(phone, "rl_input_code").isShown());
        assertEquals(ResourceUtil.getString("aw_verify_is_send"), ShadowToast.getTextOfLatestToast());
        TextView resend = view(phone, "tv_send");
        assertFalse(resend.isEnabled());
        assertTrue(resend.getText().toString().endsWith("s"));
        // Advancing 61 seconds of looper time lets the countdown finish; after that the resend
        // button is enabled and shows its reset text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(resend.isEnabled());
        assertEquals("重新发送", resend.getText().toString());

        String code = server.lastCode("13800138000");
        // Picks a code sure to differ from the issued one: 111111 if the issued code is 000000,
        // otherwise 000000.
        type(phone, "et_code", code.equals("000000") ? "111111" : "000000");
        click(phone, "tv_login");
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused code leaves the game with no account.
        assertNull(game.userAdapter.account);
        type(phone, "et_code", code);
        clickAgain(phone, "tv_login");
        idleUntil(() -> "13800138000".equals(game.userAdapter.account));
        assertEquals("LOGIN_PHONE", server.users.get("13800138000").type);
        idleUntil(() -> !phone.isShowing());
    }
}
