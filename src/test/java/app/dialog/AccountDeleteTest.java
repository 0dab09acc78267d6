/*
 * Walks AwSDK.accountDelete from start to finish for a player whose real name and ID are
 * registered with the test server. A name that does not match fails the verify step with a toast
 * and leaves the account in place. The matching name leads on to the confirm dialog. After that
 * the SDK reports logout type 5, the user is marked deleted, the account leaves the saved list and
 * the login screen returns.
 */
package app.dialog;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.server.StandInServer;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** AwSDK.accountDelete: notice → real name and ID (User/v23/h5DeleteQuery) → confirm (User/v23/h5Delete) → onLogout(5), the saved account gone. */
@RunWith(RobolectricTestRunner.class)
public class AccountDeleteTest {

    @Test
    public void deletedAccountLogsOutAndIsForgotten() {
        StandInServer.User u = new StandInServer.User();
        u.account = "player01";
        u.realName = "张三";
        u.idCard = "110101199003072316";
        startLoggedIn(s -> {
        }, u);
        List<Integer> logouts = new ArrayList<>();
        // The harness's listener is kept and wrapped, so the game still receives every callback
        // while the test records the logout types.
        LoginListener game = AwSDK.mLoginListener;
        AwSDK.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onLoginSuccess(LoginResultBean.DataBean data) {
                game.onLoginSuccess(data);
            }

            @Override
            public void onLogout(int type) {
                logouts.add(type);
                game.onLogout(type);
            }
        });

        AwSDK.getInstance().accountDelete();
        click(awaitScreen(AccountDeleteTipDialog.class), "tv_next");
        BaseDialog verify = awaitScreen(AccountDeleteVerifyDialog.class);
        // Only the name differs from the registered data, so a failure here is down to the name.
        type(verify, "et_name", "李四");
        type(verify, "et_idcard", "110101199003072316");
        click(verify, "tv_certification");
        idleUntil(() -> "实名信息不一致".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(u.deleted);

        type(verify, "et_name", "张三");
        click(verify, "tv_certification");
        click(awaitScreen(AccountDeleteConfirmDialog.class), "tv_delete");
        // Waiting on the recorded logout type 5 ties the deletion to that exact logout reason.
        idleUntil(() -> logouts.contains(5));
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertTrue(u.deleted);
        List<LoginResultBean.DataBean> saved = MMKVUtils.getUserInfoList();
        // Passes whether no saved list remains at all or one remains without this account.
        assertTrue(saved == null || saved.stream().noneMatch(b -> "player01".equals(b.account)));
        awaitScreen(LoginDialog.class);
    }
}
