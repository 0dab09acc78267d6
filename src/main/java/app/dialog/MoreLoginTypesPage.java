/*
 * Shows the alternative login picker: a horizontal list of allowed login types, plus agreement
 * links, an agree checkbox and a hidden debug-log toggle. `show` reloads the saved agreement
 * state, filters `Constants.LOGIN_TYPE_LIST2` and builds the layout for the current orientation.
 * It then sets up the list, whose item taps go through `login`. `login` refuses every type until
 * the checkbox is ticked. It then opens the account dialog or starts visitor registration, one-key
 * phone login or WeChat login.
 */
package app.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.ui.view.recycler.SyLinearLayoutManager;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import app.login.LoginApi;
import app.login.OneKeyLoginManager;
import app.login.ui.LoginTypeAdapter;
import app.wechat.WeChatLogin;

import java.util.ArrayList;
import java.util.List;

public class MoreLoginTypesPage {
	public BaseDialog dialog;
	public int clickCount = 0;
	public long lastClickTime = 0;
	public List<String> loginTypes;
	public ImageView agreeIcon;

	public void show(Activity activity, boolean fromLaunch) {
		dismissDialog();
		// 与其它登录页一样按已保存的同意状态重载，已同意时不再重复上报勾选事件
		agreementReported = MMKVUtils.isCheckAgreeAgreement();

		// This is filtered before the dialog is built, because `createAdapter` reads `loginTypes`
		// later, from `initRecycler`.
		loginTypes = filterLoginTypes(Constants.LOGIN_TYPE_LIST2);
		int layoutWidthDp = 330;
		String layoutId = "aw_dialog_other_login_vertical";
		// Landscape uses the wide layout at 380dp; portrait uses the vertical layout at 330dp.
		if (Constants.IS_LANDSCAPE) {
			layoutId = "aw_dialog_other_login";
			layoutWidthDp = 380;
		}

		dialog = new BaseDialog.Builder(activity, layoutId, MoreLoginTypesPage.class.getName())
				.widthDp(layoutWidthDp)
				.addViewOnclick(ResourceUtil.getId(activity, "iv_back"), view -> onBackClick(fromLaunch, view))
				.addViewOnclick(ResourceUtil.getId(activity, "iv_select"), this::onAgreeIconClick)
				.addViewOnclick(ResourceUtil.getId(activity, "tv_service_agreement"), (view) -> AgreementOpener.open(activity, Constants.AGREEMENT_URL))
				.addViewOnclick(ResourceUtil.getId(activity, "tv_privacy"), (view) -> AgreementOpener.open(activity, Constants.PRIVACY_URL))
				.addViewOnclick(ResourceUtil.getId(activity, "tv_child_privacy"), (view) -> AgreementOpener.open(activity, Constants.CHILDREN_URL))
				.addViewOnclick(ResourceUtil.getId(activity, "tv_three_share"), (view) -> AgreementOpener.open(activity, Constants.THREE_SHARE_URL))
				.addViewOnclick(ResourceUtil.getId(activity, "tv_log"), this::onLogClick)
				.addViewOnclick(ResourceUtil.getId(activity, "iv_logo"), this::onLogoClick)
				.build();
		dialog.show();

		ImageView logo = dialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
		if (Kits.Empty.check(Constants.LOGO_RES)) {
			logo.setVisibility(View.GONE);
		} else {
			logo.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
		}

		agreeIcon = dialog.findViewById(ResourceUtil.getId(activity, "iv_select"));
		// The saved checkbox state is restored only when `IS_AGREE_POLICY` is set; otherwise the
		// icon keeps the layout's default state.
		if (Constants.IS_AGREE_POLICY) {
			agreeIcon.setSelected(MMKVUtils.isCheckAgreeAgreement());
		}

		initRecycler(activity);
	}

	private void onLogClick(View view) {
		countDebugTap();
	}

	private void onLogoClick(View view) {
		countDebugTap();
	}

	// Five taps within three seconds toggle debug logging
	public void countDebugTap() {
		// The window is measured from the first tap of a run, because `lastClickTime` is only set
		// when a run starts. Taps at 0, 0.5, 1, 2 and 2.9s toggle logging. A tap 3.1s after the
		// first starts a new run at count 1. The logo and the log label share this counter.
		long currentTime = System.currentTimeMillis();
		if (lastClickTime == 0 || currentTime - lastClickTime > 3000) {
			clickCount = 1;
			lastClickTime = currentTime;
		} else {
			clickCount++;
		}
		if (clickCount == 5) {
			LogTool.isDebug = !LogTool.isDebug;
			Log.d(LogTool.TAG_PUBLIC, LogTool.isDebug ? "打开日志" : "关闭日志");
			clickCount = 0;
			lastClickTime = 0;
		}
	}

