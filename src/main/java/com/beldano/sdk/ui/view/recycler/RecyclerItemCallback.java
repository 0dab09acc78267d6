package com.beldano.sdk.ui.view.recycler;

import android.support.v7.widget.RecyclerView;

/**
 * 列表条目点击回调，使用方按需覆盖
 *
 * @param <T>  条目数据
 * @param <VH> ViewHolder
 */
public abstract class RecyclerItemCallback<T, VH extends RecyclerView.ViewHolder> {

    /**
     * @param position 位置
     * @param model    条目数据
     * @param tag      适配器自定义的动作标记
     * @param holder   ViewHolder
     */
    public void onItemClick(int position, T model, int tag, VH holder) {
    }
}
