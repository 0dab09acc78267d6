/*
 * Runs AwSDK.exit and the page-opening calls with a player logged in before each test. The exit
 * listener records what the game was told. On confirm it throws GameEnds, so the test can catch
 * the point where the process would end and check that the dialog is already gone. The other tests
 * open the agreement page in its own dialog, show the privacy dialog again without touching the
 * login token, and open a web page in the float-ball menu window with the token appended.
 */
package app.dialog;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.xy505.lmqb003.MainActivity;

/** The game's exit (AwSDK.exit → ExitGameDialog) and the pages it opens (agreement, privacy, a web page). */
@RunWith(RobolectricTestRunner.class)
public class ExitAndPagesTest {
    private MainActivity game;
    /**
     * Holds the listener's answers in the order they arrived.
     */
    private final List<String> answers = new ArrayList<>();

    /** The game's exit listener; on a confirmed exit the process ends right after, so the game stops here. */
    private final ExitListener exitListener = new ExitListener() {
        @Override
        public void onSuccess() {
            answers.add("exit");
            // Throwing stops the click handling at this call, as ending the process would, and
            // lets the test see exactly when the game was told.
            throw new GameEnds();
        }

        @Override
        public void onCancel() {
            answers.add("stay");
        }
    };

    /**
     * Unchecked, so it passes up through the click handler to the test's catch block.
     */
    private static class GameEnds extends RuntimeException {
    }

    @Before
    public void playerInGame() {
        // Clears an earlier game in the same process before launching a fresh one.
        endPreviousGame();
        game = launchWith(s -> {
        });
        passPrivacy(game);
        awaitScreen(LoginDialog.class);
        loginPlayer(game, "player01");
    }

    @Test
    public void exitCancelledStaysInTheGame() {
        AwSDK.getInstance().exit(game, exitListener);
        BaseDialog exit = awaitScreen(ExitGameDialog.class);
        click(exit, "tv_cancel");
        assertEquals(List.of("stay"), answers);
        assertFalse(exit.isShowing());
    }

    @Test
    public void exitConfirmedTellsTheGameBeforeTheProcessEnds() {
        AwSDK.getInstance().exit(game, exitListener);
        BaseDialog exit = awaitScreen(ExitGameDialog.class);
        try {
            // The click is made directly so that the GameEnds thrown by the listener reaches this
            // try block.
            view(exit, "tv_confirm").performClick();
            fail("the game was not told");
        } catch (GameEnds expected) {
            assertEquals(List.of("exit"), answers);
        }
        // The dialog is closed even though the listener's throw cut the click handling short.
        assertFalse(exit.isShowing());
    }

    @Test
    public void agreementPageShowsItsUrl() {
        AwSDK.getInstance().showAgreementDialog("https://h5.test/agreement");
        BaseDialog page = awaitScreen(AgreementOpener.class);
        WebView web = view(page, "webView");
        assertEquals("https://h5.test/agreement", shadowOf(web).getLastLoadedUrl());
        click(page, "tv_agree");
        assertFalse(page.isShowing());

        // An empty URL shows a toast and opens no dialog.
        AwSDK.getInstance().showAgreementDialog("");
        // The idle lets the toast posted to the main looper appear.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ResourceUtil.getString("aw_url_empty"), ShadowToast.getTextOfLatestToast());
        assertNull(showing(AgreementOpener.class));
    }

    @Test
    public void privacyShownAgainOnlyCloses() {
        String token = MMKVUtils.getToken();
        AwSDK.getInstance().showPrivacyDialog();
        BaseDialog privacy = awaitScreen(PrivacyDialog.class);
        click(privacy, "tv_agree");
        assertFalse(privacy.isShowing());
        assertEquals(token, MMKVUtils.getToken()); // still logged in, nothing started again
        assertNull(showing(LoginDialog.class));
    }

    @Test
    public void webPageOpensInTheMenuWindow() {
        AwSDK.getInstance().showWebViewDialog("https://h5.test/event");
        awaitScreen(FloatBallHelper.class);
        String url = shadowOf(FloatBallHelper.get().webView).getLastLoadedUrl();
        // The token is the one stored for the logged-in player, appended as the first query
        // parameter.
        assertTrue(url, url.startsWith("https://h5.test/event?token=" + MMKVUtils.getToken()));
    }
}
