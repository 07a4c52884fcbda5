/*
 * Shows each ImageSelect's picture as a center-cropped thumbnail, loaded by Glide from its path or
 * URL into a fixed cell layout. Tap and long press on a cell both go to one OnItemClickListener,
 * with the cell's adapter position read at the moment of the touch. The list is kept as given and
 * is not changed here; whoever changes it must notify the adapter.
 */
package com.hlcjr.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garteno.customer.R;
import com.hlcjr.base.entity.ImageSelect;

import java.util.List;

/**
 * A grid of picture thumbnails (local path or URL), one cell per {@link ImageSelect}.
 */
public class ImageSelectAdapter extends RecyclerView.Adapter<ImageSelectAdapter.Holder> {
    private final List<ImageSelect> mList;
    private OnItemClickListener mListener;

    public ImageSelectAdapter(List<ImageSelect> list) {
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.base_item_image_select, parent, false);
        final Holder holder = new Holder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // NO_POSITION means the cell has no current place, e.g. while it is being removed;
                // such taps are dropped.
                if (mListener != null && position != RecyclerView.NO_POSITION) {
                    mListener.onItemClick(v, position);
                }
            }
        });
        // The long press is consumed (true) only when a listener received it; otherwise false lets
        // the view treat it as an ordinary long press.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (mListener != null && position != RecyclerView.NO_POSITION) {
                    mListener.onItemLongClick(v, position);
                    return true;
                }
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Glide binds the load to the row's context, and a new load into the same ImageView
        // replaces the earlier one, so a recycled cell does not keep showing the old picture.
        Glide.with(holder.itemView.getContext())
                .load(mList.get(position).getImagePath())
                .centerCrop()
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty; onBindViewHolder is then never called, so it needs no null
        // check of its own.
        return mList == null ? 0 : mList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.base_iv_image);
        }
    }
}
