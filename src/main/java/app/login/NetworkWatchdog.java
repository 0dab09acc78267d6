/*
 * Polls connectivity every second on a shared scheduled executor and drives the network hint
 * dialog from a count of consecutive offline seconds. noNetworkLimit and the isNoNetwork switch
 * are filled by SdkConfigHelper.applyConfigFields, so startNetworkWatch schedules nothing unless
 * config was applied first.
 */
package app.login;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;

import java.util.concurrent.TimeUnit;

import app.dialog.NetworkHintDialog;
import app.netpolicy.NetworkPolicy;

/**
 * 网络连接监听器，用于检测网络断开并在达到阈值后提示用户
 * 每秒检测一次网络连接，当网络中断达到指定阈值后显示提示弹窗
 */
public class NetworkWatchdog {

    /** 无网容忍时长 */
    public static volatile int noNetworkLimit;
    /** 无网累积时长 */
    public static volatile int noNetworkSeconds;

    public static void startNetworkWatch() {
        if (Constants.IS_TD) {
            return;
        }
        if (!SdkConfigHelper.isNoNetwork) {
            return;
        }
        //网络连接监听器
        AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(() -> {
            if (ContextUtil.isDestroy(AwSDK.mApplication)) {
                return;
            }
            boolean isNetConnected = Kits.isNetConnected(AwSDK.mApplication);
            if (!isNetConnected && !Kits.Empty.check(MMKVUtils.getToken()) && NetworkPolicy.checkEnabled) {
                noNetworkSeconds++;
                // With a limit of 5, the hint is posted on the fifth offline tick and again on
                // every later offline tick; a limit left at 0 shows it on the first offline tick.
                if (noNetworkSeconds >= noNetworkLimit) {
                    MainLooper.getInstance().post(NetworkHintDialog::showNetworkHint);
                }
            } else {
                noNetworkSeconds = 0;
                MainLooper.getInstance().post(NetworkHintDialog::dismissNetworkHint);
            }
        }, 1, 1, TimeUnit.SECONDS);
    }
}
