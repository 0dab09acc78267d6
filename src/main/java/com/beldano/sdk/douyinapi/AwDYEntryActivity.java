/*
 * Receives the Douyin open SDK's callback Intents and turns share results into user messages. Each
 * Intent, at creation or on re-delivery, goes through dispatchIntent. That method lazily creates
 * the shared API held in DouYinApiHolder and lets it parse the Intent and call back into this
 * activity. onResp shows a toast for the share outcome and, on success, brings the host game
 * activity back to the front. The activity then finishes after every response.
 */
package com.beldano.sdk.douyinapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseActivity;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

public class AwDYEntryActivity extends BaseActivity implements IApiEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatchIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Without setIntent, later getIntent calls would still return the Intent that first
        // created the activity.
        setIntent(intent);
        dispatchIntent(intent);
    }

    /**
     * 分发Intent
     *
     * @param intent intent
     */
    public void dispatchIntent(Intent intent) {
        // The API object is created once, with this activity, and then reused by every later
        // instance through the static holder.
        if (DouYinApiHolder.api == null) {
            DouYinApiHolder.api = DouYinOpenApiFactory.create(this);
        }

        // handleIntent parses the Intent and reports back through onReq, onResp or onErrorIntent
        // on this activity.
        DouYinApiHolder.api.handleIntent(intent, this);

    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 处理抖音分享返回结果
        if (baseResp.getType() == 4) {

            // Only responses of type 4 are cast to Share.Response; other types skip straight to
            // finish.
            Share.Response response = (Share.Response) baseResp;
            LogTool.d( FastJsonUtils.toJson(response));
            // Code 0 toasts success and returns to the host. Code -2 toasts a cancel message with
            // nothing appended. The other listed codes append the response's errorMsg to their
            // message. Unlisted codes show nothing.
            switch (response.errorCode) {
                case 0:
                    ToastUtil.toast(ResourceUtil.getString("aw_share_success"));
                    returnToHost();
                    break;
                case -2:
                    ToastUtil.toast(ResourceUtil.getString("aw_share_cancel"));
                    break;
                case -3:
                    ToastUtil.toast(ResourceUtil.getString("aw_send_fail")+response.errorMsg);
                    break;
                case -4:
                    ToastUtil.toast(ResourceUtil.getString("aw_auth_denied")+response.errorMsg);
                    break;
                case -5:
                    ToastUtil.toast(ResourceUtil.getString("aw_unsupport")+response.errorMsg);
                    break;
                case -1:
                    ToastUtil.toast(ResourceUtil.getString("aw_error_unknow")+response.errorMsg);
                    break;
                default:
                    break;
            }

        }
        // finish runs for every response, so this activity never stays on screen after a result.
        finish();
    }

    @Override
    public void onErrorIntent(Intent intent) {

    }

    /**
     * 返回原宿主activity
     */
    public final void returnToHost() {
        // The host is whatever activity AwSDK.mActivity holds; nothing happens if it is already
        // destroyed.
        Activity activity = AwSDK.mActivity;
        if (!ContextUtil.isDestroy(activity)) {
            String parentName = AwSDK.mActivity.getClass()
                    .getName();
            if (!parentName.isEmpty()) {
                // The explicit component pairs this app's package with the host's class name, so
                // starting it targets the host activity.
                ComponentName componentName = new ComponentName(getPackageName(), parentName);
                Intent intent = new Intent();
                intent.setComponent(componentName);
                startActivity(intent);
            }
        }
    }
}
