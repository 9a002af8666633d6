/*
 * Shows each string of a list as one row inflated from item_layout in a RecyclerView. The adapter
 * keeps the caller's list itself, and setData and setDatas clear and refill that same list in
 * place before telling the view to rebind. addItem instead inserts one row, so the view can
 * animate just that change.
 */
package com.mirolor.rfiddemo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

//显示各个标签卡
public class IdAdapter extends RecyclerView.Adapter<IdAdapter.ViewHolder> {

    public Activity mActivity;

    public ArrayList<String> arrayList = new ArrayList<>();

    public IdAdapter(Activity activity, ArrayList<String> arrayList) {
        this.mActivity = activity;
        // Only the reference is stored, so changes the caller makes to this list show up here, and
        // the clear in setData or setDatas empties the caller's list too.
        this.arrayList = arrayList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView textView;

        public ViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.text);
        }
    }

    @Override
    public IdAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_layout, parent, false));

    }

    @Override
    public void onBindViewHolder(IdAdapter.ViewHolder holder, int position) {
        // The position is always between 0 and getItemCount() minus 1, so it indexes the list
        // directly.
        holder.textView.setText(arrayList.get(position));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public void setData(ArrayList<String> ls) {
        arrayList.clear();
        arrayList.addAll(ls);
        notifyDataSetChanged();
    }

    public void setDatas(ConcurrentHashMap<String,String> ls) {
        arrayList.clear();
        // Only the map's values are shown and the keys are dropped, so rows follow the map's
        // iteration order, not the order the entries were added.
        for (String p : ls.values()) {
            arrayList.add(p);
        }

        notifyDataSetChanged();
    }

    public void addItem(int position, String data) {
        // The position must be between 0 and the list size. After the insert, every row from that
        // position to the end has shifted down one, so they are all rebound.
        arrayList.add(position, data);//insert、remove是带动画的
        //通知演示插入动画
        notifyItemInserted(position);
        //通知数据与界面重新绑定
        notifyItemRangeChanged(position, arrayList.size() - position);
    }

}
