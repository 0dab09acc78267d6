/*
 * Base RecyclerView adapter that keeps items in a list field and inflates each row from a layout
 * found by name, passing the view to the subclass's holder factory. Subclasses bind data
 * themselves and use the stored recItemClick callback; every data change calls
 * notifyDataSetChanged, so the whole list redraws.
 */
package com.beldano.sdk.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：子类给出条目布局名和 ViewHolder，在 onBindViewHolder 里绑定数据与点击
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context context;
    protected List<T> data = new ArrayList<>();
    protected RecyclerItemCallback<T, VH> recItemClick;

    public BaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * 条目布局名称
     */
    public abstract String getLayoutName();

    public abstract VH newViewHolder(View root);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the row itself, while parent still supplies
        // the layout params.
        View root = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, getLayoutName()), parent, false);
        return newViewHolder(root);
    }

    @Override
    public int getItemCount() {
        // Guards against setData having stored null.
        return data == null ? 0 : data.size();
    }

    /**
     * 替换数据并刷新
     */
    public void setData(List<T> list) {
        // Keeps the caller's list reference, so later changes the caller makes to that list show
        // up here as well.
        data = list;
        notifyDataSetChanged();
    }

    /**
     * 追加数据并刷新
     */
    public void addData(List<T> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    public List<T> getDataSource() {
        return data;
    }

    public void removeElement(int position) {
        data.remove(position);
        // 位置在绑定时记录，删除后整体刷新
        notifyDataSetChanged();
    }

    public void setRecItemClick(RecyclerItemCallback<T, VH> recItemClick) {
        this.recItemClick = recItemClick;
    }
}
