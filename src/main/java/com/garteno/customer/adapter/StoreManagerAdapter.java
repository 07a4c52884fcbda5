/*
 * Lists branch stores with their name, admin phone, admin name and cover image, and lets the user
 * delete one. A tap on a row's delete button opens a confirmation dialog. Confirming dismisses the
 * dialog and sends a sub-merchant request with action "del" for that store's merchant id. Only a
 * return code of 0 makes the adapter show a success toast, remove the entry and redraw.
 */
package com.garteno.customer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hlcjr.base.dialog.MaterialDialog;
import com.hlcjr.base.util.CustomToast;
import com.hlcjr.base.util.log.LogUtil;
import com.garteno.customer.R;
import com.garteno.customer.base.adapter.BaseAdapter;
import com.garteno.customer.meta.ApiCallback;
import com.garteno.customer.meta.req.OprSubMerchant;
import com.garteno.customer.meta.resp.QryMerchantResp;

import java.util.List;

import retrofit2.Response;

/**
 * 分店列表 Adapter
 */
public class StoreManagerAdapter extends BaseAdapter<QryMerchantResp.Response_Body.Merchant> {

    /**
     * Holds the most recently opened dialog so its button handlers can dismiss it; each showDialog
     * call replaces it.
     */
    private MaterialDialog mMaterialDialog;

    public StoreManagerAdapter(Context context, List<QryMerchantResp.Response_Body.Merchant> list) {
        super(context, list);
    }

    @Override
    public int getItemViewId() {
        return R.layout.item_list_stores_customer;
    }

    @Override
    public void onBindViewHolder(com.hlcjr.base.adapter.BaseAdapter.ViewHolder holder, final int position) {
        View itemView = holder.itemView;
        TextView mTvTitle = (TextView) holder.get(itemView, R.id.tv_title);
        TextView mTvPhone = (TextView) holder.get(itemView, R.id.tv_phone);
        TextView mTvName = (TextView) holder.get(itemView, R.id.tv_name);
        ImageView mImgStore = (ImageView) holder.get(itemView, R.id.img_cover);
        TextView mBtnDelete = (TextView) holder.get(itemView, R.id.btn_delete);

        // The position is captured at bind time, so a later delete acts on whatever entry sits at
        // that index then.
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(position);
            }
        });

        QryMerchantResp.Response_Body.Merchant info = getItem(position);
        // Concatenating with "" turns a null value into the text "null" instead of passing null to
        // setText.
        mTvTitle.setText("" + info.getMername());
        mTvPhone.setText("" + info.getAdminnum());
        mTvName.setText("" + info.getAdminname());
        Glide.with(itemView.getContext())
                .load(getItem(position).getCover())
                .placeholder(R.drawable.icon_store)
                .into(mImgStore);
        LogUtil.i("iiiiiiiiiiiii", "onbindviewholder in StoreManagerAdapter");
    }

    /**
     * 删除分店使用的弹出框
     */
    private void showDialog(final int position) {
        mMaterialDialog = new MaterialDialog(getContext())
                .setTitle("确认删除")
                .setMessage("删除分店，分店负责人及分店客服也将同步注销。")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        doDelMerchant(position);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                    }
                });
        mMaterialDialog.show();
    }

    private void doDelMerchant(final int position) {
        OprSubMerchant params = new OprSubMerchant();
        params.setAction("del");
        params.setSubmerid(getItem(position).getMerchantid());
        // The success handler runs the parent handling first and only then reads reqReturnInfo.
        doRequest(params, new ApiCallback(getContext()) {

            @Override
            public void onResponseSuccess(Response response) {
                super.onResponseSuccess(response);
                if (reqReturnInfo == 0) {
                    CustomToast.shortShow(StoreManagerAdapter.this.getContext().getResources().getString(R.string.delete_store_successful));
                    // Removal uses the index captured at bind time; notifyDataSetChanged then
                    // rebinds every row, so the rows after it capture their new positions for the
                    // next delete.
                    StoreManagerAdapter.this.getList().remove(position);
                    StoreManagerAdapter.this.notifyDataSetChanged();
                }
            }
        });
    }
}
