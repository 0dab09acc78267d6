/*
 * Shows a platform-coin recharge dialog on the SDK's current activity. The user picks or types a
 * coin amount and a payment channel, may apply a coupon, and the order then goes to an H5 page or
 * a native channel request. showDialog builds the layout for the current orientation, shows the
 * Alipay and WeChat rows allowed by Constants.PAY_TYPE_LIST, preselects a channel and fills a
 * three-column grid of amount levels. The grid listeners write amountText, clear any coupon, and
 * then either fetch coupons, whose result returns through couponCallback into updateCouponView, or
 * price the button directly. Confirm checks amountText and payType, then calls startPay to build a
 * PayData order; coins convert to yuan at ten to one throughout.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.CouponBean;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.RechargeLevelBean;
import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.ui.view.recycler.SyGridLayoutManager;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.KeyBoardUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.StringZipUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import app.login.ui.RechargeLevelAdapter;
import app.login.ui.RechargeLevelLandscapeAdapter;
import app.notice.queue.SdkRequests;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 充值弹窗
 */
public class RechargeDialog {
        /**
         * Read from AwSDK.mActivity at construction and used for the pay button's drawable
         * lookups; showDialog takes its own local copy of AwSDK.mActivity for everything else.
         */
        public final Activity activity;
    public static int levelCount;
    public BaseDialog dialog;
    public EditText amountInput;
    /**
     * Preset coin amounts, shared by all instances and left in place after a dialog closes.
     * initRecyclerView needs this list to be non-null and appends one empty entry, which becomes
     * the typed-amount cell.
     */
    public static List<String> levelList;

        /**
         * When true, the coupon row is shown and each valid amount triggers a coupon fetch. When
         * false, the button price is worked out with no discount.
         */
        public static boolean couponVisible;
    public CheckBox alipayCheck;
    public CheckBox wxCheck;
    public TextView payButton;
    /**
     * Set to PAY_ALIPAY, PAY_H5_ALIPAY, PAY_WEIXIN or PAY_H5_WEIXIN. The PAY_H5_ forms are chosen
     * whenever the pay list holds any H5 type.
     */
    public String payType;
    /**
     * Coin count as a string of digits, taken from a preset level or the input cell. The yuan
     * price is this value divided by ten, so "100" costs 10.0.
     */
    public String amountText;
    public TextView couponText;
    public RelativeLayout couponLayout;
    public RelativeLayout alipayLayout;
    public RelativeLayout wxLayout;
    /**
     * Raised when a preset level is tapped, so the text change caused by clearing the input cell
     * is not taken as a typed amount. Item clicks whose tag is not 0 lower it again.
     */
    public boolean ignoreInput;
    /**
     * Created on the first tap of the coupon row and reused by later taps on the same instance.
     */
    public CouponSelectDialog couponSelector;
    /**
     * Coupon code sent with the order. An empty string means no coupon.
     */
    public String couponCdkey;
    public RechargeLevelAdapter portraitAdapter;
    public RechargeLevelLandscapeAdapter landscapeAdapter;
    /**
     * Copied into the notify_url of every order built by startPay.
     */
    public static String notifyUrl;
    /**
     * Last coupon list returned by the server. While it is null, tapping the coupon row only shows
     * a toast.
     */
    public CouponBean selectedCoupon;
    /**
     * Coupon reduction in yuan, subtracted from the yuan price both on the button and in startPay.
     */
    public double discount;
    public CouponSelectDialog.CouponSelectListener couponCallback;

    public RechargeDialog(){
        this.activity = AwSDK.mActivity;
    }

    /**
     * 主线程显示
     */
    public static void showOnMainThread() {
        // Each call builds a new instance, so payType, the amount and the coupon state start
        // empty. Posting through MainLooper runs construction and display together.
        MainLooper.getInstance().post(() -> new RechargeDialog().showDialog());
    }

