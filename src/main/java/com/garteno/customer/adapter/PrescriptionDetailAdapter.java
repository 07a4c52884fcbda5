/*
 * Shows a list of prescription images, one per row, each loaded by Glide from the imageUrl of a
 * ModelDetailActivity. The constructor copies the given list, so later changes to the caller's
 * list do not reach the adapter. The adapter has no method to add or remove items after
 * construction.
 */
package com.garteno.customer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hlcjr.base.util.log.LogUtil;
import com.garteno.customer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 处方图片列表 Adapter
 */
public class PrescriptionDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ModelDetailActivity> dataList;
    private final LayoutInflater mLayoutInflater;

    /**
     * The raw list must hold ModelDetailActivity objects; any other element fails with a
     * ClassCastException when its row is bound.
     */
    public PrescriptionDetailAdapter(Context context, List list) {
        this.context = context;
        dataList = new ArrayList<>(list);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Every row uses the same layout, and binding looks up its tv_pre_pic image view.
        View view = mLayoutInflater.inflate(R.layout.activity_prescription, null, false);
        holder = new RecyclerView.ViewHolder(view) {
        };
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ModelDetailActivity model = dataList.get(position);
        ImageView imgv = (ImageView) holder.itemView.findViewById(R.id.tv_pre_pic);
        LogUtil.w("IIIIIIII", "adapter----->" + model.imageUrl);

        Glide.with(context)
                .load(model.imageUrl)
                .into(imgv);
    }

    @Override
    public int getItemCount() {
        LogUtil.w("IIIIIIIIII", "size------->" + dataList.size());
        return dataList.size();
    }

    public static class ModelDetailActivity {
        public String imageUrl;

        public ModelDetailActivity(String content) {
            imageUrl = content;
        }
    }
}
