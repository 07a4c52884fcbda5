/*
 * Fills list rows for a merchant's events ("discovery" records), showing the publication start and
 * end month and day, the title, the merchant name and avatar, an optional poster and an approval
 * status label. Merchant records and status dictionary items are loaded once, when the adapter is
 * built, and reused for every row. Before each bind, a record with no merchant gets one attached
 * from the local merchant list. The edit button turns the record into JSON and opens
 * AddActivityActivity. The delete button asks for confirmation, sends a "del" request, and on a
 * zero return code removes the row and blanks the "activity_list" cache entry.
 */
package com.garteno.customer.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hlcjr.base.Dictitem;
import com.hlcjr.base.dialog.MaterialDialog;
import com.hlcjr.base.json.GsonUtil;
import com.hlcjr.base.util.ACache;
import com.hlcjr.base.util.CustomToast;
import com.hlcjr.base.util.GlideCircleTransform;
import com.hlcjr.base.util.StringUtil;
import com.hlcjr.base.util.log.LogUtil;
import com.garteno.customer.R;
import com.garteno.customer.activity.AddActivityActivity;
import com.garteno.customer.base.activity.BaseActivity;
import com.garteno.customer.base.adapter.BaseAdapter;
import com.garteno.customer.db.datautil.DictitemDataUtil;
import com.garteno.customer.db.datautil.MerchantDataUtil;
import com.garteno.customer.meta.ApiCallback;
import com.garteno.customer.meta.req.OprDiscovery;
import com.garteno.customer.meta.resp.OprDiscoveryResp;
import com.garteno.customer.meta.resp.QryDiscoveryResp;
import com.garteno.customer.meta.resp.QryMerchantResp;

import java.util.List;

import retrofit2.Response;

public class ActivityAdapter extends BaseAdapter<QryDiscoveryResp.Response_Body.Discovery> {


    /**
     * Delete confirmation dialog, rebuilt on every showDialog call so that its button listeners
     * dismiss the instance currently on screen.
     */
    private MaterialDialog mMaterialDialog;

    /**
     * Dialog for the rejection reason, replaced on every showInfo call.
     */
    private MaterialDialog mMaterialDialogInfo;

    /**
     * Local merchant list, queried once when the adapter is created; initMerchant searches it to
     * attach a merchant to records that arrive without one.
     */
    private List<QryMerchantResp.Response_Body.Merchant> merchantList = MerchantDataUtil.getInstance().queryMerchantList();

    /**
     * Status dictionary items for MERCHANT_ACTION_STATUS. onBindViewHolder reads them by index 0,
     * 1 and 2 for statuses "0", "1" and "2", so it relies on at least three entries in that order.
     */
    private List<Dictitem> actionStatus = DictitemDataUtil.getDictitem().getDictitemsByDictcode("MERCHANT_ACTION_STATUS");

    /**
     * Takes the list first and the activity second, and passes them to the base adapter in the
     * opposite order.
     */
    public ActivityAdapter(List<QryDiscoveryResp.Response_Body.Discovery> list, Activity context) {
        super(context, list);

    }

