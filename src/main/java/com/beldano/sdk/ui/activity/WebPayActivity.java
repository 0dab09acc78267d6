/*
 * Hosts a payment page in a WebView. start() packs the URL and the JSON-serialised PayData into an
 * intent and launches this activity for a result. onCreate then reads those extras, wires the
 * toolbar and WebView, and loads the URL. Page scripts reach the SDK through a JsBridge exposed as
 * "awsdk". After the activity has been stopped, coming back to it closes it. Every destroy passes
 * payData to QueryPayIndentDialog.querySubscriptIndent.
 */
package com.beldano.sdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.WebViewConfigPayUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import app.dialog.QueryPayIndentDialog;

import app.login.JsBridge;

public class WebPayActivity extends Activity {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_DATA = "data";
    public WebView webView;
    public TextView titleView;
    public String url;
    public PayData payData;
    /**
     * Set in onStop and never cleared, so any resume that follows a stop finishes the activity.
     */
    public boolean stopped;
    public Animation refreshAnimation;

    public static TextView getTitleView(WebPayActivity activity) {
        return activity.titleView;
    }

    public final void initViews() {
        ProgressBar progressBar = findViewById(ResourceUtil.getId(this,"pb"));
        webView = findViewById(ResourceUtil.getId(this,"webView"));
        WebViewConfigPayUtil.setWebViewConfig(webView);
        // Registered before loadPayUrl runs, because an interface added to a WebView only becomes
        // visible to pages loaded after it is added.
        webView.addJavascriptInterface(new JsBridge(this), "awsdk");

        webView.setWebChromeClient(
                new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        if (progressBar != null) {
                            // At 100 the bar is hidden; at 40, for example, it stays visible and
                            // shows 40.
                            progressBar.setVisibility(newProgress == 100 ? View.INVISIBLE : View.VISIBLE);
                            progressBar.setProgress(newProgress);
                        }
                    }

                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        // Empty titles are ignored, so the toolbar keeps its previous text.
                        if (!Kits.Empty.check(title)) {
                            getTitleView(WebPayActivity.this).setText(title);
                        }
                    }
                });

        findViewById(ResourceUtil.getId(this,"return_view")).setOnClickListener(this::onReturnClicked);
        findViewById(ResourceUtil.getId(this,"close_view")).setOnClickListener(this::onCloseClicked);

         ImageView refreshView = findViewById(ResourceUtil.getId(this,"refresh_view"));
         refreshView.setOnClickListener(v -> onRefreshClicked(refreshView,v));
        // This is assigned at the end of initViews, which is still before any title callback can
        // fire, because loading only starts in loadPayUrl afterwards.
        titleView = findViewById(ResourceUtil.getId(this,"title_text"));
    }

    /**
     * Steps back through the WebView history first, and finishes only when there is no earlier
     * page or no WebView.
     */
    public void handleBack() {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else finish();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "aw_activity_web_pay"));
        // The order is required: loadPayUrl needs url from handleIntent and webView from
        // initViews.
        handleIntent(getIntent());
        initViews();
        loadPayUrl();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogTool.d("调用了payWebview的onDestroy");
        // This runs on every destroy, including back, close and the finish in onResume, with
        // whatever payData was parsed, possibly none.
        QueryPayIndentDialog.querySubscriptIndent(payData);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only url, payData and the result are refreshed here; the page that is showing is not
        // reloaded.
        handleIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Close the page when coming back after it was stopped
        if (stopped) {
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    public static void start(Activity context, String url, PayData data) {
        Intent intent = new Intent(context, WebPayActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // The PayData travels as a JSON string; handleIntent turns it back into an object with
        // FastJsonUtils.toObj.
        intent.putExtra(EXTRA_DATA, FastJsonUtils.toJson(data));
        // Request code 66637 pairs with result code 66636, which handleIntent sets together with
        // the incoming intent.
        context.startActivityForResult(intent, 66637);
    }

    public final void handleIntent(Intent intent) {
        if (intent != null) {
            url = intent.getStringExtra(EXTRA_URL);
            String dataJson = intent.getStringExtra(EXTRA_DATA);
            // A missing or empty data extra leaves payData unchanged: null on first creation, or
            // the earlier value after onNewIntent.
            if (!Kits.Empty.check(dataJson)) payData = FastJsonUtils.toObj(dataJson, PayData.class);
            // The result is set up front, so the caller receives 66636 and the original extras
            // however the activity ends.
            setResult(66636, intent);
        }
    }

    private void onReturnClicked(View v) {
        handleBack();
    }

    private void onCloseClicked(View v) {
        finish();
    }

    private void onRefreshClicked(ImageView view, View v) {
        // The animation is queued on the view while reload starts at once. The Animation is loaded
        // once and then reused.
        view.post(() -> startRefreshAnimation(view));
        if (webView != null) webView.reload();

    }

    private void startRefreshAnimation(ImageView view) {
        if (refreshAnimation == null) {
            refreshAnimation = AnimationUtils.loadAnimation(this,
                    ResourceUtil.getAnimId(this,"aw_anim_refresh"));
        }
        view.startAnimation(refreshAnimation);
    }

    public final void loadPayUrl() {
        // With a null or empty url nothing is loaded and the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
