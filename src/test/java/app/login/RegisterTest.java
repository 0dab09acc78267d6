/*
 * Registers a new account through the login-type picker, the account form and the register form.
 * The result is checked in three places: the game's adapter, the server's users and the device's
 * saved account list. A three-letter account is tried first and refused with the length hint
 * before the valid one is sent.
 */
package app.login;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;

import app.dialog.AccountLoginDialog;
import app.dialog.RegisterDialog;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.xy505.lmqb003.MainActivity;

/** Register from the account form: the new account logs in and is saved for quick login. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void newAccountLogsInAndIsSaved() {
        MainActivity game = startToLoginScreen();
        BaseDialog picker = awaitScreen(app.dialog.LoginDialog.class);
        click(picker, "iv_select");
        // With the privacy box ticked first, row 0 of the picker's list opens the account login
        // form.
        clickRow(picker, "recyclerView", 0);
        click(awaitScreen(AccountLoginDialog.class), "tv_register");
        BaseDialog form = awaitScreen(RegisterDialog.class);
        type(form, "et_account", "abc");
        type(form, "et_pw", "secret1");
        click(form, "tv_register");
        assertEquals(ResourceUtil.getString("aw_account_lenght_hint"), ShadowToast.getTextOfLatestToast());
        type(form, "et_account", "newbie01");
        click(form, "tv_register");
        idleUntil(() -> "newbie01".equals(game.userAdapter.account));
        // The server holds the MD5 of the typed password, not the plain text.
        assertEquals(MD5Util.md5Encode("secret1"), server.users.get("newbie01").password);
        // The saved entry must carry the same token the game received, which is what quick login
        // uses later.
        LoginResultBean.DataBean saved = MMKVUtils.getUserInfoList().get(0);
        assertEquals("newbie01", saved.account);
        assertEquals(game.userAdapter.token, saved.token);
        idleUntil(() -> !form.isShowing());
    }
}
