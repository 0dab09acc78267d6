/*
 * Handles WeChat login, account binding, sharing and mini-program launch through one cached
 * IWXAPI. The cached API is rebuilt whenever the activity or Constants.WX_APP_ID changes. login
 * and authorize send an auth request tagged with a state string, or hand off to
 * SdkRequests.shareToWeChat when no app id is set. onResp uses that state to pick between binding
 * the code and logging in with it. Share results only show a toast.
 */
package app.wechat;

import android.app.Activity;
import android.graphics.Bitmap;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.login.LoginApi;
import app.notice.queue.SdkRequests;

/**
 * 微信登录、绑定、分享、小程序。需要微信 AppId（Constants.WX_APP_ID），没有时先向服务端获取。
 * 微信的回调由 wxapi.WXEntryActivity 交给 onResp
 */
public class WeChatLogin {
    //授权用途：登录 / 绑定微信
    private static final String STATE_LOGIN = "login";
    /**
     * This value comes back in the auth response's state and chooses binding instead of login.
     */
    private static final String STATE_AUTHORIZE = "authorize";

    private static Activity mActivity;
    private static IWXAPI api;
    /**
     * Holds the app id the cached API was registered with, so getApi can tell when the id has
     * changed.
     */
    private static String apiAppId;

    /**
     * Dropping the cached API makes the next getApi call rebuild it against the new activity.
     */
    public static void setActivity(Activity activity) {
        mActivity = activity;
        api = null;
    }

    /**
     * 按当前 WX_APP_ID 注册的微信 api
     */
    public static IWXAPI getApi() {
        // The API is rebuilt when none is cached or when the id changed. For example, it is
        // rebuilt after the id arrives from the server and replaces an empty one.
        if (api == null || !Constants.WX_APP_ID.equals(apiAppId)) {
            // When setActivity has not been called, the SDK's global activity is used.
            Activity activity = mActivity != null ? mActivity : AwSDK.mActivity;
            apiAppId = Constants.WX_APP_ID;
            api = WXAPIFactory.createWXAPI(activity, apiAppId, true);
            api.registerApp(apiAppId);
        }
        return api;
    }

    /**
     * 微信登录，授权码回来后用 LOGIN_WEIXIN 登录
     */
    public static void login() {
        // With no app id, no auth request is sent here. Instead the "login" purpose string goes to
        // SdkRequests.shareToWeChat.
        if (Kits.Empty.check(Constants.WX_APP_ID)) {
            SdkRequests.shareToWeChat(AwSDK.mActivity, "login");
            return;
        }
        sendAuth(STATE_LOGIN);
    }

    /**
     * 微信授权，授权码回来后绑定到当前账号
     */
    public static void authorize() {
        if (Kits.Empty.check(Constants.WX_APP_ID)) {
            // Same hand-off as login, with the "authorize" purpose string.
            SdkRequests.shareToWeChat(AwSDK.mActivity, "authorize");
            return;
        }
        sendAuth(STATE_AUTHORIZE);
    }

    private static void sendAuth(String state) {
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo is the WeChat scope that allows fetching user info with the returned
        // code.
        req.scope = "snsapi_userinfo";
        // The state string comes back unchanged in onResp, which uses it to route the code.
        req.state = state;
        if (!getApi().sendReq(req)) {
            // A send failure is only logged, and no caller is told.
            LogTool.e("微信授权请求发送失败");
        }
    }

    /**
     * 分享文字：内容已复制到剪贴板，打开微信粘贴
     */
    public static void shareText() {
        // openWXApp returning false is treated as WeChat not being installed.
        if (!getApi().openWXApp()) {
            ToastUtil.toast(ResourceUtil.getString("aw_wx_not_install"));
        }
    }

    /**
     * @param shareTo 0 好友，1 朋友圈，2 收藏
     */
    public static void sharePicture(Bitmap bitmap, int shareTo) {
        // shareTo becomes the WeChat scene unchanged. Values outside 0, 1 and 2 are not checked.
        send(new WXMediaMessage(new WXImageObject(bitmap)), shareTo);
    }

    public static void shareUrl(String url, String title, String desc, int shareTo) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = desc;
        send(message, shareTo);
    }

    private static void send(WXMediaMessage message, int shareTo) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id for the request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = shareTo;
        // The send result is ignored, so a failed share gives no toast.
        getApi().sendReq(req);
    }

    public static void startMiniProgram(String userName, String path, int type) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // The type goes through unchanged as the mini program type.
        req.miniprogramType = type;
        getApi().sendReq(req);
    }

    /**
     * 微信回调：授权码 → 登录或绑定；分享结果提示
     */
    public static void onResp(BaseResp resp) {
        LogTool.d("微信回调 type:" + resp.getType() + " errCode:" + resp.errCode);
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            // A failed or cancelled auth is dropped without any message.
            if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                return;
            }
            // Any state other than "authorize", including null, is treated as a login.
            if (STATE_AUTHORIZE.equals(authResp.state)) {
                SdkRequests.bindWeChat(authResp.code);
            } else {
                // Only the auth code and the "LOGIN_WEIXIN" type are passed. The other three
                // arguments are empty strings.
                LoginApi.requestLogin("", "", "", authResp.code, "LOGIN_WEIXIN");
            }
        } else if (resp instanceof SendMessageToWX.Resp) {
            // Share errors other than cancel show no toast.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                ToastUtil.toast(ResourceUtil.getString("aw_share_success"));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtil.toast(ResourceUtil.getString("aw_share_cancel"));
            }
        }
    }
}
