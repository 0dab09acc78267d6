/*
 * Sends role and ad reports to DomainConfig.channelReportUrl, each only when its SdkConfigHelper
 * flag is on. A report made before both init and startReport have run is queued in pending.
 * startReport sends the queue only if init has already run. Each send adds the base parameters and
 * the current token, then posts the JSON on the network executor and only logs the reply.
 */
package app.report;

import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.HttpUtil;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.login.SdkConfigHelper;
import app.notice.queue.DomainConfig;

/**
 * 角色、广告上报：按配置开关（is_role_report / is_client_ad_report）以 JSON 发往渠道上报地址。
 * 同意隐私后 init，登录后 startReport；在此之前的上报先存着，登录后带上用户补发
 */
public class ReportClient {
    /**
     * Reports are sent directly only when both flags are true. They are never reset.
     */
    private static volatile boolean initialized;
    private static volatile boolean started;
    /**
     * Guarded by the class lock that report and startReport both hold.
     */
    private static final List<Map<String, Object>> pending = new ArrayList<>();

    public static void init() {
        initialized = true;
    }

    /**
     * Calls must happen in order: init, then startReport. If startReport runs first, the queue is
     * not flushed, and a later init does not flush it either.
     */
    public static synchronized void startReport() {
        started = true;
        if (!initialized) return;
        for (Map<String, Object> body : pending) {
            send(body);
        }
        // The queue is cleared only after every queued body has been passed to send.
        pending.clear();
    }

    public static void reportGame(GameReportData data) {
        if (!SdkConfigHelper.isRoleReport) return;
        Map<String, Object> body = new HashMap<>();
        body.put("report_type", "role");
        body.put("data", data);
        report(body);
    }

    public static void reportAd(AdReportData data) {
        if (!SdkConfigHelper.isClientAdReport) return;
        Map<String, Object> body = new HashMap<>();
        body.put("report_type", "ad");
        body.put("data", data);
        report(body);
    }

    /**
     * This is synchronized with startReport, so a body cannot slip into pending while the queue is
     * being drained and then be lost.
     */
    private static synchronized void report(Map<String, Object> body) {
        if (!initialized || !started) {
            pending.add(body);
            return;
        }
        send(body);
    }

    private static void send(Map<String, Object> body) {
        // Parameters and token are added at send time, so a report queued before login leaves with
        // the token saved after login.
        body.putAll(HttpUtil.getBaseParamsMap());
        body.put("token", MMKVUtils.getToken());
        // The URL and JSON are taken on the calling thread, so later changes to the body or URL do
        // not affect this post.
        final String url = DomainConfig.channelReportUrl;
        final String json = FastJsonUtils.toJson(body);
        AppExecutors.getInstance().networkIO().execute(() -> {
            // The reply is only logged, and a failed post is not queued again.
            String result = HttpUtil.sendPost(url, json);
            LogTool.d("report " + body.get("report_type") + " -> " + result);
        });
    }
}
