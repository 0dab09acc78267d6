/*
 * Shows a permission-consent dialog on the main looper, tied to the SDK activity held when the
 * instance is created. Agreeing records an event, closes the dialog and calls
 * PermissionsUtil.initPermission. Rejecting calls PermissionsUtil.startSplash(false), stores the
 * rejection and records an event. Two links open an explanation dialog of type 1 or 2. The back
 * key is consumed, so one of the two buttons has to close it.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.PermissionsUtil;
import com.beldano.sdk.util.ResourceUtil;

public class AuthorityDialog {
    /**
     * Read once at construction, so each dialog uses whichever activity the SDK held when it was
     * created.
     */
    public final Activity activity = AwSDK.mActivity;
    public BaseDialog dialog;

    /**
     * Posting to the main looper lets callers use this from any thread. Each call builds a new
     * instance, so it does not dismiss one shown earlier.
     */
    public static void showAuthority() {
        MainLooper.getInstance().post(()->{
            new AuthorityDialog().showDialog();
        });
    }


    public void showDialog() {
        dismissDialog();
        dialog = new BaseDialog.Builder(activity, "aw_dialog_authority_dialog", AuthorityDialog.class.getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_reject"), v -> onRejectClick(v))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_agree"), v -> onAgreeClick(v))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_authority_save"), v -> AuthorityExplainDialog.showExplainDialog(1))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_authority_phone"), v -> AuthorityExplainDialog.showExplainDialog(2))
                .build();
        dialog.show();
        // Returning true for the back key consumes it, so the dialog cannot be cancelled with
        // back.
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void onAgreeClick(View v) {
        reportEvent("app_permission_request_agree");
        dismissDialog();
        PermissionsUtil.initPermission(activity);
    }

    private void onRejectClick(View v) {
        PermissionsUtil.startSplash(false);
        MMKVUtils.setRejectPermission();
        reportEvent("app_permission_request_refuse");
        dismissDialog();
    }


    /**
     * 上报事件 添加 mac参数
     */
    public final void reportEvent(String eventId) {

        // The event is not sent from here; it is stored through MMKVUtils.saveEventData with the
        // device MAC under "mac".
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = eventId;
        eventsBean.properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(eventsBean);
    }

}
