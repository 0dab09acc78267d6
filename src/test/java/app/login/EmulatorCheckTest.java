/*
 * Makes the device look like an emulator and logs in while the server disallows emulators. The
 * allow-list is queried, and only the exit hint shows. The back key cannot close it, and the
 * version check never starts.
 */
package app.login;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;

import android.view.KeyEvent;

import app.dialog.ExitHintDialog;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** On an emulator the login asks the allow-list (white/config); not allowed, only the exit hint remains. */
@RunWith(RobolectricTestRunner.class)
public class EmulatorCheckTest {

    @Test
    public void emulatorNotAllowedGetsOnlyTheExitHint() {
        // An emulator-style build fingerprint; with is_allow_simulator set to 0 below, the login
        // is refused.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1.201013.001/6903271:userdebug/dev-keys");
        StandInServer.User u = new StandInServer.User();
        u.account = "player01";
        u.realName = "张三";
        u.idCard = "110101199003072316";
        startLoggedIn(s -> s.put("is_allow_simulator", 0), u);

        BaseDialog exit = awaitScreen(ExitHintDialog.class);
        assertTrue(server.requests.contains("white/config"));
        exit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(exit.isShowing());
        // No game_version request means the login went no further than the hint.
        assertFalse(server.requests.contains("game_version"));
    }
}
