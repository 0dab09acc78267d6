/*
 * Builds and caches one Retrofit service and one OkHttp client per base URL, and supplies Rx
 * transformers for threading and for turning response flags into HttpError failures. createService
 * picks a config from the argument, then the one stored for that URL, then the static default. It
 * builds the client through createClient and records the service and config under the URL. A
 * default config must be set, or a config passed, before the first call, or checkConfig throws.
 */
package app.network;

import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.fastjson.FastJsonConverterFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import auth.AuthManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public class HttpClientManager {

    /**
     * All three maps are keyed by base URL and filled by createService and createClient; configs
     * remembers the config used, so a later call without one reuses it.
     */
    public Map<String, HttpConfig> configs = new HashMap<>();
    public Map<String, Retrofit> services = new HashMap<>();
    public Map<String, OkHttpClient> clients = new HashMap<>();

    /**
     * Lazily created with double-checked locking; volatile makes the fully built instance visible
     * to other threads.
     */
    public static volatile HttpClientManager instance;
    public static HttpConfig defaultConfig;

    public static void setDefaultConfig(HttpConfig config) {
        defaultConfig = config;
    }

    public static HttpClientManager getInstance() {
        if (instance == null) {
            synchronized (HttpClientManager.class) {
                if (instance == null) {
                    instance = new HttpClientManager();
                }
            }
        }
        return instance;
    }

    public static <T extends BaseResponse> ObservableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T extends BaseResponse> ObservableTransformer<T, T> applyResponseCheck() {
        // Checks run in this order and the first match wins: a response that reports login failure
        // and is also not successful fails with 401, not 4. Only a response passing every check is
        // emitted unchanged.
        return upstream -> upstream.flatMap(response -> {
            if (response.isLoginFail()) {
                return Observable.error(new HttpError(response.getErrorMsg(), 401));
            } else if (response.isBanEmulator()) {
                return Observable.error(new HttpError(response.getErrorMsg(), 405));
            } else if (response.isNeedAuth()) {
                return Observable.error(new HttpError(response.getErrorMsg(), 407));
            } else if (response.isNeedBindPhone()) {
                return Observable.error(new HttpError(response.getErrorMsg(), 406, response.getWX()));
            } else if (response.isCoinLack()) {
                return Observable.error(new HttpError(response.getErrorMsg(), 409));
            } else if (response.isAccountDisable()) {
                return Observable.error(new HttpError(response.getErrorMsg(), 410, response.getErrData()));
            } else if (response.isPreventAddiction()) {
                //防沉迷
                return Observable.error(new HttpError(response.getErrorMsg(), 411));
            } else if (!response.isSuccess()) {
                return Observable.error(new HttpError(response.getErrorMsg(), 4));
            } else {
                return Observable.just(response);
            }

        });
    }

    public Retrofit getService(String baseUrl, boolean withRxAdapter) {
        // Passing a null config makes createService fall back to the stored or default config.
        return createService(baseUrl, null, withRxAdapter);
    }

    public static HttpConfig getDefaultConfig() {
        return defaultConfig;
    }


    public Retrofit createService(String baseUrl, HttpConfig httpConfig, boolean withRxAdapter) {
        if (Kits.Empty.check(baseUrl)) {
            throw new IllegalStateException("baseUrl can not be null");
        }
        //apply cache
        if (services.get(baseUrl) != null) {
            return services.get(baseUrl);
        }
        HttpConfig config = httpConfig;
        if (config == null) {
            //apply last user config
            config = configs.get(baseUrl);
            if (config == null) {
                //apply default config by the user
                config = defaultConfig;
            }
        }
        // Throws when no config was passed, stored or set as default.
        checkConfig(config);
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(createClient(baseUrl, config))
                //used alibaba fastjson
                .addConverterFactory(FastJsonConverterFactory.create());
        if (withRxAdapter) {
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        }
        Retrofit service = builder.build();
        services.put(baseUrl, service);
        configs.put(baseUrl, config);
        return service;
    }

    public final OkHttpClient createClient(String baseUrl, HttpConfig config) {
        if (Kits.Empty.check(baseUrl)) {
            throw new IllegalStateException("baseUrl can not be null");
        }
        // A cached client is returned even when a different config is passed, so that config's
        // timeouts and interceptors are not applied.
        if (clients.get(baseUrl) != null) {
            return clients.get(baseUrl);
        }
        checkConfig(config);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Zero means unset and falls back to 10*1000 = 10000 ms; a config returning 5000 gets 5000
        // ms.
        builder.connectTimeout(config.getConnectTimeout() != 0L ? config.getConnectTimeout() : 10*1000, TimeUnit.MILLISECONDS);
        builder.readTimeout(config.getReadTimeout() != 0L ? config.getReadTimeout() : 10*1000, TimeUnit.MILLISECONDS);

        CookieJar cookieJar = config.getCookieJar();
        if (cookieJar != null) {
            builder.cookieJar(cookieJar);
        }

        // configHttp runs before the interceptors below are added, so any interceptors it adds
        // come first in the chain.
        config.configHttp(builder);

        TokenProvider tokenProvider = config.getTokenProvider();
        if (tokenProvider != null) {
            // Interceptors are added in a fixed order: token header, auth, the config's own list,
            // then logging last, so logging sees the request as the earlier ones pass it on.
            builder.addInterceptor(new HeaderInterceptor(tokenProvider));
        }

        if (config.isAuthEnabled()) {
            builder.addInterceptor(AuthManager.getInstance().getInterceptor());
        }

        Interceptor[] interceptors = config.getInterceptors();
        if (!Kits.Empty.check(interceptors)) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }

        if (config.isLogEnabled()) {
            builder.addInterceptor(new LoggingInterceptor());
        }

        OkHttpClient client = builder.build();
        clients.put(baseUrl, client);
        // The config is recorded here too, so a client built directly still sets the config that
        // createService later uses for this URL.
        configs.put(baseUrl, config);
        return client;
    }

    public final void checkConfig(HttpConfig config) {
        if (config == null) {
            throw new IllegalStateException("must register provider first");
        }
    }

}
