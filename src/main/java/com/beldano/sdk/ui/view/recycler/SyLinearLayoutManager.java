/*
 * Linear layout manager, either default or with a given orientation and reverse flag, whose layout
 * pass logs and swallows IndexOutOfBoundsException so the app keeps running.
 */
package com.beldano.sdk.ui.view.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.beldano.sdk.util.LogTool;

/**
 * 数据在布局过程中被替换时 RecyclerView 会抛 IndexOutOfBoundsException（Inconsistency detected），这里捕获
 */
public class SyLinearLayoutManager extends LinearLayoutManager {

    public SyLinearLayoutManager(Context context) {
        super(context);
    }

    public SyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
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
