/*
 * Walks the phone branch of forgot-account. A user bound to a phone number is put on the server
 * and that number is entered. Once the code panel shows, the code the server last issued for that
 * number is typed. The result screen must name the account and the phone, and its go-login button
 * must open the login form with the account filled.
 */
package app.dialog;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Forgot account → by the bound phone and an SMS code (Publics/forgetAccount) → "go login" fills the form. */
@RunWith(RobolectricTestRunner.class)
public class FindAccountByPhoneTest {

    private static String text(BaseDialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    @Test
    public void boundPhoneAndCodeNameTheAccount() {
        startToLoginScreen();
        StandInServer.User u = new StandInServer.User();
        u.account = "player01";
        u.phone = "13800138000";
        server.users.put(u.account, u);

        click(openAccountLogin(), "tv_forget_account");
        click(awaitScreen(ForgetAccountDialog.class), "tv_bind_phone");
        BaseDialog byPhone = awaitScreen(FindAccountByPhoneDialog.class);
        type(byPhone, "et_phone", "13800138000");
        click(byPhone, "tv_next");
        // Polls until the code input panel turns visible rather than asserting at once, since it
        // appears only after the next step is handled.
        idleUntil(() -> view(byPhone, "rl_input_code").getVisibility() == View.VISIBLE);
        // The number is masked in the middle: 13800138000 keeps its first three and last four
        // digits, giving 138****8000.
        assertEquals("发送至：138****8000", text(byPhone, "tv_phone_num"));

        type(byPhone, "et_code", server.lastCode("13800138000"));
        click(byPhone, "tv_login");
        BaseDialog found = awaitScreen(FindAccountListDialog.class);
        assertEquals("player01", text(found, "tv_association_account"));
        assertEquals("13800138000", text(found, "tv_phone"));

        click(found, "tv_go_login");
        BaseDialog form = awaitScreen(AccountLoginDialog.class);
        assertEquals("player01", text(form, "et_account"));
    }
}
