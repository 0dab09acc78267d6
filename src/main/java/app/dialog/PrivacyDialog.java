/*
 * Shows the first-start agreement dialog. Its hint text gets four clickable, underlined,
 * theme-coloured links, and each link opens its agreement URL through AgreementOpener. The static
 * entry point posts construction through MainLooper. The back key is consumed, so only the reject
 * or agree buttons end the dialog. Reject records the refusal and ends the process two seconds
 * later. Agree saves the config, records the event, and then either shows AuthorityDialog or
 * starts permission requests. Events pass through reportEvent, which saves each one and sends a
 * report.
 */
package app.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.PermissionsUtil;
import com.beldano.sdk.util.ResourceUtil;

import app.notice.queue.SdkRequests;

public class PrivacyDialog {
    public BaseDialog dialog;

    public static void showDialog(Activity activity, SdkConfigBean.DataBean data) {
        // Each call creates a new PrivacyDialog instance, so dismissDialog only ever closes that
        // instance's own dialog.
        MainLooper.getInstance().post(() -> new PrivacyDialog().show(activity, data));
    }

    public final void show(Activity activity, SdkConfigBean.DataBean data) {
        dismissDialog();
        // The show event is reported before the dialog is built.
        reportEvent(data, "app_show_agreement_privacy");
        // The two permission items open AuthorityExplainDialog with codes 1 and 2; they have no
        // other handling here.
        dialog = new BaseDialog.Builder(activity, "aw_dialog_first_start", PrivacyDialog.class.getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_reject"), view -> onRejectClick(data, view))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_agree"), view -> onAgreeClick(data, activity, view))
                .addViewOnclick(ResourceUtil.getId(activity, "permission_stroe"), view -> AuthorityExplainDialog.showExplainDialog(1))
                .addViewOnclick(ResourceUtil.getId(activity, "permission_phone"), view -> AuthorityExplainDialog.showExplainDialog(2))
                .build();
        dialog.show();
        // The listener returns true for KEYCODE_BACK on both key down and key up, so back never
        // cancels the dialog. Other keys return false and keep their default handling.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        LinearLayout permissionLayout = dialog.findViewById(ResourceUtil.getId(activity, "ll_permission"));
        // The permission list and its tip are hidden when IS_SHOW_PRIVACY_EXPLAIN is set. In that
        // case onAgreeClick shows AuthorityDialog instead, unless a rejection is stored.
        permissionLayout.setVisibility(Constants.IS_SHOW_PRIVACY_EXPLAIN ? View.GONE : View.VISIBLE);
        TextView permissionTip = dialog.findViewById(ResourceUtil.getId(activity, "tv_permission_tip"));
        permissionTip.setVisibility(Constants.IS_SHOW_PRIVACY_EXPLAIN ? View.GONE : View.VISIBLE);
        TextView hintView = dialog.findViewById(ResourceUtil.getId(activity, "tv_hint"));
        // The spans are laid over the layout's own text, so the offsets below must match whatever
        // that string resource holds.
        String hintText = hintView.getText().toString();

        //四个子串依次排列，长度固定，相邻子串之间隔一个字符
        int childStart = hintText.indexOf(activity.getString(ResourceUtil.getStringId(activity, "aw_child_privacy_agreement")));
        // Offsets depend on the hint text. The children's agreement title must be found, and the
        // four link texts must run 8, 6, 6 and 11 characters with one character between each.
        // Example: childStart 10 gives spans 10–18, 19–25, 26–32 and 33–44. If indexOf returns -1,
        // or the text is shorter than threeEnd, setSpan throws IndexOutOfBoundsException.
        int childEnd = childStart + 8;
        int userStart = childEnd + 1;
        int userEnd = userStart + 6;
        int yszcStart = userEnd + 1;
        int yszcEnd = yszcStart + 6;
        int threeStart = yszcEnd + 1;
        int threeEnd = threeStart + 11;


