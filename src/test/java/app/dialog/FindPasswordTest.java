/*
 * Resets a password through the forgot-password flow and proves the change on the server. The
 * account typed in the login form carries into the reset dialog, and a code is requested for the
 * bound phone. A mismatched repeat is refused before the matching pair is accepted. The reset
 * dialog then closes over the still-open login form, where the old password must fail and the new
 * one must log the game in.
 */
package app.dialog;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.server.StandInServer;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.xy505.lmqb003.MainActivity;

/** Forgot password → code to the bound phone (Publics/getPwd) → new password (Publics/forgetpwd): it logs in, the old one no more. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

    @Test
    public void resetPasswordReplacesTheOldOne() {
        MainActivity game = startToLoginScreen();
        StandInServer.User u = new StandInServer.User();
        u.account = "player01";
        // Passwords are kept on the server as MD5Util hashes of the plain text.
        u.password = MD5Util.md5Encode("oldpass1");
        u.phone = "13800138000";
        server.users.put(u.account, u);

        BaseDialog form = openAccountLogin();
        type(form, "et_account", "player01");
        click(form, "tv_forget_pw");
        BaseDialog find = awaitScreen(FindPasswordDialog.class);
        assertEquals("player01", ((TextView) view(find, "et_account")).getText().toString());
        type(find, "et_phone", "13800138000");
        click(find, "tv_affirm");
        idleUntil(() -> view(find, "rl_find_password_step2").getVisibility() == View.VISIBLE);

        type(find, "et_code", server.lastCode("13800138000"));
        type(find, "et_new_pw", "newpass1");
        // Differs from et_new_pw on purpose, so the tap below must give the mismatch toast.
        type(find, "et_again_pw", "newpass2");
        click(find, "tv_affirm2");
        assertEquals(ResourceUtil.getString("aw_pw_disagree_hint"), ShadowToast.getTextOfLatestToast());
        type(find, "et_again_pw", "newpass1");
        click(find, "tv_affirm2");
        idleUntil(() -> !find.isShowing() && form.isShowing());
        assertEquals(ResourceUtil.getString("aw_alter_pw_success"), ShadowToast.getTextOfLatestToast());

        // Clicking toggles the selection, so it is clicked only when not yet selected; the logins
        // below need it selected.
        if (!view(form, "iv_select").isSelected()) {
            click(form, "iv_select");
        }
        type(form, "et_pw", "oldpass1");
        click(form, "tv_login");
        idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(form, "et_pw", "newpass1");
        click(form, "tv_login");
        idleUntil(() -> "player01".equals(game.userAdapter.account));
    }
}
