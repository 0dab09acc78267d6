/*
 * Middle step of account deletion: collects a real name and an ID card number and shows a pass or
 * error icon beside each as the user types. The submit button stays grey until both fields are
 * valid. The text watchers set the shared nameValid and idValid flags, and onSubmitClick reads
 * them. Submitting re-reads and re-validates both fields, then checks with the server through
 * SdkRequests.queryDeleteAccount. On success it closes and opens AccountDeleteConfirmDialog with
 * the name and ID number.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.notice.queue.SdkRequests;
import app.widget.TextWatcherAdapter;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

public class AccountDeleteVerifyDialog {

    public BaseDialog dialog;
    public EditText nameInput, idInput;
    public ImageView nameHintIcon, idHintIcon;
    public Drawable passIcon, errorIcon;
    public String name, idCard;
    /**
     * Both flags start false, so submit is blocked until each watcher has seen valid text.
     * Clearing a field hides its icon but leaves its flag as it was.
     */
    public boolean nameValid, idValid;
    public TextView submitView;

    public void show() {
        Activity context = AwSDK.mActivity;
        dismissDialog();
        int width = Constants.IS_LANDSCAPE ? 340 : 320;
        dialog = new BaseDialog.Builder(context, "aw_delete_account_check_dialog", AccountDeleteVerifyDialog.class.getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(context, "iv_close"), v -> onCloseClick(v))
                .addViewOnclick(ResourceUtil.getId(context, "tv_certification"), v -> onSubmitClick(v))
                .build();
        dialog.show();
        // swallow the back key
        dialog.setOnKeyListener((iDialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        // The two icons are loaded once per show and reused by both watchers.
        passIcon = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_pass"));
        errorIcon = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_error"));
        submitView = dialog.findViewById(ResourceUtil.getId(context, "tv_certification"));
        nameInput = dialog.findViewById(ResourceUtil.getId(context, "et_name"));
        nameHintIcon = dialog.findViewById(ResourceUtil.getId(context, "iv_name_hint"));
        nameInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String msg = s.toString();
                if (Kits.Empty.check(msg)) {
                    nameHintIcon.setVisibility(View.GONE);
                    return;
                }
                // Bullet, ASCII period and ideographic full stop all become the middle dot before
                // checking, so "A.B" is validated as "A·B". submit applies the same mapping.
                msg = msg.replace("•", "·").replace(".", "·").replace("。", "·");
                nameHintIcon.setVisibility(View.VISIBLE);
                nameValid = Kits.checkName(msg);
                nameHintIcon.setImageDrawable(nameValid ? passIcon : errorIcon);
                // The background is recomputed from both flags on every edit, because a change to
                // either field can change the overall state.
                submitView.setBackgroundResource(
                        nameValid && idValid ? ResourceUtil.getDrawableId(context, "aw_bg_shape_theme_r20") : ResourceUtil.getDrawableId(context, "aw_bg_shape_theme_r20_d4d4d4")
                );
            }
        });

        idInput = dialog.findViewById(ResourceUtil.getId(context, "et_idcard"));
        idHintIcon = dialog.findViewById(ResourceUtil.getId(context, "iv_idcard_hint"));
        idInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String msg = s.toString();
                if (Kits.Empty.check(msg)) {
                    idHintIcon.setVisibility(View.GONE);
                    return;
                }
                // Called with false while typing, and with true on submit.
                idValid = Kits.checkIdCard(msg, false);
                idHintIcon.setVisibility(View.VISIBLE);
                idHintIcon.setImageDrawable(idValid ? passIcon : errorIcon);
                submitView.setBackgroundResource(
                        nameValid && idValid ? ResourceUtil.getDrawableId(context, "aw_bg_shape_theme_r20") : ResourceUtil.getDrawableId(context, "aw_bg_shape_theme_r20_d4d4d4")
                );
            }
        });
    }

    private void onSubmitClick(View v) {
        if (nameValid && idValid) {
            submit();
        }
    }

    private void onCloseClick(View v) {
        dismissDialog();
    }

    public final void submit() {
        // Taps that ClickUtils.isFastClick treats as too quick are ignored.
        if (ClickUtils.isFastClick()) {
            return;
        }
        name = nameInput.getText().toString();
        idCard = idInput.getText().toString();
        // When both fields are empty it returns with no message. Only an empty name gets a toast.
        if (Kits.Empty.check(name) && Kits.Empty.check(idCard)) {
            return;
        }
        if (Kits.Empty.check(name)) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_input_name"));
            return;
        }

        // 格式化
        name = name.replace("•", "·").replace(".", "·").replace("。", "·");
        if (!Kits.checkName(name)) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_input_name"));
            return;
        }
        // An invalid ID number returns here without a toast from this method.
        if (!Kits.checkIdCard(idCard, true)) {
            return;
        }
        SdkRequests.queryDeleteAccount(name, idCard, new BaseHttpListener<BaseHttpResult>() {
            @Override
            public void onNext(BaseHttpResult result) {
                // The name and idCard fields now hold the normalized, validated values, which are
                // handed to the confirm dialog.
                super.onNext(result);
                dismissDialog();
                new AccountDeleteConfirmDialog().show(name, idCard);
            }
        });
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