        // Each of the four ranges receives a click span, an underline span and a colour span.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at a range's edges out of that span.
        SpannableString spannableString = new SpannableString(hintText);
        //设置第一个子串的点击事件
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Every click span passes this dialog's activity to AgreementOpener along with its
                // own URL constant.
                AgreementOpener.open(activity,Constants.CHILDREN_URL);
            }
        }, childStart, childEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置第二个子串的点击事件
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AgreementOpener.open(activity,Constants.AGREEMENT_URL);
            }
        }, userStart, userEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置第三个子串的点击事件
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AgreementOpener.open(activity,Constants.PRIVACY_URL);
            }
        }, yszcStart, yszcEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置第四个子串的点击事件
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AgreementOpener.open(activity,Constants.THREE_SHARE_URL);
            }
        }, threeStart, threeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //第一个子串开始添加下划线
        spannableString.setSpan(new UnderlineSpan(), childStart, childEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //第二个子串开始添加下划线
        spannableString.setSpan(new UnderlineSpan(), userStart, userEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //第三个子串开始添加下划线
        spannableString.setSpan(new UnderlineSpan(), yszcStart, yszcEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //第四个子串开始添加下划线
        spannableString.setSpan(new UnderlineSpan(), threeStart, threeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The colour is resolved once. A new ForegroundColorSpan is still created for each range,
        // because passing the same span object to setSpan again moves it instead of adding a copy.
        int color = ContextCompat.getColor(activity, ResourceUtil.getColorId(activity, "aw_theme_color"));
        //设置第一个子串的颜色
        spannableString.setSpan(new ForegroundColorSpan(color), childStart, childEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置第二个子串的颜色
        spannableString.setSpan(new ForegroundColorSpan(color), userStart, userEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置第三个子串的颜色
        spannableString.setSpan(new ForegroundColorSpan(color), yszcStart, yszcEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置第四个子串的颜色
        spannableString.setSpan(new ForegroundColorSpan(color), threeStart, threeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod, taps on the text never reach ClickableSpan.onClick and the
        // links only look like links.
        hintView.setMovementMethod(LinkMovementMethod.getInstance());
        hintView.setText(spannableString);
    }

    //隐私协议框拒绝
    private void onRejectClick(SdkConfigBean.DataBean data, View view) {
        // The dialog is not dismissed here. The listener is told false, the reject event is
        // reported, and the rejection flag is stored. System.exit is then posted through
        // MainLooper with a 2000 ms delay.
        AwSDKNotifier.notifyAwPrivacy(false);
        LogTool.isDebug = true;
        reportEvent(data, "app_agreement_privacy_click_reject");
        MMKVUtils.setRejectPrivacy(true);
        MainLooper.getInstance().postDelayed(() -> System.exit(0), 2000L);
    }

     /**
      * The dialog is always closed first. When data.localShowPrivacy is true the method stops
      * there, with no config saved, no event sent and no permission step. Otherwise, if
      * IS_SHOW_PRIVACY_EXPLAIN is set and no rejection is stored, AuthorityDialog opens. In every
      * other case the stored rejection is cleared and PermissionsUtil.initPermission runs.
      */
     private void onAgreeClick(SdkConfigBean.DataBean data, Activity activity, View view){
         dismissDialog();
         if (data.localShowPrivacy){
             return;
         }
         MMKVUtils.saveSdkConfig(data);
         reportEvent(data, "app_agreement_privacy_click_agree");

         if (Constants.IS_SHOW_PRIVACY_EXPLAIN && !MMKVUtils.isRejectPrivacy()){
             AuthorityDialog.showAuthority();
         }else {
             MMKVUtils.setRejectPrivacy(false);
             PermissionsUtil.initPermission(activity);
         }
    }

    public final void reportEvent(SdkConfigBean.DataBean data, String event){
        // An event is recorded only when isNeedReport allows it. The event is saved first, then
        // the report request is sent with data. The MAC address goes only with the agree event.
        if (MMKVUtils.isNeedReport(event)) {
            EventData.EventsBean eventsBean = new EventData.EventsBean();
            eventsBean.event = event;
            if (event.equals("app_agreement_privacy_click_agree")) {
                eventsBean.properties.put("mac", DeviceUtil.getMac());
            }
            MMKVUtils.saveEventData(eventsBean);
            SdkRequests.reportEvents(data);
        }
    }

    /**
     * The null check makes this harmless before show has created a dialog.
     */
    public void dismissDialog(){
        if (dialog != null){
            dialog.dismiss();
        }
    }

}
