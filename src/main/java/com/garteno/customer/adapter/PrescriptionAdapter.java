/*
 * Fills an item_prescription row for each medical-record service entry with the service id,
 * customer name and phone, content, treatment date and doctor name. The class extends this app's
 * own BaseAdapter but binds through the library BaseAdapter's view holder type, and getItem
 * supplies the entry for each position.
 */
package com.garteno.customer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.hlcjr.base.util.StringUtil;
import com.garteno.customer.R;
import com.garteno.customer.base.adapter.BaseAdapter;
import com.garteno.customer.meta.resp.QueryMedicalRecordsResp;

import java.util.List;

/**
 * 处方笺管理 Adapter
 */

public class PrescriptionAdapter extends BaseAdapter<QueryMedicalRecordsResp.Response_Body.Services> {

    /**
     * This constructor takes the list first, while the parent constructor takes the context first.
     */
    public PrescriptionAdapter(List<QueryMedicalRecordsResp.Response_Body.Services> list, Context context) {
        super(context, list);
    }

    @Override
    public int getItemViewId() {
        return R.layout.item_prescription;
    }

    @Override
    public void onBindViewHolder(com.hlcjr.base.adapter.BaseAdapter.ViewHolder holder, int position) {
        View itemView = holder.itemView;
        // Every view is looked up by id in the row inflated from item_prescription.
        TextView tv_Order_Num = (TextView) holder.get(itemView, R.id.tv_order_num);
        TextView tv_Customer_Name = (TextView) holder.get(itemView, R.id.tv_customer_name);
        TextView tv_Customer_Phone = (TextView) holder.get(itemView, R.id.tv_customer_phone);
        TextView tv_Content = (TextView) holder.get(itemView, R.id.tv_content);
        TextView tv_Looking_Time = (TextView) holder.get(itemView, R.id.tv_looking_time);
        TextView tv_Doctor_Name = (TextView) holder.get(itemView, R.id.tv_doctor_name);
        // The entry is fetched once and each of its fields goes straight into its view.
        QueryMedicalRecordsResp.Response_Body.Services servicesInfo = getItem(position);
        tv_Order_Num.setText(servicesInfo.getServiceid());
        tv_Customer_Name.setText(servicesInfo.getCustomername());
        tv_Content.setText(servicesInfo.getContent());
        // Only the first 10 characters are shown; for example a 19-character value keeps
        // characters 0 to 9. A value that is empty or 10 characters or shorter is shown as it is.
        if (StringUtil.isNotEmpty(servicesInfo.getTreattime()) && servicesInfo.getTreattime().length() > 10) {
            tv_Looking_Time.setText(servicesInfo.getTreattime().substring(0, 10));
        } else {
            tv_Looking_Time.setText(servicesInfo.getTreattime());
        }
        tv_Doctor_Name.setText(servicesInfo.getDoctorname());
        tv_Customer_Phone.setText(servicesInfo.getCuserphone());
    }
}
