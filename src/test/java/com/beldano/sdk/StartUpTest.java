/*
 * Drives the SDK's start-up through the host MainActivity under Robolectric and checks which
 * screens and server requests follow. Each test launches the game, waits for a dialog class to
 * appear, clicks views by resource name and asserts against the requests and events the shared
 * server field from AppHarness has recorded. The three cases are agreeing to privacy, rejecting it
 * and logging in again, and a config whose name_auth_strategy is blanked, which brings up the
 * retry screen.
 */
package com.beldano.sdk;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;

import app.dialog.LoginDialog;
import app.dialog.PrivacyDialog;
import app.dialog.RegainConfigDialog;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.xy505.lmqb003.MainActivity;

/** The start job: host activity → config → privacy → agree → permissions → splash → login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void agreeLeadsToLoginScreen() {
        MainActivity game = launch();
        BaseDialog privacy = awaitScreen(PrivacyDialog.class);
        // The config request is already recorded when the privacy screen shows, so config loading
        // comes before the privacy prompt.
        assertTrue(server.requests.contains("App/v50/config"));
        click(privacy, "tv_agree");
        answerPermissions(game, false);
        awaitScreen(LoginDialog.class);
        // game_notice must have been requested by the time the login screen appears.
        assertTrue(server.requests.contains("game_notice"));
    }

    @Test
    public void rejectThenNextLoginStartsOver() {
        MainActivity game = launch();
        BaseDialog privacy = awaitScreen(PrivacyDialog.class);
        click(privacy, "tv_reject");
        // Waits until the reject click is reported as an event, so the MAC check below looks at
        // everything sent up to that point.
        idleUntil(() -> server.events.toString().contains("click_reject"));
        assertFalse(server.events.toString().contains("mac")); // no consent, no MAC address
        // Index 0 is the first dialog shown; after reject it must no longer be showing.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing()); // the game's spinner
        // Cleared so that the config check at the end only sees requests made by the second login.
        server.requests.clear();
        privacy.dismiss();
        // Logging in again through the adapter must run the start job again from the config
        // request on.
        game.userAdapter.onLogin(game);
        awaitScreen(PrivacyDialog.class);
        assertTrue(server.requests.contains("App/v50/config"));
    }

    @Test
    public void noConfigOffersRetry() {
        // Starts its own server instead of calling launch(), so the config can be changed before
        // the activity first requests it.
        server = StandInServer.start();
        server.settings.getJSONObject("config").getJSONObject("name_auth").put("name_auth_strategy", "");
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        BaseDialog regain = awaitScreen(RegainConfigDialog.class);
        // The server is reset before the retry click, and the retry is then expected to reach the
        // privacy screen.
        server.reset();
        click(regain, "tv_regain");
        awaitScreen(PrivacyDialog.class);
        assertFalse(regain.isShowing());
    }
}
