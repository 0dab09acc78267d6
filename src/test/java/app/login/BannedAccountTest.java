/*
 * A saved session with an unban time makes the returning-user login stop at AccountDisableDialog,
 * which shows that time and leaves the game without an account. Its exit button closes the notice,
 * brings up FastLoginDialog and shows the game's login button again.
 */
package app.login;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import app.dialog.AccountDisableDialog;
import app.dialog.FastLoginDialog;

import com.beldano.sdk.base.BaseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.xy505.lmqb003.MainActivity;

/** A returning user whose account was disabled (410) gets the ban notice, not a login; its exit logs out. */
@RunWith(RobolectricTestRunner.class)
public class BannedAccountTest {

    @Test
    public void bannedReturningUserGetsNotice() {
        MainActivity game = launch();
        // Reuses ReturningUserTest's saved session and marks it banned by giving it an unban time.
        ReturningUserTest.savedSession("player01", "tok-banned").unBanTime = "2099-01-01 00:00";
        passPrivacy(game);
        BaseDialog notice = awaitScreen(AccountDisableDialog.class);
        assertTrue(((TextView) view(notice, "tv_time")).getText().toString().endsWith("2099-01-01 00:00"));
        assertNull(game.userAdapter.account);
        click(notice, "tv_exit");
        awaitScreen(FastLoginDialog.class);
        assertFalse(notice.isShowing());
        assertEquals(View.VISIBLE, game.loginButton.getVisibility());
    }
}
