/*
 * Shows a mixed list of text paragraphs and images, where each item is a ModelDetailActivity
 * tagged TYPE_TXT or TYPE_IMAGE. An item's tag is also its view type, which picks the layout to
 * inflate. Binding then either sets the text or loads the image URL with Glide. The constructor
 * copies the given list, so later changes to the caller's list are not seen.
 */
package com.garteno.customer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hlcjr.base.util.log.LogUtil;
import com.garteno.customer.R;

import java.util.ArrayList;
import java.util.List;

public class DetailActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ModelDetailActivity> dataList;
    private final LayoutInflater mLayoutInflater;


    /**
     * Takes a raw List and copies it; its elements must be ModelDetailActivity, or reading them
     * fails with ClassCastException.
     */
    public DetailActivityAdapter(Context context, List dataList) {
        this.context = context;
        this.dataList = new ArrayList<>(dataList);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).itemType;
    }

    @Override
    public int getItemCount() {

        LogUtil.w("IIIIIIIIII", "size------->" + dataList.size());
        return dataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        // Any view type other than TYPE_TXT gets the image layout.
        if (viewType == ModelDetailActivity.TYPE_TXT) {
            final View view = mLayoutInflater.inflate(R.layout.item_detailactivity_txt, null, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the view.
            holder = new RecyclerView.ViewHolder(view) {
            };
        } else {
            final View view = mLayoutInflater.inflate(R.layout.item_detailactivity_imge, null, false);
            holder = new RecyclerView.ViewHolder(view) {
            };

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final ModelDetailActivity model = dataList.get(position);
        LogUtil.w("IIIIIIII", "adapter positon----->" + position);


        // An item whose type is neither constant binds nothing.
        if (model.itemType == ModelDetailActivity.TYPE_TXT) {

            final TextView tv = (TextView) holder.itemView.findViewById(R.id.tv_content);
            tv.setText(model.txt);
            LogUtil.w("IIIIIIII", "adapter text----->" + model.txt);

        } else if (ModelDetailActivity.TYPE_IMAGE == model.itemType) {

            final ImageView imgv = (ImageView) holder.itemView.findViewById(R.id.imgv);
            LogUtil.w("IIIIIIII", "adapter----->" + model.imageUrl);
            Glide.with(context).load(model.imageUrl).into(imgv);

        }


    }

    public static class ModelDetailActivity {

        public static final int TYPE_TXT = 0;
        public static final int TYPE_IMAGE = 1;

        public int itemType;
        public String txt;
        public String imageUrl;


        /**
         * The content goes to txt or imageUrl depending on itemType; any other type leaves both
         * null.
         */
        public ModelDetailActivity(int itemType, String content) {

            this.itemType = itemType;
            if (this.itemType == TYPE_TXT) {
                this.txt = content;
            } else if (this.itemType == TYPE_IMAGE) {
                this.imageUrl = content;
            }
        }


    }
}
