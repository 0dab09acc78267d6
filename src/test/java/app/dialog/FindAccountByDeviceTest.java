/*
 * Checks the device branch of the forgot-account flow. Two accounts go on the server: one whose
 * deviceId is built from this device's identifiers, and one with another value. The list screen
 * must show only the first, and picking its row must open the account login form with the account
 * filled and close the list.
 */
package app.dialog;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.server.StandInServer;
import com.beldano.sdk.util.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Forgot account → accounts of this device (Publics/device) → a picked account fills the login form. */
@RunWith(RobolectricTestRunner.class)
public class FindAccountByDeviceTest {

    @Test
    public void pickedAccountOfThisDeviceFillsTheLoginForm() {
        startToLoginScreen();
        StandInServer.User mine = new StandInServer.User();
        mine.account = "player01";
        // Built from the identifiers this test device reports, which is what sets it apart from
        // player02.
        mine.deviceId = Constants.OAID + "|" + Constants.IMEI + "|" + DeviceUtil.getAndroidId(); // registered here earlier
        server.users.put(mine.account, mine);
        StandInServer.User other = new StandInServer.User();
        other.account = "player02";
        other.deviceId = "other-oaid||";
        server.users.put(other.account, other);

        click(openAccountLogin(), "tv_forget_account");
        click(awaitScreen(ForgetAccountDialog.class), "tv_have_login");
        BaseDialog found = awaitScreen(FindAccountListDialog.class);
        // One row, because player02's deviceId holds none of this device's identifiers.
        assertEquals(1, ((RecyclerView) view(found, "recyclerView")).getAdapter().getItemCount());
        clickRow(found, "recyclerView", 0);

        BaseDialog form = awaitScreen(AccountLoginDialog.class);
        assertEquals("player01", ((TextView) view(form, "et_account")).getText().toString());
        assertFalse(found.isShowing());
    }
}
