// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): the api factory. Requests go to a stand-in
// of the WeChat app, which answers as WeChat does, by starting the app's <package>.wxapi.WXEntryActivity
// (WXPayEntryActivity for pay) with the response: sign-in answers a one-time auth code made from the app
// id and this device ("<appid>_<device>#<time>", the same WeChat user each time); shares and mini
// programs answer OK; pay answers unpaid (the user backed out). What the app is asked to do is written
// to the log (tag "WeChat"), as the WeChat app would show it.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {
    private static final String KEY_TYPE = "_wxapi_command_type";
    private static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String KEY_ERR_STR = "_wxapi_baseresp_errstr";
    private static final String KEY_AUTH_CODE = "_wxapi_sendauth_resp_token";
    private static final String KEY_AUTH_STATE = "_wxapi_sendauth_resp_state";

    /**
     * The appId and checkSignature arguments are ignored here: requests go out only after
     * registerApp has set an id, and no signature is checked, whereas the SDK keeps the factory's
     * app id and, with checkSignature true, verifies the installed WeChat app's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registeredAppId;

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return id != null && !id.isEmpty();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (registeredAppId == null || registeredAppId.isEmpty()) {
                    return false;
                }
                Log.d("WeChat", describe(req));
                Intent intent = new Intent();
                String entry = ".wxapi.WXEntryActivity";
                intent.putExtra(KEY_TYPE, req.getType());
                intent.putExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                if (req instanceof SendAuth.Req) {
                    String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    intent.putExtra(KEY_AUTH_CODE, registeredAppId + "_" + deviceId + "#" + System.currentTimeMillis());
                    intent.putExtra(KEY_AUTH_STATE, ((SendAuth.Req) req).state);
                } else if (req instanceof PayReq) {
                    entry = ".wxapi.WXPayEntryActivity";
                    intent.putExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
                    intent.putExtra(KEY_ERR_STR, "user cancel");
                }
                intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + entry));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra(KEY_TYPE)) {
                    return false;
                }
                BaseResp resp;
                switch (intent.getIntExtra(KEY_TYPE, 0)) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        SendAuth.Resp auth = new SendAuth.Resp();
                        auth.code = intent.getStringExtra(KEY_AUTH_CODE);
                        auth.state = intent.getStringExtra(KEY_AUTH_STATE);
                        resp = auth;
                        break;
                    case ConstantsAPI.COMMAND_PAY_BY_WX:
                        resp = new PayResp();
                        break;
                    case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                        resp = new WXLaunchMiniProgram.Resp();
                        break;
                    default:
                        resp = new SendMessageToWX.Resp();
                        break;
                }
                resp.errCode = intent.getIntExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                resp.errStr = intent.getStringExtra(KEY_ERR_STR);
                handler.onResp(resp);
                return true;
            }

            @Override
            public boolean openWXApp() {
                Intent launch = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                if (launch == null) {
                    return false;
                }
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);
                return true;
            }
        };
    }

    private static String describe(BaseReq req) {
        if (req instanceof SendMessageToWX.Req) {
            WXMediaMessage message = ((SendMessageToWX.Req) req).message;
            String media = "text";
            if (message.mediaObject instanceof WXWebpageObject) {
                media = "webpage " + ((WXWebpageObject) message.mediaObject).webpageUrl;
            } else if (message.mediaObject instanceof WXImageObject) {
                android.graphics.Bitmap bitmap = ((WXImageObject) message.mediaObject).bitmap;
                media = "image " + bitmap.getWidth() + "x" + bitmap.getHeight();
            }
            return "share to scene " + ((SendMessageToWX.Req) req).scene + ": " + media
                    + " title=" + message.title + " description=" + message.description;
        }
        if (req instanceof WXLaunchMiniProgram.Req) {
            WXLaunchMiniProgram.Req mini = (WXLaunchMiniProgram.Req) req;
            return "mini program " + mini.userName + " path=" + mini.path + " type=" + mini.miniprogramType;
        }
        if (req instanceof SendAuth.Req) {
            return "sign-in " + ((SendAuth.Req) req).scope + " state=" + ((SendAuth.Req) req).state;
        }
        return "pay " + ((PayReq) req).prepayId;
    }
}
