/*
 * Shows customer service contacts from the configured Constants.KEFU_BEAN. With no configuration
 * it shows a toast and no dialog. Otherwise it fills the QQ, WeChat and phone labels and hides
 * each row whose value is empty. Tapping the QQ label opens contact_kefu in a browser, and tapping
 * the phone label opens the dialer with that number.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

public class ContactServiceDialog {

    public BaseDialog dialog;

    public void show(Activity context) {
        // The event is saved before the null check, so it is recorded even when no dialog appears.
        MMKVUtils.saveEventData("app_contact_service");
        dismissDialog();
        SdkConfigBean.DataBean.KefuBean kefuBean = Constants.KEFU_BEAN;
        if (kefuBean == null) {
            ToastUtil.toast(ResourceUtil.getString("aw_not_has_server_msg"));
            return;
        }

        int width = 320;
        dialog = new BaseDialog.Builder(context, "aw_dialog_service", ContactServiceDialog.class.getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(context, "iv_back"), v -> onCloseClick(v))
                .addViewOnclick(ResourceUtil.getId(context, "tv_qq_number"), v -> {
                    // When contact_kefu is empty, the tap does nothing.
                    String contact_kefu = Constants.KEFU_BEAN.contact_kefu;
                    if (Kits.Empty.check(contact_kefu)) {
                        return;
                    }
                    Kits.App.openBrowser(context, contact_kefu);
                }).addViewOnclick(ResourceUtil.getId(context, "tv_phone_number"), v -> {
                    String phone = Constants.KEFU_BEAN.phone;
                    if (Kits.Empty.check(phone)) {
                        return;
                    }
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    context.startActivity(intent);
                }).build();
        dialog.show();

        RelativeLayout qq = dialog.findViewById(ResourceUtil.getId(context, "qq"));
        RelativeLayout wx = dialog.findViewById(ResourceUtil.getId(context, "wx"));
        RelativeLayout ph = dialog.findViewById(ResourceUtil.getId(context, "phone"));
        TextView tvQQ = dialog.findViewById(ResourceUtil.getId(context, "tv_qq_number"));
        TextView tvWX = dialog.findViewById(ResourceUtil.getId(context, "tv_wx_number"));
        TextView tvPH = dialog.findViewById(ResourceUtil.getId(context, "tv_phone_number"));
        // Labels are set before the empty checks. A row with an empty value is then hidden as a
        // whole, label included.
        tvQQ.setText(kefuBean.qq);
        tvWX.setText(kefuBean.weixin);
        tvPH.setText(kefuBean.phone);
        if (Kits.Empty.check(kefuBean.qq)) {
            qq.setVisibility(View.GONE);
        }
        if (Kits.Empty.check(kefuBean.weixin)) {
            wx.setVisibility(View.GONE);
        }
        if (Kits.Empty.check(kefuBean.phone)) {
            ph.setVisibility(View.GONE);
        }
    }

    private void onCloseClick(View v) {
        dismissDialog();
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
