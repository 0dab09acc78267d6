/*
 * Drives the web menu's alias and account-info actions through JsBridge for a logged-in player. An
 * alias that is rejected shows the error hint and leaves the dialog open. A valid alias closes the
 * dialog and updates both the server's user record and the account saved through MMKVUtils. The
 * info dialog's copy button puts text on the clipboard that begins with the user-id line.
 */
package app.dialog;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.server.StandInServer;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.login.JsBridge;
import cn.xy505.lmqb003.MainActivity;

/** The web menu's account alias (User/setAlias; the saved account shows it) and account info (copied to the clipboard). */
@RunWith(RobolectricTestRunner.class)
public class AccountAliasTest {

    /**
     * Reads the current text of the dialog's TextView found by its resource id name.
     */
    private static String text(BaseDialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    @Test
    public void aliasIsSavedAndInfoIsCopied() {
        StandInServer.User u = new StandInServer.User();
        u.account = "player01";
        MainActivity game = startLoggedIn(s -> {
        }, u);
        JsBridge menu = new JsBridge(game);

        menu.setAccountAlias();
        BaseDialog alias = awaitScreen(AccountAliasDialog.class);
        // The label is the resource string, a full-width colon and the account name.
        assertEquals(ResourceUtil.getString("aw_current_account") + "：player01", text(alias, "tv_account"));
        // This alias has to produce the error hint toast; the dialog stays open for the second
        // attempt.
        type(alias, "et_account_alias", "ab");
        click(alias, "tv_alter");
        assertEquals(ResourceUtil.getString("aw_alias_error_hint"), ShadowToast.getTextOfLatestToast());
        type(alias, "et_account_alias", "hero_01");
        click(alias, "tv_alter");
        // The alias goes to the server, so the test idles until the dialog closes.
        idleUntil(() -> !alias.isShowing());
        assertEquals(ResourceUtil.getString("aw_account_alias_set_success"), ShadowToast.getTextOfLatestToast());
        assertEquals("hero_01", u.showAccount);
        // Index 0 of the saved list is the account logged in by startLoggedIn.
        assertEquals("hero_01", MMKVUtils.getUserInfoList().get(0).show_account);

        menu.showHintMsg();
        BaseDialog info = awaitScreen(AccountInfoDialog.class);
        assertTrue(text(info, "tv_userid"), text(info, "tv_userid").endsWith("player01"));
        click(info, "tv_copy");
        ClipboardManager clip = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text starts with the user-id line followed by a newline, so more lines may
        // follow it.
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().startsWith(text(info, "tv_userid") + "\n"));
    }
}
