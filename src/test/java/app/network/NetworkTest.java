/*
 * Sends login and register requests straight through the network layer, with no screen involved.
 * Each request comes from DomainConfig's API with LoginApi.buildParams and passes through
 * HttpClientManager's response check and schedulers. send then waits until the listener stores
 * either the bean or the HttpError in the shared answer field. The server is reset before each
 * test, so accounts never carry over between tests.
 */
package app.network;

import static com.beldano.sdk.AppHarness.idleUntil;
import static org.junit.Assert.*;

import app.login.LoginApi;
import app.notice.queue.DomainConfig;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.server.StandInServer;

import io.reactivex.Observable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Requests built as LoginApi builds them, through DomainConfig's service and HttpClientManager's checks. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private StandInServer server;
    /**
     * Holds a LoginResultBean on success or an HttpError on failure; send resets it to null so
     * that idleUntil waits for this request's answer.
     */
    private Object answer;

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.reset();
        AwSDK.getInstance().initApplication(RuntimeEnvironment.getApplication());
    }

    private Object send(Observable<LoginResultBean> request) {
        answer = null;
        request.compose(HttpClientManager.applyResponseCheck())
                .compose(HttpClientManager.applySchedulers())
                .subscribeWith(new BaseHttpListener<LoginResultBean>() {
                    @Override
                    public void onNext(LoginResultBean bean) {
                        super.onNext(bean);
                        answer = bean;
                    }

                    @Override
                    public void onFail(HttpError error) {
                        answer = error;
                    }
                });
        idleUntil(() -> answer != null);
        return answer;
    }

    private Object login(String account, String password, String session, String type) {
        return send(DomainConfig.getApi().getLoginResult(LoginApi.buildParams(account, "", password, session, type)));
    }

    @Test
    public void registerThenLoginReturnsTheNewAccount() {
        LoginResultBean reg = (LoginResultBean) send(DomainConfig.getApi().getRegisterResult(
                LoginApi.buildParams("player01", "", "pw-md5", "", "LOGIN_USER")));
        assertEquals("player01", reg.data.account);
        // new_user is 1 on registration and 0 on the next login of the same account.
        assertEquals(1, reg.data.new_user);
        LoginResultBean in = (LoginResultBean) login("player01", "pw-md5", "", "LOGIN_USER");
        assertEquals("player01", in.data.account);
        assertEquals(0, in.data.new_user);
        assertFalse(in.data.token.isEmpty());
        assertEquals("player01", server.users.get("player01").account);
    }

    @Test
    public void refusalsReachOnFailWithTheirTypeAndExtra() {
        send(DomainConfig.getApi().getRegisterResult(LoginApi.buildParams("player01", "", "pw-md5", "", "LOGIN_USER")));
        // A wrong password comes back as an error of type 4.
        assertEquals(4, ((HttpError) login("player01", "wrong", "", "LOGIN_USER")).getType());

        server.users.get("player01").unBanTime = "2027-01-01 00:00";
        HttpError banned = (HttpError) login("player01", "pw-md5", "", "LOGIN_USER");
        // An unban time set on the server user makes the login fail with type 410, and the ban
        // info carries that time back.
        assertEquals(410, banned.getType());
        assertEquals("2027-01-01 00:00", banned.getBanInfo().un_ban_time);

        // An empty account with a session under LOGIN_WEIXIN gets type 406, and its extra is a key
        // the server keeps in wxKeys.
        HttpError noPhone = (HttpError) login("", "", "wxuser#1", "LOGIN_WEIXIN");
        assertEquals(406, noPhone.getType());
        assertTrue(server.wxKeys.containsKey(noPhone.getExtra()));
    }
}
