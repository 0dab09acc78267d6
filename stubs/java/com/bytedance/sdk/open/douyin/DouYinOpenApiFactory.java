// Stand-in for the Douyin open SDK (com.bytedance.sdk.open): the api factory. The share goes to a
// stand-in of the Douyin app: it checks the images and answers, as Douyin does, by starting the
// caller's entry activity (callerLocalEntry) with the share response.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import java.io.File;

public class DouYinOpenApiFactory {
    private static final String KEY_TYPE = "_aweme_open_sdk_params_type";
    private static final String KEY_ERROR_CODE = "_aweme_open_sdk_params_error_code";
    private static final String KEY_ERROR_MSG = "_aweme_open_sdk_params_error_msg";
    private static final String KEY_STATE = "_aweme_open_sdk_params_state";

    private static DouYinOpenConfig config;

    public static boolean init(DouYinOpenConfig openConfig) {
        config = openConfig;
        return openConfig != null;
    }

    public static DouYinOpenApi create(Activity activity) {
        return new DouYinOpenApi() {
            @Override
            public boolean share(Share.Request request) {
                Share.Response response = new Share.Response();
                response.state = request.mState;
                if (config == null || config.clientKey == null || config.clientKey.isEmpty()) {
                    response.errorCode = -4;
                    response.errorMsg = "client key";
                } else if (request.mMediaContent == null || !(request.mMediaContent.mMediaObject instanceof ImageObject)) {
                    response.errorCode = -5;
                    response.errorMsg = "media";
                } else if (((ImageObject) request.mMediaContent.mMediaObject).mImagePaths.isEmpty()) {
                    response.errorCode = -3;
                    response.errorMsg = "no image";
                } else {
                    for (String path : ((ImageObject) request.mMediaContent.mMediaObject).mImagePaths) {
                        if (path == null || !new File(path).isFile()) {
                            response.errorCode = -3;
                            response.errorMsg = String.valueOf(path);
                            break;
                        }
                    }
                }
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(activity.getPackageName(), request.callerLocalEntry));
                intent.putExtra(KEY_TYPE, response.getType());
                intent.putExtra(KEY_ERROR_CODE, response.errorCode);
                intent.putExtra(KEY_ERROR_MSG, response.errorMsg);
                intent.putExtra(KEY_STATE, response.state);
                activity.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IApiEventHandler handler) {
                if (intent == null || intent.getIntExtra(KEY_TYPE, 0) != 4) {
                    handler.onErrorIntent(intent);
                    return false;
                }
                Share.Response response = new Share.Response();
                response.errorCode = intent.getIntExtra(KEY_ERROR_CODE, -1);
                response.errorMsg = intent.getStringExtra(KEY_ERROR_MSG);
                response.state = intent.getStringExtra(KEY_STATE);
                handler.onResp(response);
                return true;
            }
        };
    }
}