    public final void showDialog() {
        //初始化之前判断一下dialog是否为空
        //如果不为空执行dismiss()隐藏dialog
        dismissDialog();
        Activity activity = AwSDK.mActivity;

        MMKVUtils.saveEventData("app_recharge_pay_window_show");

        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Screen width in dp. In portrait the dialog takes 80% of it, so a 360 dp screen gives 288
        // dp; landscape uses a fixed 400 dp instead.
        int screenWidth  = DensityUtil.px2dip(dm.widthPixels);
        final int width = (int) BigDecimalUtil.mul(screenWidth,0.8);
        String layoutName="aw_dialog_pc_pay_recharge";
        final int dialogWidth;
        if (Constants.IS_LANDSCAPE) {
            layoutName = "aw_dialog_pc_pay_recharge";
            dialogWidth = 400;
        } else {
            layoutName = "aw_dialog_pc_pay_recharge_vertical";
            dialogWidth = width;
        }
        List<String> payList = Constants.PAY_TYPE_LIST;
        // Becomes true if any H5 type is in the list. After that, both channel choices use their
        // PAY_H5_ names, even if the list holds only the native name for that channel.
        boolean isShowH5 = false;
        for (String str:Constants.PAY_TYPE_LIST){
            if (str.equals("PAY_H5_ALIPAY")||str.equals("PAY_H5_WEIXIN")){
                isShowH5 = true;
               break;
            }
        }
        final boolean finalIsShowH5 = isShowH5;
        dialog = new BaseDialog.Builder(activity, layoutName, RechargeDialog.class.getName())
                .widthDp(dialogWidth)
                .addViewOnclick(ResourceUtil.getId(activity,"iv_close"), view -> onCloseClick(view))
                .addViewOnclick(ResourceUtil.getId(activity,"tv_register"), view -> onConfirmClick(finalIsShowH5, view))
                .addViewOnclick(ResourceUtil.getId(activity,"rl_alipay"),view->onAlipayClick(activity, finalIsShowH5,view))
                .addViewOnclick(ResourceUtil.getId(activity,"rl_wx"),view->onWxClick(activity, finalIsShowH5,view))
                .addViewCheckBoxChange(ResourceUtil.getId(activity,"rb_alipay"),(view,isChecked)-> onAlipayChecked(activity, finalIsShowH5,view,isChecked))
                .addViewCheckBoxChange(ResourceUtil.getId(activity,"rb_wx"),(view,isChecked)->onWxChecked(activity, finalIsShowH5,view,isChecked))
                .addViewOnclick(ResourceUtil.getId(activity,"ll_recharge"),view->hideKeyboard(view))
                .addViewOnclick(ResourceUtil.getId(activity,"et_verify"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // selectedCoupon stays null until a coupon fetch returns a list, so before
                    // then a toast takes the place of the selector.
                    if (selectedCoupon == null){
                        ToastUtil.toast("您当前没有可用代金劵哦");
                        return;
                    }
                    if (couponSelector== null){
                        couponSelector = new CouponSelectDialog();
                        couponSelector.setListener(couponCallback);
                    }
                    // 金额变化后旧的选择作废，选中状态以列表中的 isSelect 为准
                    couponSelector.selectedCoupon = null;
                    couponSelector.show(activity);
                    couponSelector.showCoupons(selectedCoupon);
                }
            })
                .build();
        dialog.show();
        //初始化布局
        amountInput = dialog.findViewById(ResourceUtil.getId(activity, "et_money"));
        alipayCheck= dialog.findViewById(ResourceUtil.getId(activity,"rb_alipay"));
        wxCheck= dialog.findViewById(ResourceUtil.getId(activity,"rb_wx"));
        payButton = dialog.findViewById(ResourceUtil.getId(activity, "tv_register"));
        couponText = dialog.findViewById(ResourceUtil.getId(activity, "tv_send"));
        couponLayout = dialog.findViewById(ResourceUtil.getId(activity, "rl_coupon"));
        alipayLayout = dialog.findViewById(ResourceUtil.getId(activity,"rl_alipay"));
        wxLayout= dialog.findViewById(ResourceUtil.getId(activity,"rl_wx"));
        // These rows are only ever switched to visible here; nothing in this class hides them.
        if (couponVisible) {
            couponLayout.setVisibility(View.VISIBLE);
        }
        // Example: a list of PAY_H5_ALIPAY and PAY_WEIXIN shows both rows. The continue skips the
        // WeChat test once an Alipay name has matched.
        for (String str:payList){
            if (str.equals("PAY_ALIPAY")||str.equals("PAY_H5_ALIPAY")){
                alipayLayout.setVisibility(View.VISIBLE);
                continue;
            }
            if (str.equals("PAY_WEIXIN")||str.equals("PAY_H5_WEIXIN")){
                wxLayout.setVisibility(View.VISIBLE);
            }
        }
        // Must come after the visibility loop, because the default channel depends on which rows
        // are visible.
        selectPayCheckbox(finalIsShowH5);
        // Runs after dialog.show so that the recycler view can be found in the dialog.
        initRecyclerView(activity);

