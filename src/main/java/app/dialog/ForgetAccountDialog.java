/*
 * Offers ways to recover a forgotten account from a dialog that takes the place of the login page:
 * look up by bound phone, list accounts used on this device, or contact support. showDialog hides
 * the passed login dialog and shows this one, and the back button reverses that. Each choice first
 * records a click event with the device MAC through MMKVUtils, then opens the next dialog and
 * passes forgetAccountDialog to it.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;

import app.notice.queue.SdkRequests;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.FindAccountWithDeviceBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

public class ForgetAccountDialog {

    /**
     * Null until showDialog runs; each showDialog call dismisses the previous one before replacing
     * it.
     */
    public BaseDialog forgetAccountDialog;

    public final void closeDialog() {
        if (forgetAccountDialog != null) {
            forgetAccountDialog.dismiss();
        }
    }

    public void showDialog(final Activity activity, final Dialog loginPageDialog) {
        closeDialog();
        forgetAccountDialog = new BaseDialog.Builder(
                activity, "aw_forget_account_dialog", ForgetAccountDialog.class.getName())
                .widthDp(Constants.IS_LANDSCAPE ? 360 : 330)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), v -> {
                    if (loginPageDialog != null) {
                        loginPageDialog.show();
                    }
                    closeDialog();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_bind_phone"), v -> {
                    saveClickEvent("app_click_isBindPhone");//当前账号是否绑定了手机
                    new FindAccountByPhoneDialog().show(activity, forgetAccountDialog);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_have_login"), v -> {
                    saveClickEvent("app_click_isDeviceLoggedIn");//当前设备登录的其他账号
                    findDeviceAccounts();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_service"), v -> {
                    saveClickEvent("app_click_contactService");//联系客服
                    // A configured service URL opens in the float-ball web dialog. Only when the
                    // URL is empty does IS_SHOW_SERVICE_DIALOG decide whether the native contact
                    // dialog appears; with both unset the tap shows nothing.
                    if (!Kits.Empty.check(Constants.KEFU_MENU_URL)) {
                        FloatBallHelper.get().showWebDialog(Constants.KEFU_MENU_URL);
                    } else {
                        if (Constants.IS_SHOW_SERVICE_DIALOG) {
                            new ContactServiceDialog().show(activity);
                        }
                    }
                })
                .build();

        // The login page is dismissed only after this dialog is built, and then this one is shown.
        if (loginPageDialog != null) {
            loginPageDialog.dismiss();
        }
        forgetAccountDialog.show();
    }

    public void show(final Activity activity, final Dialog loginPageDialog) {
        showDialog(activity, loginPageDialog);
    }

    /**
     * Builds one event with the given name and the device MAC as its property, then hands it to
     * MMKVUtils for storage.
     */
    public final void saveClickEvent(String type) {
        final EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = type;
        eventsBean.properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(eventsBean);
    }

    // 查询当前设备登录过的账号
    public final void findDeviceAccounts() {
        // Uses AwSDK.mActivity rather than the activity passed to showDialog. The response is
        // turned back into a JSON string, the form FindAccountListDialog.show takes, and passed
        // with the constant 1.
        SdkRequests.findAccountByDevice(AwSDK.mActivity, new BaseHttpListener<FindAccountWithDeviceBean>() {
            @Override
            public void onNext(FindAccountWithDeviceBean findAccountList) {
                super.onNext(findAccountList);
                final String jsonStr = FastJsonUtils.toJson(findAccountList);
                new FindAccountListDialog().show(AwSDK.mActivity, forgetAccountDialog, jsonStr, 1);
            }
        });
    }
}
