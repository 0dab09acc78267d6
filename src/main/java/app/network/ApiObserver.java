/*
 * Base Rx observer for API calls. It wraps any non-HttpError failure in an HttpError with a
 * numeric code and offers it to the default config's handleError. The subclass's onFail runs only
 * when that handler is skipped, absent or returns false.
 */
package app.network;

import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

import io.reactivex.observers.DisposableObserver;

public abstract class ApiObserver<T extends BaseResponse> extends DisposableObserver<T> {

    /**
     * Subclasses return false to send every error straight to onFail.
     */
    public boolean useCommonErrorHandler() {
        return true;
    }

    @Override
    public void onError(Throwable e) {
        // A null throwable is dropped, so neither the shared handler nor onFail runs.
        if (e == null) {
            return;
        }
        HttpError error;

        if (!(e instanceof HttpError)) {
            if (e instanceof UnknownHostException || e instanceof TimeoutException) {
                error = new HttpError(e, 1);
            } else if (e instanceof JSONException) {
                error = new HttpError(e, 0);
            } else {
                error = new HttpError(e, 5);
            }
        } else {
            error = (HttpError) e;
        }
        //拦截处理基础错误码
        if (useCommonErrorHandler() && HttpClientManager.getDefaultConfig() != null
                && HttpClientManager.getDefaultConfig().handleError(error)) {
            return;
        }
        onFail(error);
    }

    @Override
    public void onComplete() {
    }

    public abstract void onFail(HttpError error) ;

}
