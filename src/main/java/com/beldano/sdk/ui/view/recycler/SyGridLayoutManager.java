/*
 * Grid layout manager with a fixed span count whose layout pass logs and swallows
 * IndexOutOfBoundsException instead of letting it crash the app.
 */
package com.beldano.sdk.ui.view.recycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.beldano.sdk.util.LogTool;

/**
 * 网格布局，同 SyLinearLayoutManager 捕获数据替换时的 IndexOutOfBoundsException
 */
public class SyGridLayoutManager extends GridLayoutManager {

    public SyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogTool.e(e);
        }
    }
}
