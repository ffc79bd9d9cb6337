/*
 * Binds a list of items to RecyclerView rows that all share one layout. onCreateViewHolder
 * inflates layoutId into a WZPRecyclerViewHolder. onBindViewHolder hands that holder, the item and
 * its position to the subclass's convert, then sets a click handler that reports to the optional
 * OnItemClickListener. The list is held by reference, so the caller must notify the adapter after
 * changing or replacing it.
 */
package com.wzp.recyclerview.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * An adapter that inflates layoutId for each item of dataList and lets convert fill it in.
 */
public abstract class WZPRecyclerViewCommonAdapter<T> extends RecyclerView.Adapter<WZPRecyclerViewHolder> {
    protected Context context;
    public List<T> dataList;
    private final int layoutId;
    private OnItemClickListener listener;

    public WZPRecyclerViewCommonAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.dataList = data;
        this.layoutId = layoutId;
    }

    protected abstract void convert(WZPRecyclerViewHolder holder, T item, int position);

    /** Takes the list itself (no copy); the caller notifies. */
    public void setDataList(List<T> list) {
        this.dataList = list;
    }

    public void updateData(List<T> list) {
        setDataList(list);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public WZPRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the layout's own layout parameters take effect.
        return new WZPRecyclerViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final WZPRecyclerViewHolder holder, int position) {
        convert(holder, dataList.get(position), position);
        // A new listener is set on every bind, replacing the one left from the row's previous
        // item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time, not captured at bind time, so it stays
                    // correct after inserts or removals; it is NO_POSITION (-1) while the adapter
                    // is recomputing layout.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }
}
