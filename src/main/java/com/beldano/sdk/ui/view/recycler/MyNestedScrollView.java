/*
 * Caps its measured height at MAX_HEIGHT_DP converted to pixels and always measures in AT_MOST
 * mode, so it shrinks to short content and scrolls long content.
 */
package com.beldano.sdk.ui.view.recycler;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

import com.beldano.sdk.util.DensityUtil;

/**
 * 账号下拉列表的滚动容器：高度随内容，最多 MAX_HEIGHT_DP，超出后滚动
 */
public class MyNestedScrollView extends NestedScrollView {

    public static final int MAX_HEIGHT_DP = 150;

    public MyNestedScrollView(Context context) {
        super(context);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example at density 3: the cap is 450 px; an EXACTLY 1000 spec becomes AT_MOST 450, an
        // AT_MOST 300 spec stays at 300, and UNSPECIFIED becomes AT_MOST 450.
        int maxHeight = DensityUtil.dp2px(MAX_HEIGHT_DP);
        int size = View.MeasureSpec.getSize(heightMeasureSpec);
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED || size > maxHeight) {
            size = maxHeight;
        }
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.AT_MOST));
    }
}
