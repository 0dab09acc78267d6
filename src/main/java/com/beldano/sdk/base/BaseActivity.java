/*
 * Fixes the creation order for SDK screens: after the platform onCreate, a layout name from the
 * subclass that Kits.Empty.check does not flag is resolved to a layout id and set as content, then
 * initData runs.
 */
package com.beldano.sdk.base;

import android.app.Activity;
import android.os.Bundle;

import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;

/**
 * SDK 页面基类：有布局名时按名称加载布局，再调用 initData
 */
public class BaseActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String layoutName = getLayoutName();
        if (!Kits.Empty.check(layoutName)) {
            setContentView(ResourceUtil.getLayoutId(this, layoutName));
        }
        initData();
    }

    /**
     * 布局名称，无界面的页面（如分享回调）不加载布局
     */
    public String getLayoutName() {
        return "";
    }

    /**
     * 布局加载后初始化控件和数据，无界面的页面不需要
     */
    public void initData() {
    }
}