    @Override
    public int getItemViewId() {
        return R.layout.item_activity;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final View itemView = holder.itemView;

        final TextView mTv_name = (TextView) holder.get(itemView, R.id.tv_name);
        final TextView mTv_start_month = (TextView) holder.get(itemView, R.id.tv_start_month);
        final TextView mTv_start_day = (TextView) holder.get(itemView, R.id.tv_start_day);
        final TextView mTv_end_month = (TextView) holder.get(itemView, R.id.tv_end_month);
        final TextView mTv_end_day = (TextView) holder.get(itemView, R.id.tv_end_day);
        final TextView mTv_title = (TextView) holder.get(itemView, R.id.tv_title);
        final ImageView mImg_avatar = (ImageView) holder.get(itemView, R.id.img_avatar);
        final ImageView mImg_poster = (ImageView) holder.get(itemView, R.id.img_poster);
        final ImageView mImg_edit = (ImageView) holder.get(itemView, R.id.edit);
        final ImageView mImg_delete = (ImageView) holder.get(itemView, R.id.delete);

        final TextView mTvApproveinfo = (TextView) holder.get(itemView, R.id.tv_approveinfo);
        final ImageView mIvInfo = (ImageView) holder.get(itemView, R.id.iv_info);

        //默认隐藏
        mIvInfo.setVisibility(View.GONE);

        final QryDiscoveryResp.Response_Body.Discovery discoveryInfo = getItem(position);

        // Must run before the merchant null check below, because it may attach a merchant to this
        // record.
        initMerchant(discoveryInfo);

        // Reads characters 5–6 as the month and 8–9 as the day, which fits a "yyyy-MM-dd" prefix;
        // a time string shorter than 10 characters makes substring throw
        // StringIndexOutOfBoundsException.
        mTv_start_month.setText(getItem(position).getPubstarttime().substring(5, 7));
        mTv_start_day.setText(getItem(position).getPubstarttime().substring(8, 10));
        mTv_end_month.setText(getItem(position).getPubendtime().substring(5, 7));
        mTv_end_day.setText(getItem(position).getPubendtime().substring(8, 10));
        mTv_title.setText(getItem(position).getTitle());
        // Still no merchant after initMerchant, so a placeholder name and the default icon are
        // shown.
        if (discoveryInfo.getMerchant() == null) {
            mTv_name.setText("--");
            mImg_avatar.setImageResource(R.drawable.icon_photo_default);
        } else {


            // The avatar comes from the cached "merchant_info" JSON, using the cover of the first
            // merchant in its list rather than this row's merchant; when nothing is cached, the
            // default icon is used.
            if (!StringUtil.isEmpty(ACache.get().getAsString("merchant_info")) ) {


                QryMerchantResp qry = GsonUtil.fromJson(ACache.get().getAsString("merchant_info"), QryMerchantResp.class);
                LogUtil.w("IIIIIIIIIII","activity adapter--cover-->"+MerchantDataUtil.getInstance().queryMerchantList().get(0).getCover()+"---merpic---->"+MerchantDataUtil.getInstance().queryMerchantList().get(0).getMerpic()+"----merpicurl--->"+MerchantDataUtil.getInstance().queryMerchantList().get(0).getMerpicurl());
                Glide.with(getContext()).load(qry.getList().get(0).getCover()).crossFade().transform(new GlideCircleTransform(getContext())).placeholder(R.drawable.ease_default_avatar).into(mImg_avatar);


            }else{

                mImg_avatar.setImageResource(R.drawable.icon_photo_default);

            }


            // The name, by contrast, comes from the merchant attached to this record.
            mTv_name.setText(discoveryInfo.getMerchant().getMername());


        }
        // Visibility is set in both branches because recycled rows keep whatever state the
        // previous bind left behind.
        if (StringUtil.isEmpty(discoveryInfo.getCover())) {
            mImg_poster.setVisibility(View.GONE);
        } else {
            mImg_poster.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(discoveryInfo.getCover()).crossFade().into(mImg_poster);
        }
        // The position is read from the holder at click time, not taken from the bind, so the
        // click targets the row's current slot after earlier removals have shifted items.
        mImg_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int p = holder.getAdapterPosition();
                LogUtil.w("IIIIIIIIIII", "adapter delete position ------>" + p);
                showDialog(holder.getAdapterPosition());
            }
        });

        mImg_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int  p = holder.getAdapterPosition();
                LogUtil.w("IIIIIIIIIII", "adapter edit position ------>" + p);
                Intent intent = new Intent(getContext(), AddActivityActivity.class);
                LogUtil.w("IIIIIIIIIII","activity------->"+GsonUtil.toJson(getItem(holder.getAdapterPosition())));
                // The whole record goes to the edit screen as JSON under the key "discovery_info".
                intent.putExtra("discovery_info", GsonUtil.toJson(getItem(holder.getAdapterPosition())));
                getContext().startActivity(intent);
            }
        });

        // Reset on every bind, because status "0" hides the edit button and a recycled row would
        // otherwise keep it hidden.
        mImg_edit.setVisibility(View.VISIBLE);

        // Maps status to a label and colour: "0" is red and hides editing, "1" uses the primary
        // colour, and "2" is orange and shows the info icon.
        if ("0".equals(discoveryInfo.getStatus())) {
            mTvApproveinfo.setText(actionStatus.get(0).getItemname());
            mTvApproveinfo.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_red));
            mImg_edit.setVisibility(View.GONE);

        } else if ("1".equals(discoveryInfo.getStatus())) {

            mTvApproveinfo.setText(actionStatus.get(1).getItemname());
            mTvApproveinfo.setTextColor(ContextCompat.getColor(getContext(), R.color.primary));

        } else if ("2".equals(discoveryInfo.getStatus())) {

            mTvApproveinfo.setText(actionStatus.get(2).getItemname());

            mTvApproveinfo.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_orange));
            mIvInfo.setVisibility(View.VISIBLE);

        }

        // The icon is visible only for status "2", so in practice only rejected records open the
        // reason dialog.
        mIvInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfo(discoveryInfo.getApproveinfo());
            }
        });


    }


    /**
     * Runs only when the record has no merchant. It scans merchantList in order and attaches the
     * first merchant whose id matches, and it stores that merchant on the record itself, so later
     * binds of the same record skip the search. A record with no matching id stays without a
     * merchant.
     */
    private void initMerchant(QryDiscoveryResp.Response_Body.Discovery discoveryInfo){

        if (discoveryInfo.getMerchant() == null) {


            for (QryMerchantResp.Response_Body.Merchant merchant : merchantList) {
                if (discoveryInfo.getMerchantid().equals(merchant.getMerchantid())) {
                    discoveryInfo.setMerchant(merchant);
                    break;
                }
            }
        }
    }



    private void showInfo(String info) {


        // The dialog closes either when the user taps outside it or when they press confirm.
        mMaterialDialogInfo = new MaterialDialog(getContext())
                .setTitle("审核不通过原因")
                .setMessage(info)
                .setCanceledOnTouchOutside(true)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mMaterialDialogInfo.dismiss();
                    }
                });

        mMaterialDialogInfo.show();
    }



    /**
     * The position is captured when the delete button is clicked. Confirm dismisses the dialog and
     * then starts the delete request; cancel only dismisses it.
     */
    private void showDialog(final int position) {
        mMaterialDialog = new MaterialDialog(getContext())
                .setTitle("确认删除")
                .setMessage("确认删除活动信息？")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        doOprDiscovery(position);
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
     * 删除活动
     *
     * @param position
     */
    private void doOprDiscovery(int position) {

        ((BaseActivity) getContext()).showProgressDialog();
        // The context must be a BaseActivity, since it is cast to show the progress dialog and to
        // build the callback. The request carries the action "del" with this item's discovery id
        // and merchant id.
        OprDiscovery req = new OprDiscovery();
        req.setAction("del");
        req.setDiscoveryid(getItem(position).getDiscoveryid());
        req.setMerchantid(getItem(position).getMerchantid());
        LogUtil.w("IIIIIIIII","delete activity-------->position-->"+position+"  getDiscoveryid---"+getItem(position).getDiscoveryid()+"   getMerchantid"+getItem(position).getMerchantid());
        doRequest(req, new OprDiscoveryCallback(((BaseActivity) getContext()), position));

    }


    /**
     * Remembers the list position to remove once the server confirms the delete.
     */
    public class OprDiscoveryCallback extends ApiCallback<OprDiscoveryResp> {

        private int position;

        public OprDiscoveryCallback(Activity activity, int position) {
            super(activity);
            this.position = position;
        }

        @Override
        public void onResponseSuccess(Response response) {
            // The base callback's handling runs before reqReturnInfo is checked below.
            super.onResponseSuccess(response);
            ((BaseActivity) context).dismissProgressDialog();
            if (reqReturnInfo == 0) {
                CustomToast.shortShow("删除成功");
                // Removes by index and notifies only that row; every item after it shifts down by
                // one position. The cached "activity_list" entry is then overwritten with an empty
                // string.
                getList().remove(position);
                notifyItemRemoved(position);
                ACache.get().put("activity_list", "");

            }
        }


    }
}
