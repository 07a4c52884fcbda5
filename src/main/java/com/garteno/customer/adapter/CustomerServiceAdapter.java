/*
 * Lists a merchant's customer-service accounts, each with a round avatar, nickname and service
 * number, and lets any of them be deleted. Tapping delete opens a confirmation dialog. Confirming
 * sends a "del" OprCust request with the account id and the session's merchant id. On a zero
 * return code the account is removed from the list, every row is refreshed and a RefreshTitle
 * event is posted on the default EventBus.
 */
package com.garteno.customer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hlcjr.base.dialog.MaterialDialog;
import com.hlcjr.base.util.CustomToast;
import com.hlcjr.base.util.GlideCircleTransform;
import com.hlcjr.base.util.log.LogUtil;
import com.garteno.customer.R;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.base.adapter.BaseAdapter;
import com.garteno.customer.event.RefreshTitle;
import com.garteno.customer.meta.ApiCallback;
import com.garteno.customer.meta.req.OprCust;
import com.garteno.customer.meta.resp.ListBizcustsResp;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class CustomerServiceAdapter extends BaseAdapter<ListBizcustsResp.Response_Body.Bizcust> {


    /**
     * Delete dialog, rebuilt on every showDialog call so that its listeners dismiss the one on
     * screen.
     */
    private MaterialDialog mMaterialDialog;


    public CustomerServiceAdapter(Context context, List<ListBizcustsResp.Response_Body.Bizcust> list) {
        super(context, list);
    }

    @Override
    public int getItemViewId() {
        return R.layout.item_list_stores_customer;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        View itemView = holder.itemView;
        TextView mTvCustomerName = (TextView) holder.get(itemView, R.id.tv_title);
        TextView mTvCustomerPhone = (TextView) holder.get(itemView, R.id.tv_phone);
        TextView mTvName = (TextView) holder.get(itemView, R.id.tv_name);
        ImageView mImgCustomerService = (ImageView) holder.get(itemView, R.id.img_cover);
        TextView mBtnDelete = (TextView) holder.get(itemView, R.id.btn_delete);
        // This layout's name field is not used for customer-service rows.
        mTvName.setVisibility(View.GONE);


        // The avatar is cropped to a circle, with the default photo shown while loading.
        Glide.with(itemView.getContext()).load(getItem(position).getHeadurl()).placeholder(R.drawable.icon_photo_default).transform(new GlideCircleTransform(itemView.getContext())).into(mImgCustomerService);
        // Captures this bind's position; the full refresh after a delete rebinds every row, so the
        // captured positions stay current.
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                showDialog(position);
            }
        });

        LogUtil.i("iiiiiiiiiiiii", "headurl----->" + getItem(position).getHeadurl());
        ListBizcustsResp.Response_Body.Bizcust mBizcust = getItem(position);
        mTvCustomerName.setText(mBizcust.getNickname());
        mTvCustomerPhone.setText(mBizcust.getServnum());
    }

    private void showDialog(final int position) {
        mMaterialDialog = new MaterialDialog(getContext())
                .setTitle("删除")
                .setMessage("确认删除该客服？")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        doDelMerchant(position);
                    }

                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                    }
                });
        mMaterialDialog.show();
    }


    /**
     * 删除客服
     *
     * @param position
     */
    private void doDelMerchant(final int position) {


        // The item is resolved once, when the request starts, and later removed by object
        // identity, so the right entry is deleted even if indices have shifted in the meantime.
        final ListBizcustsResp.Response_Body.Bizcust cust = getItem(position);
        OprCust params = new OprCust();

        params.setAction("del");
        params.setCustid(cust.getBizcustid());
        params.setMerchantid(AppSession.getMerchantid());

        doRequest(params, new ApiCallback(getContext()) {

            @Override
            public void onResponseSuccess(Response response) {
                super.onResponseSuccess(response);
                if (reqReturnInfo == 0) {

                    CustomToast.shortShow(CustomerServiceAdapter.this.getContext().getResources().getString(R.string.delete_customer_successful));

                    getList().remove(cust);
                    // Rebinds all rows, which also refreshes the positions captured by the delete
                    // buttons.
                    notifyDataSetChanged();
                    //删除成功
                    EventBus.getDefault().post(new RefreshTitle());


                }

            }
        });

    }
}
