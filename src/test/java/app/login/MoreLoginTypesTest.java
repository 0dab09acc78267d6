/*
 * Checks that the visitor entry on the more-login-types page, reached from the one-key auth page,
 * registers a visitor account. It borrows OneKeyLoginTest's authPage and tickPrivacy helpers and
 * opens the page from row 1 of the auth page's list. It then ticks the page's own privacy box and
 * picks row 0.
 */
package app.login;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;

import android.app.Dialog;

import app.dialog.MoreLoginTypesPage;

import com.alibaba.fastjson.JSON;
import com.beldano.sdk.base.BaseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.xy505.lmqb003.MainActivity;

/** "More login types" from the one-key auth page: the visitor entry registers and logs in. */
@RunWith(RobolectricTestRunner.class)
public class MoreLoginTypesTest {

    @Test
    public void visitorFromMorePage() {
        MainActivity game = launchWith(s -> s.getJSONObject("config").put("login_type1", JSON.parseArray("[\"LOGIN_ONEKEY\"]")));
        passPrivacy(game);
        Dialog page = OneKeyLoginTest.authPage();
        OneKeyLoginTest.tickPrivacy(page);
        // Row 1 is the second login-type row; with the privacy box ticked it opens the more page,
        // and the auth page then closes.
        clickRow(page, "recyclerView", 1);
        BaseDialog more = awaitScreen(MoreLoginTypesPage.class);
        idleUntil(() -> !page.isShowing());
        click(more, "iv_select");
        clickRow(more, "recyclerView", 0);
        idleUntil(() -> game.userAdapter.account != null);
        assertEquals("LOGIN_VISITOR", server.users.get(game.userAdapter.account).type);
        idleUntil(() -> !more.isShowing());
    }
}