	public LoginTypeAdapter loginTypeAdapter;

	public void initRecycler(Activity activity) {
		// `dialog` must already be built and shown, since the list view is looked up from it.
		RecyclerView recyclerView = dialog.findViewById(ResourceUtil.getId(activity, "recyclerView"));
		recyclerView.setLayoutManager(new SyLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
		loginTypeAdapter = createAdapter(activity);
		recyclerView.setAdapter(loginTypeAdapter);
	}

	/**
	 * Static, so one report covers every instance until `show` reloads the value.
	 */
	public static boolean agreementReported;

	private void onBackClick(boolean fromLaunch, View view) {
		// When the page was opened at launch, going back starts the one-key login token request
		// again before closing.
		if (fromLaunch) {
			OneKeyLoginManager manager = new OneKeyLoginManager();
			manager.requestLoginToken(5000);
		}
		dismissDialog();
	}

	private void onAgreeIconClick(View view) {
		if (agreeIcon != null) {
			agreeIcon.setSelected(!agreeIcon.isSelected());
			// The new state is saved at once, so other login pages reload the same choice.
			MMKVUtils.setCheckAgreeAgreement(agreeIcon.isSelected());
		}
		// The event is sent on the first tap whether it ticks or unticks the box.
		if (!agreementReported) {
			agreementReported = true;
			reportEvent("app_click_agree_agreement_privacy");
		}
	}

	public final LoginTypeAdapter createAdapter(Activity activity) {
		LoginTypeAdapter loginTypeAdapter = new LoginTypeAdapter(activity);
		loginTypeAdapter.setRecItemClick(new RecyclerItemCallback<String, LoginTypeAdapter.LoginTypeViewHolder>() {
			@Override
			public void onItemClick(int position, String loginType, int tag, LoginTypeAdapter.LoginTypeViewHolder holder) {
				login(activity, loginType);
			}
		});
		loginTypeAdapter.setData(loginTypes);
		return loginTypeAdapter;
	}

	public final void login(Activity activity, String loginType) {
		// When the checkbox view exists and is unticked, every login type is refused with a toast.
		if (agreeIcon != null && !agreeIcon.isSelected()) {
			ToastUtil.toast(ResourceUtil.getString("aw_read_agree_agreement"));
			return;
		}
		switch (loginType) {
			case "LOGIN_USER":
				reportEvent("app_login_account");
				new AccountLoginDialog().show(activity);
				break;
			case "LOGIN_VISITOR":
				// Only visitor login has the fast-click guard; a blocked tap returns before the
				// event is reported.
				if (ClickUtils.isFastClick()) {
					LogTool.e("快速登录防爆点击");
					return;
				}
				reportEvent("app_login_fast");
				LoginApi.requestRegister(null, null, null, null, "LOGIN_VISITOR", false);
				break;
			case "LOGIN_PHONE":
				reportEvent("app_login_phone");
				OneKeyLoginManager manager = new OneKeyLoginManager();
				manager.requestLoginToken(5000);
				break;
			case "LOGIN_WEIXIN":
				reportEvent("app_login_wechat");
				WeChatLogin.login();
				break;
		}
	}

	public final void reportEvent(String name) {
		EventData.EventsBean eventsBean = new EventData.EventsBean();
		eventsBean.event = name;
		// Each event carries the device MAC as a property.
		eventsBean.properties.put("mac", DeviceUtil.getMac());
		MMKVUtils.saveEventData(eventsBean);
	}

	public final List<String> filterLoginTypes(List<String> list) {
		// Keeps the input order and any duplicates, and drops unsupported types. For example,
		// [LOGIN_PHONE, OTHER, LOGIN_USER] becomes [LOGIN_PHONE, LOGIN_USER].
		List<String> loginTypes = new ArrayList<>();
		for (String loginType : list) {
			if (loginType.equals("LOGIN_PHONE") || loginType.equals("LOGIN_USER")
                    || loginType.equals("LOGIN_VISITOR") || loginType.equals("LOGIN_WEIXIN")) {
                loginTypes.add(loginType);
            }
		}
		return loginTypes;
	}

	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
