/*
 * Builds and shows an account-info dialog that appends the stored account (or a fallback user id),
 * channel id, device identifiers, version string and package name to the label text already in the
 * layout. Rows whose device value is empty are hidden. The copy button joins all row texts into
 * the clipboard. The back key is swallowed, so only the close button dismisses the dialog.
 * showWithUserId stores the fallback id and then shows.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

/**
 * 账号信息
 */
public class AccountInfoDialog {
    public BaseDialog dialog;
    /**
     * Captured when the instance is created, so each instance stays tied to the activity that was
     * current at that moment.
     */
    public final Activity activity = AwSDK.mActivity;
    public TextView userIdText;
    public TextView channelIdText;
    public TextView imeiText;
    public TextView imei2Text;
    public TextView oaidText;
    public TextView versionText;
    public TextView packageNameText;
    /**
     * Fallback shown only when no stored user info exists.
     */
    public String userId;

    public void showWithUserId(String username)  {
        userId = username;
        showInfoDialog();
    }

    /**
     * 显示提示
     */
    public void showInfoDialog() {
        // Closes a dialog previously shown by this same instance, so repeated calls do not stack
        // windows.
        dismissDialog();
        dialog = new BaseDialog.Builder(activity, "aw_dialog_show_hint_msg", AccountInfoDialog.class.getName()).widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), view -> onCloseClick(view))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_copy"), this::copyInfo)
                .build();
        // 显示弹窗
        dialog.show();
        //拦截返回
        dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        // Views are looked up only after show(), once the layout is attached.
        userIdText = dialog.findViewById(ResourceUtil.getId(activity, "tv_userid"));
        channelIdText = dialog.findViewById(ResourceUtil.getId(activity, "tv_channel_id"));
        imeiText = dialog.findViewById(ResourceUtil.getId(activity, "tv_imei"));
        imei2Text = dialog.findViewById(ResourceUtil.getId(activity, "tv_imei2"));
        oaidText = dialog.findViewById(ResourceUtil.getId(activity, "tv_oa_id"));
        versionText = dialog.findViewById(ResourceUtil.getId(activity, "tv_version_name"));
        packageNameText = dialog.findViewById(ResourceUtil.getId(activity, "tv_package_name"));
        // Row priority: stored account first, then userId, otherwise the row is hidden.
        LoginResultBean.DataBean info= MMKVUtils.getUserInfo();
        if(info != null) {
            // The layout's own text is kept as a prefix, and the value is appended after it.
            userIdText.setText(userIdText.getText()+info.account);
        }else {
            if(!Kits.Empty.check(userId)) {
                userIdText.setText(userIdText.getText()+userId);
            }else {
                userIdText.setVisibility(View.GONE);
            }
        }
        // The channel row is never hidden, even when the channel id is empty.
        channelIdText.setText(channelIdText.getText()+ChannelManage.channelId);
        // Text is set before the emptiness check, so a hidden row still carries its label plus the
        // empty value.
        imeiText.setText(imeiText.getText()+Constants.IMEI);
        if(Kits.Empty.check(Constants.IMEI)){
            imeiText.setVisibility(View.GONE);
        }else {
            imeiText.setVisibility(View.VISIBLE);
        }
        imei2Text.setText(imei2Text.getText()+Constants.IMEI2);
        if(Kits.Empty.check(Constants.IMEI2)){
            imei2Text.setVisibility(View.GONE);
        }else {
            imei2Text.setVisibility(View.VISIBLE);
        }
        oaidText.setText(oaidText.getText()+Constants.OAID);
        if(Kits.Empty.check(Constants.OAID)){
            oaidText.setVisibility(View.GONE);
        }else {
            oaidText.setVisibility(View.VISIBLE);
        }
        // Appends versionName, versionCode and 3.4.8 joined by "&"; versionName 1.2 and code 12
        // give "1.2&12&3.4.8".
        versionText.setText(versionText.getText()+ Kits.Package.getVersionName()+"&"+ Kits.Package.getVersionCode()+"&3.4.8");
        packageNameText.setText(packageNameText.getText()+DeviceUtil.getPackageName());
    }

    private void copyInfo(final View view) {
        // Hidden rows are included too. The order is user, channel, IMEI, OAID, IMEI2, version,
        // package, which differs from the screen field order. Every line, including the last, ends
        // with a newline.
        String message = userIdText.getText().toString() + "\n"
                + channelIdText.getText().toString() + "\n"
                + imeiText.getText().toString() + "\n"
                + oaidText.getText().toString() + "\n"
                + imei2Text.getText().toString() + "\n"
                + versionText.getText().toString() + "\n"
                + packageNameText.getText().toString() + "\n";
        Kits.App.copyClipboard(activity, message);
        ToastUtil.toast(ResourceUtil.getString("aw_clipboard_is_copy"));
    }
    private void onCloseClick(View view) {
        dismissDialog();
    }
    /**
     * 取消弹窗
     */
    public final void dismissDialog() {
        // Null check lets dismiss be called before anything was ever shown.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
