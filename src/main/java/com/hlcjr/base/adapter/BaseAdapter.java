/*
 * Backs a RecyclerView with a list of T: onCreateViewHolder inflates the row layout given by
 * getItemViewId and wires the row click, while the subclass fills rows in onBindViewHolder.
 * setList, addAll and clear change the held list and then call notifyDataSetChanged, so every row
 * is bound again. A click is reported with the holder's position read at click time, so it names
 * the row's current place even after the list has changed.
 */
package com.hlcjr.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list: one row layout ({@link #getItemViewId()}), rows filled by the
 * subclass's onBindViewHolder, row clicks reported to an {@link OnRecyclerItemClickListener}.
 * The adapter keeps the list it is given (a null list becomes a new empty one).
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter.ViewHolder> {
    private final Context mContext;
    private List<T> mList;
    private OnRecyclerItemClickListener mItemClickListener;

    public BaseAdapter(Context context, List<T> list) {
        mContext = context;
        // Null becomes an empty list, so getItemCount and the list methods never see null; a
        // non-null list is kept as given, so changes made to it elsewhere show after the next
        // notify.
        mList = list != null ? list : new ArrayList<T>();
    }

    /**
     * The layout of one row.
     */
    public abstract int getItemViewId();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are read for that parent.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getItemViewId(), parent, false);
        final ViewHolder holder = new ViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read on each click, not when the holder is made, because a holder is reused for
                // other positions; NO_POSITION means the row has no current place (for example
                // while it is being removed), and such clicks are dropped.
                int position = holder.getAdapterPosition();
                if (mItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mItemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    public List<T> getList() {
        return mList;
    }

    public void setList(List<T> list) {
        mList = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        if (list != null) {
            // Appends after the current rows, e.g. 10 rows plus 5 puts the new ones at positions
            // 10 to 14; a null list adds nothing but still refreshes.
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public Context getContext() {
        return mContext;
    }

    public void setItemClickLister(OnRecyclerItemClickListener listener) {
        mItemClickListener = listener;
    }

    public interface OnRecyclerItemClickListener {
        void onItemClick(View v, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * findViewById on the row, cached per row.
         */
        public static <V extends View> V get(View itemView, int id) {
            return com.hlcjr.base.view.ViewHolder.get(itemView, id);
        }
    }
}
