package app.login;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import app.dialog.LoginDialog;
import app.dialog.NetworkHintDialog;
import cn.xy505.lmqb003.MainActivity;

/**
 * No network: after login NetworkWatchdog checks every second; offline for config arder.no_network_time
 * seconds (with is_no_network on and NetworkPolicy enabled) it shows NetworkHintDialog, whose retry keeps it
 * while still offline; back online it goes away.
 * One test: the watchdog starts once per process, at the first login.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkWatchdogTest {

    /** The device's network, as every context of the game sees it. */
    private static void network(MainActivity game, boolean on) {
        NetworkInfo info = on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
        for (Context c : new Context[]{game, game.getApplication(), AwSDK.mApplication}) {
            shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        }
    }

    @Test
    public void offlineHintKeepsAskingUntilTheNetworkIsBack() {
        MainActivity game = launchWith(s -> {
            s.getJSONObject("config").put("is_no_network", 1);
            s.getJSONObject("config").getJSONObject("arder").put("no_network_time", 2);
        });
        passPrivacy(game);
        awaitScreen(LoginDialog.class);
        loginPlayer(game, "player01");

        network(game, false);
        BaseDialog hint = awaitScreen(NetworkHintDialog.class);
        click(hint, "tv_regain");
        assertEquals(ResourceUtil.getString("aw_net_fail_hint"), ShadowToast.getTextOfLatestToast());
        assertTrue(hint.isShowing());

        network(game, true);
        idleUntil(() -> !hint.isShowing());

        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        AwSDK.getInstance().onCreate(next); // the game's page is rebuilt
        network(game, false);
        assertSame(next, ((ContextWrapper) awaitScreen(NetworkHintDialog.class).getContext()).getBaseContext());
    }
}
