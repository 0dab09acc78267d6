/*
 * Seeds two accounts both on the server and in the device's saved list, then works the quick login
 * screen. The screen shows the last saved account; the test expands the list, deletes a row and
 * logs in with the account that remains. The row helper forces a layout, so that RecyclerView
 * creates view holders whose delete button and item view can be clicked directly.
 */
package app.login;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.dialog.FastLoginDialog;
import app.login.ui.UserAccountAdapter;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.server.StandInServer;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.xy505.lmqb003.MainActivity;

/** Accounts saved by earlier logins: the quick login screen lists them, deletes one, logs in with another. */
@RunWith(RobolectricTestRunner.class)
public class SavedAccountsTest {

    @Test
    public void listDeleteAndChoose() {
        MainActivity game = launch();
        // Saved in the order alice01 then bob01; the screen then shows bob01, the later one.
        for (String account : new String[]{"alice01", "bob01"}) {
            StandInServer.User u = new StandInServer.User();
            u.account = account;
            u.password = MD5Util.md5Encode("secret1");
            server.users.put(account, u);
            LoginResultBean.DataBean saved = new LoginResultBean.DataBean();
            saved.account = account;
            saved.show_account = account;
            // The saved pwd is the same MD5 the server holds, and the later login succeeds without
            // any password being typed.
            saved.pwd = u.password;
            MMKVUtils.saveUserInfo(saved);
        }
        passPrivacy(game);
        BaseDialog quick = awaitScreen(FastLoginDialog.class);
        assertEquals("bob01", ((TextView) view(quick, "tv_account")).getText().toString());
        click(quick, "rl_tag");
        assertEquals(View.VISIBLE, view(quick, "nested_scroll_view").getVisibility());
        RecyclerView list = view(quick, "recyclerView");
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is bob01: after it is deleted only alice01 is left, both in the adapter and in
        // storage.
        row(list, 0).delete.performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("alice01", MMKVUtils.getUserInfoList().get(0).account);
        assertEquals(1, MMKVUtils.getUserInfoList().size());
        row(list, 0).itemView.performClick();
        assertEquals("alice01", ((TextView) view(quick, "tv_account")).getText().toString());
        click(quick, "iv_select");
        click(quick, "tv_login");
        idleUntil(() -> "alice01".equals(game.userAdapter.account));
        idleUntil(() -> !quick.isShowing());
    }

    private static UserAccountAdapter.UserAccountViewHolder row(RecyclerView list, int position) {
        // Until the list is measured and laid out it has no children, so
        // findViewHolderForAdapterPosition would find nothing; the list is 1080 wide exactly and
        // at most 1920 tall.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // Lets posted adapter updates run before the holder is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (UserAccountAdapter.UserAccountViewHolder) list.findViewHolderForAdapterPosition(position);
    }
}
