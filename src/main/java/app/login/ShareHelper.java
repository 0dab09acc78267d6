/*
 * Shares links, URLs and images, sending each one either through SdkRequests or directly through
 * WeChatLogin depending on whether Constants.WX_APP_ID is empty. shareImageUrl downloads on the io
 * scheduler and hands the bitmap to shareBitmap on the main thread, while shareLink posts all of
 * its work to the main looper.
 */
package app.login;

import android.app.Activity;
import android.graphics.Bitmap;

import com.beldano.sdk.Constants;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;

import app.notice.queue.SdkRequests;
import app.wechat.WeChatLogin;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 分享功能辅助类，提供链接、图片等分享方式
 * 配置了微信 AppId 时直接调用微信分享，否则交由 SDK 请求处理
 */
public class ShareHelper {

    /**
     * Runs on the main looper. An empty share type is ignored before anything is copied.
     */
    public static void shareLink(final Activity activity, final String shareType, final String copyText, final String extraInfo) {
        // Posting means the checks run later on the main thread, so the method returns before
        // anything is copied or sent.
        MainLooper.getInstance().post(() -> {
            if (Kits.Empty.check(shareType)) {
                return;
            }
            //复制口令
            if (!Kits.Empty.check(copyText)) {
                // The text is copied to the clipboard before the share request is sent.
                Kits.App.copyClipboard(activity, copyText);
            }
            SdkRequests.inviteShare(shareType, copyText, extraInfo);
        });
    }

    public static void shareUrl(Activity activity, String url, String title, String desc, int shareType) {
        if (Kits.Empty.check(url)) {
            LogTool.e("url不能为空！");
            return;
        }
        // With WX_APP_ID empty the share goes to SdkRequests.shareToWeChat tagged share_url; with
        // it set, WeChatLogin.shareUrl is called directly. An empty url is logged and dropped
        // before either.
        if (Kits.Empty.check(Constants.WX_APP_ID)) {
            SdkRequests.shareToWeChat(activity, "share_url", url, title, desc, shareType);
        } else {
            WeChatLogin.shareUrl(url, title, desc, shareType);
        }
    }

    /**
     * 下载图片后分享
     */
    public static void shareImageUrl(Activity activity, String imageUrl, int type) {
        // Any failure while downloading, including a null bitmap, reaches the error handler, which
        // passes null so shareBitmap logs and returns.
        Observable.create((ObservableOnSubscribe<Bitmap>) emitter -> {
            emitter.onNext(Kits.urlToBitmap(imageUrl));
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bitmap -> {
            shareBitmap(activity, bitmap, type);
        }, throwable -> shareBitmap(activity, null, type)); // RxJava 2 turns onNext(null) into an error
    }

    public static void shareBitmap(Activity activity, Bitmap bitmap, int type) {
        if (bitmap == null) {
            LogTool.e("微信分享图片bitmap不能为空！");
            return;
        }
        // Same routing as shareUrl, with the share_picture tag on the SdkRequests path.
        if (Kits.Empty.check(Constants.WX_APP_ID)) {
            SdkRequests.shareToWeChat(activity, "share_picture", bitmap, type);
        } else {
            WeChatLogin.sharePicture(bitmap, type);
        }
    }
}
