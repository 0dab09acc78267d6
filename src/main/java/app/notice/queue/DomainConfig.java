/*
 * Keeps the base URLs as mutable statics. Four of them start from the manifest value, and the two
 * event URLs start empty. Each getter builds a fresh ApiService from HttpClientManager using
 * whatever URL the field holds at that moment.
 */
package app.notice.queue;

import com.beldano.sdk.net.ApiService;
import com.beldano.sdk.util.Kits;

import app.network.HttpClientManager;

/**
 * 接口域名配置：先用清单 meta-data AW_BASE_URL，拉到 SDK 配置后由 SdkConfigHelper 覆盖
 */
public class DomainConfig {

    /**
     * The four URL fields copy this value once, during class initialization. Changing domain later
     * does not change them, so each one has to be reassigned separately.
     */
    public static String domain = Kits.Package.getAppMetaData("AW_BASE_URL");

    public static String apiBaseUrlPhp = domain;
    public static String payUrl = domain;
    public static String apiBaseUrlGo = domain;
    public static String channelReportUrl = domain;
    // 数据中心上报地址，只来自 SDK 配置
    public static String eventUrl = "";
    public static String eventUrlV3 = "";

    public static ApiService getApi() {
        // The field is read on every call, so overrides apply to services created afterwards.
        return HttpClientManager.getInstance().getService(apiBaseUrlPhp, true).create(ApiService.class);
    }

    public static ApiService getPayApi() {
        return HttpClientManager.getInstance().getService(payUrl, true).create(ApiService.class);
    }

    public static ApiService getLoginApi() {
        return HttpClientManager.getInstance().getService(apiBaseUrlGo, true).create(ApiService.class);
    }
}
