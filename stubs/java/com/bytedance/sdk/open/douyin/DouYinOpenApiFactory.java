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
import java.util.List;

/**
 * Unlike the Douyin SDK, which hands the share to the Douyin app and can return false, share here
 * always returns true and reports each outcome only through the response intent.
 */
public class DouYinOpenApiFactory {
    private static final String KEY_TYPE = "_aweme_open_sdk_params_type";
    private static final String KEY_ERROR_CODE = "_aweme_open_sdk_params_error_code";
    private static final String KEY_ERROR_MSG = "_aweme_open_sdk_params_error_msg";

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
                // Only ImageObject is read, so any other media object throws ClassCastException
                // here, unlike the Douyin SDK, which also shares video.
                List<String> paths = ((ImageObject) request.mMediaContent.mMediaObject).mImagePaths;
                if (config == null || config.clientKey == null || config.clientKey.isEmpty()) {
                    response.errorCode = -4;
                    response.errorMsg = "client key";
                } else if (paths.isEmpty()) {
                    response.errorCode = -3;
                    response.errorMsg = "no image";
                } else {
                    for (String path : paths) {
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
                activity.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IApiEventHandler handler) {
                if (intent.getIntExtra(KEY_TYPE, 0) != 4) {
                    handler.onErrorIntent(intent);
                    return false;
                }
                Share.Response response = new Share.Response();
                response.errorCode = intent.getIntExtra(KEY_ERROR_CODE, -1);
                response.errorMsg = intent.getStringExtra(KEY_ERROR_MSG);
                handler.onResp(response);
                return true;
            }
        };
    }
}
