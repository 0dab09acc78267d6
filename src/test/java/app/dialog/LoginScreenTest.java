/*
 * Opens LoginDialog directly on a bare Activity, without the game's start-up path. It first wires
 * the SDK to that Activity and fills both login-type lists. It then checks that each listed
 * control the dialog looks up by id exists, and that the login-type list holds two rows.
 */
package app.dialog;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The login screen opens through LoginDialog's own show, with its controls under the ids the code uses. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void loginDialogShowsItsControls() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AwSDK.getInstance().initApplication(game.getApplication());
        // Set directly, since this test skips the launch helpers the other tests go through.
        AwSDK.mActivity = game;
        Constants.LOGIN_TYPE_LIST1 = new ArrayList<>(List.of("LOGIN_USER", "LOGIN_WEIXIN"));
        Constants.LOGIN_TYPE_LIST2 = new ArrayList<>(List.of("LOGIN_VISITOR"));
        new LoginDialog().show(game);
        BaseDialog dialog = awaitScreen(LoginDialog.class);
        for (String id : new String[]{"iv_back", "tv_more_login_type", "iv_select", "tv_service_agreement",
                "tv_privacy", "tv_child_privacy", "tv_three_share", "iv_logo"}) {
            assertNotNull(id, view(dialog, id));
        }
        RecyclerView types = view(dialog, "recyclerView");
        // Measured at 800 wide and up to 600 high, then laid out, before the row count is checked.
        types.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        types.layout(0, 0, 800, 600);
        assertEquals(2, types.getAdapter().getItemCount());
    }
}
