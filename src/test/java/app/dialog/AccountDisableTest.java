/*
 * Logs in to a banned account and checks what follows. The ban dialog replaces the account login
 * dialog, shows the reason and the unban time, and no account reaches the game. From the ban
 * dialog, the account-info and customer-service buttons each open their own dialog.
 */
package app.dialog;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.server.StandInServer;
import com.beldano.sdk.util.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.xy505.lmqb003.MainActivity;

/** A banned account's login (410) opens the ban notice with its unban time; from it, account info and customer service. */
@RunWith(RobolectricTestRunner.class)
public class AccountDisableTest {

    private static String text(BaseDialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    @Test
    public void bannedLoginShowsUnbanTimeAndService() {
        MainActivity game = startToLoginScreen();
        StandInServer.User u = new StandInServer.User();
        u.account = "player01";
        // The test user holds the MD5 of the password that is typed at login below.
        u.password = MD5Util.md5Encode("secret1");
        u.unBanTime = "2030-01-01 00:00:00";
        server.users.put(u.account, u);

        loginWithAccount("player01", "secret1");
        BaseDialog ban = awaitScreen(AccountDisableDialog.class);
        assertNull(showing(AccountLoginDialog.class));
        assertEquals("封停原因：账号已被封禁", text(ban, "tv_msg"));
        assertEquals(View.VISIBLE, view(ban, "tv_time").getVisibility());
        assertTrue(text(ban, "tv_time"), text(ban, "tv_time").endsWith("2030-01-01 00:00:00"));
        // A banned login must not hand any account to the game's UserAdapter.
        assertNull(game.userAdapter.account);

        click(ban, "account_information");
        BaseDialog info = awaitScreen(AccountInfoDialog.class);
        assertTrue(text(info, "tv_userid").endsWith("player01"));
        // Dismissing the info dialog leaves the ban dialog in front for the next click.
        info.dismiss();

        click(ban, "tv_start_consult");
        BaseDialog service = awaitScreen(ContactServiceDialog.class);
        assertEquals("800000000", text(service, "tv_qq_number"));
    }
}
