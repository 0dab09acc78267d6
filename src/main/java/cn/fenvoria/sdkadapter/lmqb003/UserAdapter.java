/*
 * Adapts the game framework's user adapter to AwSDK. initSDK shows a blocking spinner, registers
 * the login, pay and subscription listeners and starts X5 on the UI thread. The first onLogin then
 * runs sdk_init, whose privacy agreement sets is_init, hides the spinner and starts login. Login
 * success stores the account, later used as site_uid in onPay, and forwards it via loginSuccess;
 * logout sets is_awLogout and reloads the activity. setRole forwards role events to AwSDK as game
 * reports.
 */
package cn.fenvoria.sdkadapter.lmqb003;

import android.app.Activity;
import android.app.ProgressDialog;

import cn.xy505.lmqb003.MainActivity;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayExtData;
import com.beldano.sdk.callback.AwPrivacyListener;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.callback.SubscriptionListener;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.calvifen.h5game.H5ApplicationHelper;
import com.fenvoria.baseAdapter.BaseUserAdapter;
import com.fenvoria.entity.OrderInfo;
import com.fenvoria.entity.RoleInfo;

import java.math.BigDecimal;

public class UserAdapter extends BaseUserAdapter {
    private static UserAdapter instance;
    public String sdkAccount;
    public ProgressDialog progressDialog;
    /**
     * Set by the onLogout callback and cleared by onBtnLogin, which calls logout only when this is
     * false.
     */
    public boolean is_awLogout=false; //是否已经logout退出
    /**
     * Becomes true only when the privacy prompt is agreed to; after a rejection each onLogin calls
     * sdk_init again.
     */
    private boolean is_init = false; //是否已经初始化sdk
    public MainActivity my_activiyt = null;

    /**
     * sdk支付结果回调
     */
    public static final int PAY_RESULT = 3001;

    public static UserAdapter getInstance() {
        if (instance == null) {
            instance = new UserAdapter();
        }
        return instance;
    }

    private String mContinueTokenRecord;

    @Override
    /**
     * 初始化sdk
     */
    public void initSDK(Activity activity) {
        // The spinner cannot be cancelled and is dismissed only by sdk_init's agree or reject
        // callback, so it stays up until onLogin triggers sdk_init.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle (ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("加载中...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The cast throws ClassCastException unless the activity is a MainActivity; the login
        // callbacks rely on this reference.
        my_activiyt = (MainActivity)activity;

        // Listeners are registered before init and login so that the login result is caught.
        awSdkListener();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                H5ApplicationHelper.initX5();
            }
        });

    }


    public void sdk_init() {
        // progressDialog and my_activiyt come from initSDK, so this needs initSDK to have run.
        AwSDK.getInstance().init(my_activiyt, new AwPrivacyListener() {
            @Override
            public void onAgree() {
                is_init = true;
                progressDialog.dismiss();
                AwSDK.getInstance().startLogin();

            }

            @Override
            public void onReject() {
                progressDialog.dismiss();
            }
        });
    }

    //拉起支付
    @Override
    public void onPay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {
        PayData payData = new PayData();
        // Fen to yuan, keeping the fraction: 650 becomes "6.5" and 99 becomes "0.99".
        payData.amount=BigDecimal.valueOf(orderInfo.getAmount().longValue(), 2).stripTrailingZeros().toPlainString();
        payData.goodsName=orderInfo.getGoodsDesc();
        payData.goodsId = orderInfo.getGoodsId();
        payData.amount_unit="CNY";
        payData.notify_url = "https://pay-notify.example/recharge/appid/APP_ID";
        payData.orderNum = orderInfo.sdkOrderId;  //透传参数
        // sdkAccount is set only by a login success, so it is null for a payment made before
        // login.
        payData.site_uid = sdkAccount;
        PayExtData ext = new PayExtData();
        ext.server_id = roleInfo.getServerId();
        ext.role_id = roleInfo.getRoleId();
        // Server and role ids travel as a JSON string in ext.
        payData.ext = FastJsonUtils.toJson(ext);


        AwSDK.getInstance().pay(payData);
    }

    @Override
    public void onExit(Activity activity) {
    }

    @Override
    public void onLogin(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Once initialised, a repeat login goes through onBtnLogin instead of initialising
                // again.
                if (is_init) {
                    onBtnLogin(activity);
                }
                else{
                    sdk_init();
                }
            }
        });

    }
    //登录按钮
    @Override
    public void onBtnLogin(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If onLogout has fired since the last call, this only clears the flag; otherwise
                // it asks the SDK to log out.
                if (is_awLogout) {
                    is_awLogout = false;
                } else {
                    AwSDK.getInstance().logout();
                }
            }
        });
    }

    /**
     * 上报游戏角色
     * @param activity Activity
     * @param roleInfo RoleInfo
     * @param save Boolean
     */
    @Override
    public void setRole(Activity activity, RoleInfo roleInfo, boolean save) {
        super.setRole(activity,roleInfo,save);

        GameReportData gameReportData = new GameReportData();
        // Both create and login report entersvr, and login also calls enterGameMain; any other
        // type leaves reportType at its default.
        switch (roleInfo.getType()) {
            case "create":   //创建角色
                gameReportData.reportType = "entersvr";
                break;
            case "login":    //登录角色
                AwSDK.getInstance().enterGameMain(roleInfo.getServerId(), roleInfo.getRoleId());
                gameReportData.reportType = "entersvr";
                break;
            case "upLv":    //角色等级变化
                gameReportData.reportType = "levelup";
                break;
            default:
                break;
        }
        gameReportData.level = roleInfo.getRoleLevel();
        // time and regTime both take getTime() narrowed to int, so they carry the same value.
        gameReportData.time = roleInfo.getTime().intValue();
        gameReportData.regTime = roleInfo.getTime().intValue();
        gameReportData.serverId = roleInfo.getServerId();
        gameReportData.roleId = roleInfo.getRoleId();
        gameReportData.nickName = roleInfo.getRoleName();
        gameReportData.ext = "";
        AwSDK.getInstance().gameReport(gameReportData);

    }
    public void awSdkListener()
    {
        //1、设置 AwSDK 登录监听
        AwSDK.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onLoginSuccess(LoginResultBean.DataBean data) {
                // 登录成功
                sdkAccount = data.account;
                // Hides the game's login button before handing account and token to loginSuccess.
                my_activiyt.hidLoginButtonListener();
                loginSuccess(data.account,data.token);

            }

            @Override
            public void onLogout(int type) {
                //重新打开登录界面
                is_awLogout = true;
                my_activiyt.reload();

            }
        });
        //2、设置 AwSDK 支付监听
        AwSDK.getInstance().setPayListener(new PayListener() {
            @Override
            public void onSuccess(String orderId, String cpOrderId, String productId) {
                //sdk充值成功回调函数
            }

            @Override
            public void onFail(String orderId, String cpOrderId, String productId, String msg) {
                // 支付失败
            }

            @Override
            public void onCancel(String msg) {
                //已取消

            }
        });
        //3、设置 AwSDK 订阅监听
        AwSDK.getInstance().setSubscriptionListener(new SubscriptionListener() {
            @Override
            public void onSuccess(String orderId, String cpOrderId) {
                // 订阅成功
            }

            @Override
            public void onFail(String orderId, String cpOrderId, String productId, String msg) {
                // 订阅失败
            }

            @Override
            public void onTerminate(boolean isOnlyClose) {
            }
        });


    }
    public void onPaySuccess(String orderId,String cpOrderId) {

    }

    @Override
    public boolean showSelfExit() {
        return true;
    }

}