        // Assigned last. The adapter listeners and the coupon row read couponCallback only when the
        // user acts, so they get this value.
        couponCallback = (dataBean, coupon, text) -> updateCouponView(activity, dataBean, coupon, text);
    }

    /**
     * couponCallback, which is given to fetchPcCoupon and CouponSelectDialog, lands here. A chosen
     * coupon sets cdkey and discount. A list alone shows the count and keeps the current discount.
     * Neither clears cdkey and discount. When an amount is set, each case redraws the button
     * price.
     */
    private void updateCouponView(Activity activity, CouponBean.DataBean dataBean, CouponBean coupon, String text) {
        // Branch for a single chosen coupon. With amountText "100" and reduce "3", the label reads
        // "-￥3 >" and the button price is 10.0 − 3.0 = 7.0. amountText is parsed without an empty
        // check, so a coupon must only be chosen after an amount is set.
        if (dataBean != null) {
                    String reduceText = String.format("-￥%s >", dataBean.reduce);
                    couponText.setText(reduceText);
            couponText.setTextColor(ContextCompat.getColor(activity, ResourceUtil.getColorId(activity,"aw_coupon_text_color")));
            couponCdkey = dataBean.cdkey;
            discount = Double.parseDouble(dataBean.reduce);
                    payButton.setText("确认充值￥" + StringZipUtil.checkPoint(subtractAmounts(Double.parseDouble(amountText)/10, discount)+""));
            payButton.setBackgroundResource(ResourceUtil.getDrawableId(RechargeDialog.this.activity, "aw_bg_shape_theme_r20"));
                    // Setting isSelect lets the selector show this coupon as chosen the next time
                    // it opens with selectedCoupon.
                    dataBean.isSelect = 1;
            if (coupon != null) {
                        selectedCoupon = coupon;
                    }
                    LogTool.d("代金券id："+ dataBean.id);
        } else if (coupon != null) {
                    String countText = String.format("%s张可用 >", coupon.data.size());
                    selectedCoupon = coupon;
            couponText.setText(countText);
            couponText.setTextColor(ContextCompat.getColor(activity, ResourceUtil.getColorId(activity,"aw_theme_color")));
            if (!Kits.Empty.check(amountText)){
                        payButton.setText("确认充值￥" + StringZipUtil.checkPoint(subtractAmounts(Double.parseDouble(amountText) / 10, this.discount) + ""));
                payButton.setBackgroundResource(ResourceUtil.getDrawableId(RechargeDialog.this.activity, "aw_bg_shape_theme_r20"));
                    }
        } else {
                    // Branch with neither a coupon nor a list. Any text from the server is shown
                    // in black and the coupon is cleared, so the button shows the full price.
                    if (!Kits.Empty.check(text)) {
                couponText.setText(text);
                    couponText.setTextColor(ContextCompat.getColor(activity, ResourceUtil.getColorId(activity,"aw_text_000000")));
                    }
                    couponCdkey = "";
                    this.discount = 0;
                    if (!Kits.Empty.check(amountText)){

                        payButton.setText("确认充值￥" + StringZipUtil.checkPoint(subtractAmounts(Double.parseDouble(amountText) / 10, RechargeDialog.this.discount) + ""));

                payButton.setBackgroundResource(ResourceUtil.getDrawableId(RechargeDialog.this.activity, "aw_bg_shape_theme_r20"));
                    }
                }
    }

    /**
     * 关闭并释放弹窗
     */
    public final void dismissDialog() {
        // Nulling the field turns a second call into a no-op. It also lets showDialog call this on
        // a fresh instance whose dialog is still null.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 关闭按钮事件
     *
     * @param view View实例
     */
    private void onCloseClick(View view) {

        // The close event is saved before the dialog is dismissed.
        MMKVUtils.saveEventData("app_recharge_pay_window_close");

        dismissDialog();
    }

    /**
     * 确认充值按钮事件，校验金额与支付方式后发起支付
     */
    private void onConfirmClick(boolean finalIsShowH5, View view) {
        // Checks run in order: an amount is present, it is at least 10 coins, and a channel is
        // chosen. A typed "5" stops at the second check, because the listeners store amounts under
        // 10 as well.
        if (Kits.Empty.check(amountText)) {
            ToastUtil.toast("请选择充值金额");
            return;
        }
        if (!Kits.Empty.check(amountText) && Integer.parseInt(amountText) < 10) {
            ToastUtil.toast("平台币需10个起充");
            return;
        }
        if (Kits.Empty.check(payType)) {
            ToastUtil.toast("请选择充值方式");
            return;
        }
        startPay(payType, finalIsShowH5);
    }

    public void startPay(String payType,boolean isH5){
        //防止快速点击
        if (ClickUtils.isFastClick()){
            return;
        }

        //生成订单号
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        Date date = new Date(System.currentTimeMillis());
        String time = format.format(date);

        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        PayData dto = new PayData();
         // The yuan price is stored as a double string, so "100" coins becomes "10.0". goodsName
         // and goodsId use the coin count as a double, giving "平台币100.0" and "pc_100.0".
         dto.amount = String.valueOf((Double.parseDouble(this.amountText)/10));
        dto.goodsName = "平台币"+ Double.parseDouble(this.amountText);
        dto.goodsId = "pc_" + Double.parseDouble(this.amountText);
        dto.amount_unit = "CNY";
        dto.notify_url = RechargeDialog.notifyUrl;
        dto.orderNum = "sdk" + time + (int)(Math.random()*9999+1000);
        dto.site_uid = userInfo.account;

        dto.setCoin(true);
        try {
            dto.setAmountDouble(Double.parseDouble(dto.amount));
        } catch (Exception e) {

        }
        // A coupon code is attached whenever one is set. The amount is lowered only when discount
        // is positive, and original_amount keeps the price before the coupon. For example, 10.0
        // with a discount of 3.0 sends "7.0", and a discount larger than the price sends "0.0".
        if (!Kits.Empty.check(this.couponCdkey)){
            PayData.Coupon coupon = new PayData.Coupon();
            coupon.cdkey = this.couponCdkey;
            dto.setCoupon(coupon);
            if (discount>0){
                dto.original_amount = dto.amount;
                                    dto.amount = (String.valueOf((dto.getAmountDouble() - this.discount < 0 ? 0 : dto.getAmountDouble() - this.discount)));
            }
        }
        // The start event is saved before the order is sent. pay_type is filled only for the four
        // known channel names.
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "app_recharge_pay_start";
        eventsBean.properties.put("goods_name", dto.goodsName);
        eventsBean.properties.put("goods", dto.goodsId);
        eventsBean.properties.put("amount", dto.getAmountDouble());

        if (payType.equals("PAY_H5_WEIXIN") || payType.equals("PAY_WEIXIN")) {
            eventsBean.properties.put("pay_type", "微信");
        }else if (payType.equals("PAY_ALIPAY") || payType.equals("PAY_H5_ALIPAY")) {
            eventsBean.properties.put("pay_type", "支付宝");
        }

        MMKVUtils.saveEventData(eventsBean);


        // The H5 flow needs an H5 pay type and a non-empty H5_PAY_URL. Otherwise the order goes to
        // payByChannel under the native name, the only names it knows.
        if(isH5&&!Kits.Empty.check(Constants.H5_PAY_URL)){
            dto.setPayType(payType);
            LogTool.d("paydataRecharge :"+ FastJsonUtils.toJson(dto));
            MMKVUtils.saveH5PayIndent(dto);
            LogTool.d("weburl :"+Constants.H5_PAY_URL);
            H5PayStarter starter=new H5PayStarter();
            starter.start(dto,Constants.H5_PAY_URL);
        }else {
            SdkRequests.payByChannel(payType.replace("PAY_H5_", "PAY_"),dto);
        }
    }

    // region ===== 输入与支付方式逻辑 =====

    private void onAlipayChecked(Activity activity, boolean finalIsShowH5, CompoundButton buttonView, boolean isChecked) {
        // isChecked is never read, so both checking and unchecking rb_alipay select Alipay. The
        // row backgrounds swap highlight, and the two boxes change through setSelected rather than
        // their checked state.
        alipayLayout.setBackgroundResource(ResourceUtil.getDrawableId(activity,"aw_pay_dialog_item_button"));
        wxLayout.setBackgroundResource(ResourceUtil.getDrawableId(activity,"aw_pay_dialog_item_button2"));
        alipayCheck.setSelected(true);
        if (finalIsShowH5){
            this.payType="PAY_H5_ALIPAY";
        }else {
            this.payType="PAY_ALIPAY";
        }
        wxCheck.setSelected(false);
    }

    /**
     * Runs the same steps as onAlipayChecked when the Alipay row itself is tapped.
     */
    private void onAlipayClick(Activity activity, boolean finalIsShowH5, View view) {
        alipayLayout.setBackgroundResource(ResourceUtil.getDrawableId(activity,"aw_pay_dialog_item_button"));
        wxLayout.setBackgroundResource(ResourceUtil.getDrawableId(activity,"aw_pay_dialog_item_button2"));
        alipayCheck.setSelected(true);
        if (finalIsShowH5){
            this.payType="PAY_H5_ALIPAY";
        }else {
            this.payType="PAY_ALIPAY";
        }
        wxCheck.setSelected(false);
    }

    /**
     * The WeChat mirror of onAlipayChecked. It also ignores isChecked and swaps the highlight onto
     * the WeChat row.
     */
    private void onWxChecked(Activity activity, boolean finalIsShowH5, CompoundButton buttonView, boolean isChecked) {
        wxLayout.setBackgroundResource(ResourceUtil.getDrawableId(activity,"aw_pay_dialog_item_button"));
        alipayLayout.setBackgroundResource(ResourceUtil.getDrawableId(activity,"aw_pay_dialog_item_button2"));
        wxCheck.setSelected(true);
        if (finalIsShowH5){
            this.payType= "PAY_H5_WEIXIN";
        }else {
            this.payType="PAY_WEIXIN";
        }
        alipayCheck.setSelected(false);
    }

    /**
     * Runs the same steps as onWxChecked when the WeChat row itself is tapped.
     */
    private void onWxClick(Activity activity, boolean finalIsShowH5, View view) {
        wxLayout.setBackgroundResource(ResourceUtil.getDrawableId(activity,"aw_pay_dialog_item_button"));
        alipayLayout.setBackgroundResource(ResourceUtil.getDrawableId(activity,"aw_pay_dialog_item_button2"));
        wxCheck.setSelected(true);
        if (finalIsShowH5){
            this.payType= "PAY_H5_WEIXIN";
        }else {
            this.payType="PAY_WEIXIN";
        }
        alipayCheck.setSelected(false);
    }

    /**
     * Bound to clicks on ll_recharge. It takes focus off the amount input before closing the
     * keyboard.
     */
    private void hideKeyboard(View view) {
        amountInput.clearFocus();
       KeyBoardUtil.closeKeyboard(this.amountInput);
    }

        /**
         * Builds each BigDecimal from the double's shortest decimal text, so 1.0 − 0.9 returns 0.1
         * instead of the 0.09999999999999998 that plain double subtraction gives.
         */
        public static double  subtractAmounts(double amount1, double amount2) {
        BigDecimal bd1 = new BigDecimal(Double.toString(amount1));
        BigDecimal bd2 = new BigDecimal(Double.toString(amount2));

        return bd1.subtract(bd2).doubleValue();
    }

        /**
     * 初始化充值金额档位
     */
    public final void initRecyclerView(Activity activity) {
        // Needs the dialog to be shown already, because it looks the recycler view up inside it.
        RecyclerView recyclerView = dialog.findViewById(ResourceUtil.getId(activity, "recharge_level"));

                //设置为网格布局
        SyGridLayoutManager layoutManager = new SyGridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(layoutManager);
        //初始化适配器
        if (Constants.IS_LANDSCAPE) {
            landscapeAdapter = new RechargeLevelLandscapeAdapter(activity);
        } else {
    portraitAdapter = new RechargeLevelAdapter(activity);
        }
        //添加输入框选项（levelList 为静态，再次打开时不重复添加）
        if (!levelList.contains("")) levelList.add("");
        //创建RechargeLevelBean集合，用来设置数据
        //初始化数据
        List<RechargeLevelBean> data = new ArrayList<>();
        for (String count : levelList) {
            //创建RechargeLevelBean对象
            RechargeLevelBean bean = new RechargeLevelBean();
            //设置level的值
            bean.level = count;
            // The empty entry becomes the edit cell, flagged with isEditext = 1.
            if (count.isEmpty()){
            bean.isEditext=1;
        }
            //添加对象到集合
            data.add(bean);
        }
        //根据横竖屏来设置Adapter
        if (Constants.IS_LANDSCAPE) {
    initLandscapeAdapter(data);
        } else {
    initPortraitAdapter(data);
        }
        // Attaches whichever adapter was built above for the current orientation.
        recyclerView.setAdapter(Constants.IS_LANDSCAPE ? landscapeAdapter : portraitAdapter);
    }

    /**
     * 初始化竖屏Adapter
     */
        public final void initPortraitAdapter(List<RechargeLevelBean> data) {
        portraitAdapter.setAmountListener(new RechargeLevelAdapter.OnAmountChangedListener() {

            @Override
            public void onAmountChanged(String amount) {
                // Skips text changes that follow a preset tap; see ignoreInput.
                if (ignoreInput){
                    return;
                }
        // A lone "0" is rejected with a toast, and amountText keeps its previous value.
        if (amount.length() == 1 && "0".equals(amount)) {
            ToastUtil.toast("请输入正确的金额");
            return;
        }
                amountText = amount.trim();
        // An empty amount or one under 10, such as "5", is still stored in amountText. It shows
        // the minimum hint and the dim button, and leaves any earlier coupon state in place.
        if (Kits.Empty.check(amountText) || Integer.parseInt(amountText) < 10) {
                    payButton.setText("10个起购");
                    payButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_bg_shape_theme_r21"));
                    return;
                }
                // A new valid amount cancels any coupon, since the coupon was chosen for the old
                // price. For example, "50" asks for coupons on "5.0" yuan, and the reply comes
                // back through couponCallback.
                selectedCoupon = null;
                 discount = 0;
                 couponCdkey = "";
                if (RechargeDialog.couponVisible) {
                    SdkRequests.fetchPcCoupon(Double.parseDouble(amountText) / 10 + "", couponCallback);
                } else {
                     // Without coupons the button shows the full yuan price, so "50" shows 5.0.
                     payButton.setText("确认充值￥" + StringZipUtil.checkPoint(RechargeDialog.subtractAmounts(Double.parseDouble(amountText)/10, discount) + ""));
            payButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_bg_shape_theme_r20"));
                }
            }
        });
        portraitAdapter.setRecItemClick(new RecyclerItemCallback<RechargeLevelBean, RechargeLevelAdapter.RechargeLevelViewHolder>() {
            @Override
            public void onItemClick(int position, RechargeLevelBean model, int tag, RechargeLevelAdapter.RechargeLevelViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
        // Tag 0 on a preset level raises ignoreInput before the input cell is cleared, so the
        // amount listener skips that change. The amount then becomes the preset and is priced the
        // same way as a typed one.
        if (tag == 0) {
        if (!Kits.Empty.check(model.level)){
                        ignoreInput = true;
                        List<RechargeLevelBean> data = portraitAdapter.getDataSource();
            for (RechargeLevelBean item : data) {
                if (item.isEditext==1){
                    item.level="";
                    // Refreshes the grid so that the cleared input cell is redrawn empty.
                    portraitAdapter.notifyDataSetChanged();
                }
                            }
                        }
            discount = 0;
                        couponCdkey = "";
                        amountText = model.level;
                        selectedCoupon = null;
        if (RechargeDialog.couponVisible) {
            SdkRequests.fetchPcCoupon(Double.parseDouble(amountText) / 10 + "", couponCallback);
        } else{
                             payButton.setText("确认充值￥" + StringZipUtil.checkPoint(RechargeDialog.subtractAmounts(Double.parseDouble(amountText)/10, discount) + ""));
            payButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_bg_shape_theme_r20"));
        }
    } else
                        {
                        // Any other tag makes typing count again. If the tapped cell is empty and
                        // no amount is set, the button shows the bare label on a dim background.
                        ignoreInput = false;

        if (Kits.Empty.check(model.level)
            && Kits.Empty.check(amountText)) {
                             payButton.setText("确认充值");
            payButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_bg_shape_theme_r21"));
        }
                }
            }
        });
        portraitAdapter.setData(data);
    }

    /**
     * 初始化横屏Adapter
     */
        public final void initLandscapeAdapter(List<RechargeLevelBean> data) {
        landscapeAdapter.setAmountListener(new RechargeLevelLandscapeAdapter.OnAmountChangedListener() {

            @Override
            public void onAmountChanged(String amount) {
                // Same flow as the portrait listener.
                if (ignoreInput){
                    return;
                }
    if (amount.length() == 1 && "0".equals(amount)) {
        ToastUtil.toast("请输入正确的金额");
        return;
    }
                amountText = amount.trim();
    if (Kits.Empty.check(amount.trim()) || Integer.parseInt(amountText) < 10) {
                    if (ignoreInput){
                        ignoreInput = false;
                        return;
                    }

                    payButton.setText("10个起购");
                    payButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_bg_shape_theme_r21"));
                    return;
                }
                // As in portrait, a valid amount resets the coupon state before pricing or
                // fetching.
                selectedCoupon = null;
                discount = 0;
                couponCdkey = "";
    if (couponVisible) {
        SdkRequests.fetchPcCoupon(Double.parseDouble(amountText) / 10 + "", couponCallback);
                } else{

                    payButton.setText("确认充值￥" + StringZipUtil.checkPoint(subtractAmounts(Double.parseDouble(amountText)/10, discount) + ""));
                    payButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_bg_shape_theme_r20"));
                }
            }
        });
        landscapeAdapter.setRecItemClick(new RecyclerItemCallback<RechargeLevelBean, RechargeLevelLandscapeAdapter.LandscapeLevelViewHolder>() {
            @Override
            public void onItemClick(int position, RechargeLevelBean model, int tag, RechargeLevelLandscapeAdapter.LandscapeLevelViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
    // Follows the portrait item handler step by step, using the landscape adapter.
    if (tag == 0) {
    if (!Kits.Empty.check(model.level)){
                        ignoreInput = true;
                        List<RechargeLevelBean> data = landscapeAdapter.getDataSource();
        for (RechargeLevelBean item : data) {
            if (item.isEditext==1){
                item.level="";
                landscapeAdapter.notifyDataSetChanged();
            }
                        }
                    }
                    discount = 0;
                    couponCdkey = "";
                    amountText = model.level;
                    selectedCoupon = null;
    if (couponVisible) {
        SdkRequests.fetchPcCoupon(Double.parseDouble(amountText) / 10 + "", couponCallback);
    } else{
                        payButton.setText("确认充值￥" + StringZipUtil.checkPoint(subtractAmounts(Double.parseDouble(amountText)/10, discount) + ""));
                        payButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_bg_shape_theme_r20"));
                    }} else {
                        ignoreInput = false;

        if (Kits.Empty.check(model.level)
        && Kits.Empty.check(amountText)) {
                            payButton.setText("确认充值");
                            payButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_bg_shape_theme_r21"));
        }
                }
            }
        });
        landscapeAdapter.setData(data);
    }

        /**
         * An existing payType takes precedence. Otherwise Alipay becomes the default only when its
         * row is visible and WeChat's is not, as with a list holding just PAY_ALIPAY. Every other
         * case checks WeChat, including when both rows are visible; only these two default
         * branches set payType.
         */
        public final void selectPayCheckbox(boolean finalIsShowH5) {
    // 选择默认的支付类型
    if (!Kits.Empty.check(payType)) {
                switch (payType) {
        case "PAY_ALIPAY":
        case "PAY_H5_ALIPAY":
            alipayCheck.setChecked(true);
            break;
        case "PAY_WEIXIN":
        case "PAY_H5_WEIXIN":
            wxCheck.setChecked(true);
                    break;
    }
            } else if (wxLayout.getVisibility() != View.VISIBLE && alipayLayout.getVisibility() == View.VISIBLE) {
                // 支付方式中不含微信、含支付宝时默认支付宝
                alipayCheck.setChecked(true);
                this.payType = finalIsShowH5 ? "PAY_H5_ALIPAY" : "PAY_ALIPAY";
            } else {
                wxCheck.setChecked(true);
                if (finalIsShowH5){
                    this.payType="PAY_H5_WEIXIN";
                }else {
                    this.payType="PAY_WEIXIN";
                }
            }
        }
}
